package com.futuremind.recyclerviewfastscroll.indicator;

/**
 * Adapts an IndicatorAnimator to the IndicatorBehavior interface. Show and hide are forwarded to
 * it, and the animation start and end callbacks do nothing.
 */
public class VisibilityAnimatorAdapter implements IndicatorBehavior {

    private final IndicatorAnimator animator;

    public VisibilityAnimatorAdapter(IndicatorAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationEnd() {

    }

    @Override
    public void show() {
        animator.show();
    }

    @Override
    public void hide() {
        animator.hide();
    }
}
