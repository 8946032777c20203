/*
 * Loading dialog built by LoadingDialogBuilder, which inflates the animation layout and hands the
 * dialog its circle progress view and loading view. show starts the loading animation, hide resets
 * progress to 0 and stops it, and setProgress pushes values to the circle view. A back press
 * reports BUTTON_POSITIVE to the optional click listener.
 */
package com.cydetec.common.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calroto.vr.R;

/**
 * 加载动画对话框
 */
public class LoadingDialog extends Dialog {
    private DialogInterface.OnClickListener clickListener;
    private VrLoadingView loadingView;

    /**
     * Last value passed on to progressView; it stays 0 when no progress view exists, since
     * setProgress then changes nothing.
     */
    private float progress;
    private CircleProgressView progressView;

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }

    public LoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Skips equal values, so repeated calls with the same progress do no layout or redraw
        // work.
        if (progressView != null && this.progress != progress) {
            progressView.setProgress(progress);
            progressView.requestLayout();
            progressView.invalidate();
            this.progress = progress;
        }
    }

    @Override
    public void show() {
        super.show();
        // loadingView is set only by the builder's create, so show and hide assume a builder-made
        // dialog.
        loadingView.startLoading();
    }

    @Override
    public void hide() {
        // Resets first, so the next show starts from an empty circle.
        setProgress(0);
        loadingView.stopLoading();
        super.hide();
    }

    @Override
    public void onBackPressed() {
        if (clickListener != null) {
            clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        // Runs after the listener; with the builder's default of cancelable false, the back key
        // does not cancel the dialog.
        super.onBackPressed();
    }

    public static class LoadingDialogBuilder {
        private Context context;
        private DialogInterface.OnClickListener clickListener;

        private View customView;
        private boolean cancelable = false;

        public LoadingDialogBuilder(Context ctx) {
            this.context = ctx;
        }

        public LoadingDialogBuilder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialogBuilder setClickListener(DialogInterface.OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        public LoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create inflates a new layout and dialog; cl_loading_with_anim must hold the
            // progress and loading views under these ids.
            final LoadingDialog dialog = new LoadingDialog(context, R.style.CLLoadingDialog);
            dialog.clickListener = clickListener;
            View layout = inflater.inflate(R.layout.cl_loading_with_anim, null);
            dialog.progressView = (CircleProgressView) layout.findViewById(R.id.progress_circle);
            dialog.loadingView = (VrLoadingView) layout.findViewById(R.id.loading_anim);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
