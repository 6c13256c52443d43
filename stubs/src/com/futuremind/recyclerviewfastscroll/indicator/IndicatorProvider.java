/*
 * Stand-in for the fast-scroll library's scroller view provider (com.futuremind.recyclerviewfastscroll:
 * fastscroll, not served by Maven Central): builds the handle and bubble views for the scroller it is
 * given, and their behaviours.
 */
package com.futuremind.recyclerviewfastscroll.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

public abstract class IndicatorProvider {

    private FastScroller scroller;

    public void setFastScroller(FastScroller scroller) {
        this.scroller = scroller;
    }

    protected Context getContext() {
        return scroller.getContext();
    }

    protected FastScroller getScroller() {
        return scroller;
    }

    public abstract View createHandle(ViewGroup container);

    public abstract View createBubble(ViewGroup container);

    public abstract TextView getBubble();

    public abstract int getBubbleOffset();

    protected abstract IndicatorBehavior createHandleAnimator();

    protected abstract IndicatorBehavior createBubbleAnimator();
}
