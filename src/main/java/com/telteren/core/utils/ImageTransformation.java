package com.telteren.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Glide transformation used by ImageLoader for profile pictures: crops the image to a circle
 * that fills the target size.
 */
public class ImageTransformation extends BitmapTransformation {

    private static final String ID = "com.telteren.core.utils.ImageTransformation";
    /**
     * The disk cache key is these bytes alone, so changing ID makes earlier cached crops
     * unreachable.
     */
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    public ImageTransformation(Context context) {
        super();
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Glide's circleCrop scales the image to fill outWidth by outHeight before cutting the
        // circle.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    /**
     * All instances crop the same way, so they share one cache key.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation;
    }

    @Override
    public int hashCode() {
        // Must agree with equals: every instance is equal, so all share this one hash.
        return ID.hashCode();
    }
}
