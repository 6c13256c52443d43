/*
 * Stand-in for the fast-scroll library's view helper (com.futuremind.recyclerviewfastscroll:
 * fastscroll, not served by Maven Central). Only what the app's indicator classes use.
 */
package com.futuremind.recyclerviewfastscroll;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
