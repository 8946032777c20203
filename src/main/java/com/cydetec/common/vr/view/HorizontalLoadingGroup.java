/*
 * Shows a loading overlay with the same contract as the circular group, but reports progress on a
 * SeekBar and uses its own layout, hidden until show(). show() and dismiss() toggle the group's
 * visibility and start or stop the loading view. A remote logo is loaded by Glide directly into
 * the image view.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.cydetec.common.vr.util.ImageHelper;
import com.calroto.vr.R;

public class HorizontalLoadingGroup extends AbstractLoadingGroup {

    private VrLoadingView loadingView;
    private ImageView logoView;
    private SeekBar progressBar;

    public HorizontalLoadingGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cl_loading_group_horizontal, this);
        init();
    }

    private void init() {
        // Starts hidden, so the overlay appears only after show().
        setVisibility(GONE);
        logoView = (ImageView)findViewById(R.id.logoView);
        progressBar = (SeekBar) findViewById(R.id.progressBar);
        loadingView = (VrLoadingView)findViewById(R.id.vrLoadingView);
    }

    @Override
    public void loadLogo(String url) {
        // The current drawable is used as the placeholder, and animation is disabled, so the old
        // logo stays visible until the new image replaces it without a crossfade.
        Glide.with(getContext())
                .load(url)
                .dontAnimate()
                .placeholder(logoView.getDrawable())
                .into(logoView);
    }

    @Override
    public void setLogoResource(@DrawableRes int resId) {
        logoView.setImageResource(resId);
    }

    @Override
    public void setProgress(Integer progress) {
        // SeekBar clamps the value to its range, and a null Integer throws NullPointerException on
        // unboxing.
        progressBar.setProgress(progress);
    }

    @Override
    public void dismiss() {
        loadingView.stopLoading();
        setVisibility(GONE);
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        loadingView.startLoading();
    }

    @Override
    public void release() {
        ImageHelper.recycle(logoView);
    }
}
