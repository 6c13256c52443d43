/*
 * Loads each asset font once by its path and reuses it from a map. applyCustomFont reads the
 * customFont fontFamily attribute from a view's XML attributes and applies the cached typeface.
 * getInstance creates one shared instance on first call, but the public constructor also allows
 * separate instances, each with its own map.
 */
package com.telteren.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telteren.core.R;

import java.util.HashMap;

/**
 * This <tt>FontCache</tt> class represents cache for asset fonts
 *
 */
public class FontCache {

	private HashMap<String, Typeface> typefaceCache;
	private static FontCache instance;
	
	public FontCache() {
		
		typefaceCache = new HashMap<>();
	}
	
	public static FontCache getInstance() {
		
		if (instance == null) {
			instance = new FontCache();
		}
		
		return instance;
	}
	
	public Typeface getTypeface(Context context, final String font) {
		
		Typeface typeface = this.typefaceCache.get(font);
		
		if (typeface == null) {
			
			try {
				// A missing or unreadable asset makes createFromAsset throw. It is rethrown with a
				// message naming the asset path.
				typeface = Typeface.createFromAsset(context.getAssets(), font);
			} catch (RuntimeException e) {
				throw new RuntimeException("Font assets/" + font + " cannot be loaded");
			}
			
			// Only successful loads are stored, so a failing name is tried again on each call.
			this.typefaceCache.put(font, typeface);
		}
		
		return typeface;
	}
	
	public void applyCustomFont(TextView textView, AttributeSet attrs) {

		if (attrs != null) {

			Context context = textView.getContext();

			TypedArray attributeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.customFont, 0, 0);

			final String fontFamily = attributeArray.getString(R.styleable.customFont_fontFamily);

			// An absent or empty attribute leaves the view's current typeface alone.
			if (!TextUtils.isEmpty(fontFamily)) {

				Typeface customFont = getTypeface(context, fontFamily);

				if (customFont != null) {
					textView.setTypeface(customFont);
				}
			}

			// The TypedArray is recycled only after the font name has been read from it.
			attributeArray.recycle();
		}
	}
}
