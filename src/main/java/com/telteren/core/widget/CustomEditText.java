/*
 * An edit text whose sole constructor, taking inflation attributes, hands itself and those
 * attributes to the shared FontCache so a custom font is applied.
 */
package com.telteren.core.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.telteren.core.utils.FontCache;

@SuppressLint("Recycle")
public class CustomEditText extends AppCompatEditText {

    public CustomEditText(Context context, AttributeSet attr) {
        super(context, attr);
        FontCache.getInstance().applyCustomFont(this, attr);
    }
}
