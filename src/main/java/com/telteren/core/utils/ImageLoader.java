/*
 * Gives five static helpers that load a File or a URL into an ImageView through a caller-supplied
 * Glide RequestManager. Each one builds its own RequestOptions, all with DiskCacheStrategy.ALL.
 * They differ in the placeholder and error drawable, in whether an ImageTransformation built from
 * the view's context is applied, and in whether animation is turned off.
 */
package com.telteren.core.utils;

import android.widget.ImageView;

import com.telteren.core.R;

import java.io.File;

/**
 * This <tt>ImageLoader</tt> class represents image loading helpers
 *
 */
public class ImageLoader {

	/**
	 * No transformation is applied. The ride-complete drawable shows while the file loads and
	 * stays if the load fails.
	 */
	public static void loadFileImage(	com.bumptech.glide.RequestManager glide, 
										final File imageFile, 
										ImageView imageView) {

		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
									.placeholder(R.drawable.ic_ride_complete)
									.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
									.error(R.drawable.ic_ride_complete);

		// into() ties the request to this view, so a later load into the same view replaces this
		// one.
		glide.load(imageFile).apply(options).into(imageView);
	}

	/**
	 * Applies ImageTransformation and uses the default user image as both placeholder and error
	 * drawable.
	 */
	public static void loadUrlImage(com.bumptech.glide.RequestManager glide, 
									final String url, 
									ImageView imageView) {
		
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
									.placeholder(R.drawable.ic_default_user_image)
									.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
									.transform(new ImageTransformation(imageView.getContext()))
									.error(R.drawable.ic_default_user_image);
		
		glide.load(url).apply(options).into(imageView);
	}
	
	/**
	 * Uses the same options as loadUrlImage, but the source is a local file.
	 */
	public static void loadCircularFileImage(	com.bumptech.glide.RequestManager glide, 
												final File imageFile, 
												ImageView imageView) {
		
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
									.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
									.transform(new ImageTransformation(imageView.getContext()))
									.placeholder(R.drawable.ic_default_user_image)
									.error(R.drawable.ic_default_user_image);
		
		glide.load(imageFile).apply(options).into(imageView);
	}
	
	public static void loadPlainUrlImage(	com.bumptech.glide.RequestManager glide, 
											final String url, 
											ImageView imageView) {
		
		// Identical to loadFileImage except for the extra .dontAnimate() option and the URL source.
		com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
									.placeholder(R.drawable.ic_ride_complete)
									.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
									.dontAnimate()
									.error(R.drawable.ic_ride_complete);
		
		glide.load(url).apply(options).into(imageView);
	}
	
	/**
	 * Same source and transformation as loadUrlImage, with the orange light circle shape as
	 * placeholder and error drawable.
	 */
	public static void loadCircularUrlImage(com.bumptech.glide.RequestManager glide, 
	                                        final String url, 
	                                        ImageView imageView) {
        
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                                    .transform(new ImageTransformation(imageView.getContext()))
                                    .placeholder(R.drawable.shape_circle_orange_light)
                                    .error(R.drawable.shape_circle_orange_light);
        
        glide.load(url).apply(options).into(imageView);
    }
}
