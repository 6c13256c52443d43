/*
 * Shows and hides one view with animator sets loaded from resources. The hide set starts after a
 * delay and marks the view INVISIBLE only when it finishes without being cancelled. Calling show
 * during that delay cancels the hide and leaves the view visible. Pivot points are kept as
 * fractions of the view's measured size and are recomputed before each animation. Instances come
 * from a builder whose defaults can be overridden by subclass builders.
 */
package com.futuremind.recyclerviewfastscroll.indicator;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.View;

public class IndicatorAnimator {

    protected final View view;
    /**
     * Fraction of the measured width, not pixels: 0.5 on a 200 px wide view puts the pivot at 100
     * px.
     */
    private float pivotX;
    private float pivotY;
    protected AnimatorSet showAnimator;
    protected AnimatorSet hideAnimator;

    protected IndicatorAnimator(final View view, int showAnimator, int hideAnimator, float pivotX, float pivotY, int startDelay) {
        this.view = view;
        this.pivotX = pivotX;
        this.pivotY = pivotY;

        // The cast requires each animator resource to have a set as its root; a single animator
        // would fail the cast here.
        this.hideAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), hideAnimator);
        this.hideAnimator.setStartDelay(startDelay);
        this.hideAnimator.setTarget(view);
        this.showAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(view.getContext(), showAnimator);
        this.showAnimator.setTarget(view);
        this.hideAnimator.addListener(new AnimatorListenerAdapter() {
            // Set by cancel and cleared after every end, so a cancelled hide (which still reports
            // an end) does not hide the view, while the next uncancelled run does.
            boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!canceled)
                    view.setVisibility(View.INVISIBLE);
                canceled = false;
            }
        });

        updatePivot();
    }

    public void show() {
        hideAnimator.cancel();
        // The show animation plays only when the view was fully hidden. If the view is mid-hide or
        // already visible, cancelling the hide is enough.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            updatePivot();
            showAnimator.start();
        }
    }

    public void hide() {
        updatePivot();
        hideAnimator.start();
    }

    protected void updatePivot() {
        // Recomputed on every show and hide because the measured size can still be 0 when the
        // constructor runs before layout.
        view.setPivotX(pivotX * view.getMeasuredWidth());
        view.setPivotY(pivotY * view.getMeasuredHeight());
    }

    public static class Builder extends AbstractBuilder<IndicatorAnimator> {

        public Builder(View view) {
            super(view);
        }

        @Override
        public IndicatorAnimator build() {
            return new IndicatorAnimator(view, showAnimatorRes, hideAnimatorRes, pivotX, pivotY, startDelay);
        }
    }

    /**
     * Holds the shared defaults so subclass builders can reuse them and return their own animator
     * type from build.
     */
    public abstract static class AbstractBuilder<T extends IndicatorAnimator> {

        protected final View view;

        protected int showAnimatorRes = com.valnotix.driver.R.animator.fastscroll__default_show;
        protected int hideAnimatorRes = com.valnotix.driver.R.animator.fastscroll__default_hide;
        /**
         * Milliseconds the hide animation waits before starting; it is applied only to the hide
         * set.
         */
        protected int startDelay = 1000;
        protected float pivotX = 0.5f;
        protected float pivotY = 0.5f;

        public AbstractBuilder(View view) {
            this.view = view;
        }

        /**
         * @see View#setPivotX(float)
         */
        public AbstractBuilder<T> setPivotX(float pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        /**
         * @see View#setPivotY(float)
         */
        public AbstractBuilder<T> setPivotY(float pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        public abstract T build();
    }
}
