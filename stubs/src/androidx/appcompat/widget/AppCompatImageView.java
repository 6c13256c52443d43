/*
 * Stand-in for androidx AppCompat's AppCompatImageView. The country code picker (com.hbb20:ccp, served) inflates it
 * in its own layout, but androidx AppCompat cannot sit beside the support 28 libraries this app is built on (their
 * resources clash in aapt), so the picker gets a plain ImageView under that name.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Only the inflation constructor exists here, and app:srcCompat and tint attributes are ignored,
 * unlike androidx's AppCompatImageView.
 */
public class AppCompatImageView extends ImageView {

    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
