/*
 * A button whose only constructor takes inflation attributes and passes itself and those
 * attributes to the shared FontCache to apply a font.
 */
package com.telteren.core.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.telteren.core.utils.FontCache;

public class CustomButton extends AppCompatButton {
    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontCache.getInstance().applyCustomFont(this, attrs);
    }
}
