/*
 * Shows a loading overlay made of a loading view, a logo image and a circular progress ring,
 * inflated from a layout and hidden until show(). show() and dismiss() toggle the group's
 * visibility and start or stop the loading view. A remote logo is fetched as a bitmap and scaled
 * to the logo view's natural height while keeping its aspect ratio; a resource logo is set
 * directly.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cydetec.common.vr.util.ImageHelper;
import com.calroto.vr.R;

public class CircleLoadingGroup extends AbstractLoadingGroup {

    private VrLoadingView loadingView;
    private ImageView logoView;
    private CircleProgressView progressView;

    public CircleLoadingGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cl_loading_group_circle, this);
        init();
    }

    private void init() {
        // Starts hidden, so the overlay appears only after show().
        setVisibility(GONE);
        loadingView = (VrLoadingView)findViewById(R.id.loadingView);
        logoView = (ImageView) findViewById(R.id.logoView);
        progressView = (CircleProgressView)findViewById(R.id.progressCircle);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        loadingView.startLoading();
    }

    @Override
    public void loadLogo(final String url) {
        // Measure the logo view to get the height the loaded bitmap is scaled to
        int specW = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        int specH = MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST);
        logoView.measure(specW, specH);
        final int toHeight = logoView.getMeasuredHeight();
        // The logo stays invisible until the bitmap arrives, so the old or empty image is not
        // shown at the wrong size.
        logoView.setVisibility(View.INVISIBLE);
        SimpleTarget simpleTarget = new SimpleTarget() {

            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                // The request asks for a Bitmap, so animated images arrive as their first frame.
                showLogo(new GlideBitmapDrawable(getResources(), (Bitmap) resource), glideAnimation);
            }

            public void showLogo(GlideBitmapDrawable drawable, GlideAnimation animation) {
                Bitmap bitmap = drawable.getBitmap();
                int fromWidth = bitmap.getWidth();
                int fromHeight = bitmap.getHeight();

                // Width keeps the bitmap's aspect ratio at the measured height; for example, a
                // 200x100 bitmap with toHeight 50 gives a ratio of 0.5 and a width of 100.
                float ratio = ((float)toHeight / fromHeight);
                // The cast requires the logo view's parent in the inflated layout to be a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)logoView.getLayoutParams();
                layoutParams.width = (int)(fromWidth * ratio);
                layoutParams.height = toHeight;
                logoView.setLayoutParams(layoutParams);
                logoView.setImageBitmap(bitmap);
                logoView.setVisibility(View.VISIBLE);
            }
        };
        Glide.with(getContext())
                .load(url)
                .asBitmap()
                .into(simpleTarget);
    }

    @Override
    public void setLogoResource(@DrawableRes int resId) {
        logoView.setImageResource(resId);
    }

    @Override
    public void setProgress(Integer progress) {
        // A null Integer throws NullPointerException here on unboxing. The ring's setter only
        // stores the value, which is why the view is invalidated right after it.
        progressView.setProgress(progress);
        progressView.invalidate();
    }

    @Override
    public void dismiss() {
        loadingView.stopLoading();
        setVisibility(GONE);
    }

    @Override
    public void release() {
        ImageHelper.recycle(logoView);
    }
}
