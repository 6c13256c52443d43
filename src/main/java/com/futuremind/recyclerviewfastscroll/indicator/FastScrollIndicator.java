/*
 * Supplies the default fast-scroll visuals: a plain handle view with an inset drawable and a
 * bubble inflated from a layout. Both views are sized and inset according to the scroller's
 * orientation. The fields filled by createHandle and createBubble are read later by
 * getBubbleOffset and createHandleAnimator, so the two create methods must run before either of
 * those is used.
 */
package com.futuremind.recyclerviewfastscroll.indicator;

import android.graphics.drawable.InsetDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FastScrollIndicator extends IndicatorProvider {

    private View bubble;
    private View handle;

    @Override
    public View createHandle(ViewGroup parent) {
        handle = new View(getContext());
        // The inset is applied only across the scroll axis. A vertical scroller gets horizontal
        // insets and zero vertical inset, which narrows the visible drawable inside a wider touch
        // area.
        int verticalInset = getScroller().isVertical()
                ? 0 : getContext().getResources().getDimensionPixelSize(com.valnotix.driver.R.dimen.fastscroll__handle_inset);
        int horizontalInset = !getScroller().isVertical()
                ? 0 : getContext().getResources().getDimensionPixelSize(com.valnotix.driver.R.dimen.fastscroll__handle_inset);
        InsetDrawable drawable = new InsetDrawable(
                android.support.v4.content.ContextCompat.getDrawable(getContext(), com.valnotix.driver.R.drawable.fastscroll__default_handle),
                horizontalInset, verticalInset, horizontalInset, verticalInset
        );

        com.futuremind.recyclerviewfastscroll.ViewUtils.setBackground(handle, drawable);

        // Width and height swap with orientation. A vertical handle is as wide as the clickable
        // width and as tall as the handle height, and a horizontal handle is the reverse.
        int width = getContext().getResources().getDimensionPixelSize(getScroller().isVertical()
                ? com.valnotix.driver.R.dimen.fastscroll__handle_clickable_width
                : com.valnotix.driver.R.dimen.fastscroll__handle_height
        );
        int height = getContext().getResources().getDimensionPixelSize(getScroller().isVertical()
                ? com.valnotix.driver.R.dimen.fastscroll__handle_height
                : com.valnotix.driver.R.dimen.fastscroll__handle_clickable_width
        );
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        handle.setLayoutParams(layoutParams);
        return handle;
    }

    @Override
    public TextView getBubble() {
        return (TextView) bubble;
    }

    @Override
    public int getBubbleOffset() {
        // Half the handle's extent minus the bubble's extent, so the bubble's far edge lines up
        // with the handle's centre. For example, a 40 px handle and a 60 px bubble give 20 - 60 =
        // -40. It reads laid-out sizes, so before layout both are 0.
        return (int) (getScroller().isVertical() ? (handle.getHeight() / 2f) - bubble.getHeight() : (handle.getWidth() / 2f) - bubble.getWidth());
    }

    @Override
    protected IndicatorBehavior createBubbleAnimator() {
        return null;
    }

    @Override
    public View createBubble(ViewGroup parent) {
        bubble = LayoutInflater.from(getContext()).inflate(
                com.valnotix.driver.R.layout.fastscroll__default_bubble,
                parent, false);
        return bubble;
    }

    @Override
    protected IndicatorBehavior createHandleAnimator() {
        // The animator targets the bubble, not the handle, with its pivot at the bottom-right
        // corner. The bubble must already be inflated when this runs.
        return new VisibilityAnimatorAdapter(
                new IndicatorAnimator.Builder(bubble)
                        .setPivotX(1f)
                        .setPivotY(1f)
                        .build()
        );
    }
}
