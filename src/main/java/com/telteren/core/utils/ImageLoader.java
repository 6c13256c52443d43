package com.telteren.core.utils;

import android.widget.ImageView;

import com.telteren.core.AppResources;

import java.io.File;

/**
 * This <tt>ImageLoader</tt> class represents image loading helpers
 *
 */
public class ImageLoader {

	public static void loadFileImage(	com.a.a.j glide, 
										final File imageFile, 
										ImageView imageView) {

		// The same drawable serves as both placeholder and error image.
		com.a.a.g.g options = new com.a.a.g.g()
									.a(AppResources.drawable.ic_ride_complete)
									.b(com.a.a.c.b.i.a)
									.b(AppResources.drawable.ic_ride_complete);

		glide.a(imageFile).a(options).a(imageView);
	}

	public static void loadUrlImage(com.a.a.j glide, 
									final String url, 
									ImageView imageView) {
		
		// Adds an ImageTransformation from the view's context on top of the default-user
		// placeholder.
		com.a.a.g.g options = new com.a.a.g.g()
									.a(AppResources.drawable.ic_default_user_image)
									.b(com.a.a.c.b.i.a)
									.a(new ImageTransformation(imageView.getContext()))
									.b(AppResources.drawable.ic_default_user_image);
		
		glide.a(url).a(options).a(imageView);
	}
	
	public static void loadCircularFileImage(	com.a.a.j glide, 
												final File imageFile, 
												ImageView imageView) {
		
		com.a.a.g.g options = new com.a.a.g.g()
									.b(com.a.a.c.b.i.a)
									.a(new ImageTransformation(imageView.getContext()))
									.a(AppResources.drawable.ic_default_user_image)
									.b(AppResources.drawable.ic_default_user_image);
		
		glide.a(imageFile).a(options).a(imageView);
	}
	
	public static void loadPlainUrlImage(	com.a.a.j glide, 
											final String url, 
											ImageView imageView) {
		
		// Identical to loadFileImage except for the extra .f() option and the URL source.
		com.a.a.g.g options = new com.a.a.g.g()
									.a(AppResources.drawable.ic_ride_complete)
									.b(com.a.a.c.b.i.a)
									.f()
									.b(AppResources.drawable.ic_ride_complete);
		
		glide.a(url).a(options).a(imageView);
	}
	
	public static void loadCircularUrlImage(com.a.a.j glide, 
	                                        final String url, 
	                                        ImageView imageView) {
        
        // The loader image and the failure image are both the orange circle shape.
        com.a.a.g.g options = new com.a.a.g.g()
                                    .b(com.a.a.c.b.i.a)
                                    .a(new ImageTransformation(imageView.getContext()))
                                    .a(AppResources.drawable.shape_circle_orange_light)
                                    .b(AppResources.drawable.shape_circle_orange_light);
        
        glide.a(url).a(options).a(imageView);
    }
}
