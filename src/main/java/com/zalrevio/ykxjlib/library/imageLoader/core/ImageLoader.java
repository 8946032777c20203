package com.zalrevio.ykxjlib.library.imageLoader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The plug-in's image loader: hands each call on to Universal-Image-Loader.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ImageLoaderConfiguration configuration) {
        loader.init(configuration.real);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader.displayImage(uri, imageView, options.real);
    }

    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        loader.loadImage(uri, options.real, listener);
    }
}
