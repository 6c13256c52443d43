/*
 * Stand-in for the fast-scroll library's view behaviour interface (com.futuremind.recyclerviewfastscroll:
 * fastscroll, not served by Maven Central): how a handle or bubble reacts to the scroller.
 */
package com.futuremind.recyclerviewfastscroll.indicator;

public interface IndicatorBehavior {

    void onAnimationStart();

    void onAnimationEnd();

    void show();

    void hide();
}
