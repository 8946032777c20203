package com.zalrevio.ykxjlib.library.blurry.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blurs a bitmap off the main thread (down-sampled by factor.sampling, then a box blur of
 * factor.radius run three times, which comes close to a Gaussian blur) and hands the result to the
 * callback on the main thread.
 */
public class BlurTask {

    public interface Callback {
        void done(BitmapDrawable drawable);
    }

    private static final ExecutorService THREAD_POOL = Executors.newCachedThreadPool();

    private final Resources res;
    private final WeakReference<Context> contextWeakRef;
    private final BlurFactor factor;
    private final Bitmap bitmap;
    private final Callback callback;

    public BlurTask(Context context, Bitmap bitmap, BlurFactor factor, Callback callback) {
        this.res = context.getResources();
        this.contextWeakRef = new WeakReference<>(context);
        this.factor = factor;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    public void execute() {
        THREAD_POOL.execute(() -> {
            if (contextWeakRef.get() == null) return;
            BitmapDrawable drawable = new BitmapDrawable(res, blur(bitmap, factor));
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.done(drawable));
            }
        });
    }

    static Bitmap blur(Bitmap source, BlurFactor factor) {
        int sampling = Math.max(1, factor.sampling);
        int width = Math.max(1, factor.width / sampling);
        int height = Math.max(1, factor.height / sampling);
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaled);
        canvas.scale(1f / sampling, 1f / sampling);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        int r = Math.max(1, factor.radius);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, width, height, r, true);
            boxBlur(tmp, pixels, width, height, r, false);
        }
        scaled.setPixels(pixels, 0, width, 0, 0, width, height);
        return scaled;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst, edges clamped. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[index(line, clamp(i, len), w, horizontal)];
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                dst[index(line, i, w, horizontal)] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int in = src[index(line, clamp(i + r + 1, len), w, horizontal)];
                int out = src[index(line, clamp(i - r, len), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
