package com.zalrevio.ykxjlib.library.imageLoader.core.listener;

/**
 * A loading listener whose methods do nothing unless overridden (Universal-Image-Loader's).
 */
public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
