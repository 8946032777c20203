package com.zalrevio.ykxjlib.library.imageLoader.core;

import com.zalrevio.ykxjlib.library.imageLoader.core.display.CircleBitmapDisplayer;

/**
 * How an image is shown; wraps Universal-Image-Loader's display options.
 */
public class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions real;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions real) {
        this.real = real;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnFail(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public Builder displayer(CircleBitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
