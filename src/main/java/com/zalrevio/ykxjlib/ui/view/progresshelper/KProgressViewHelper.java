package com.zalrevio.ykxjlib.ui.view.progresshelper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.zalrevio.ykxjlib.databinding.YkxjKprogresshudHudBinding;

/**
 * A modal progress HUD (layout ykxj_kprogresshud_hud with a spinner in its container), shown over
 * the screen until dismissed.
 */
public class KProgressViewHelper {
    private final Dialog mDialog;

    private KProgressViewHelper(Context context) {
        YkxjKprogresshudHudBinding binding = YkxjKprogresshudHudBinding.inflate(LayoutInflater.from(context));
        binding.container.addView(new ProgressBar(context));
        binding.label.setVisibility(View.GONE);
        binding.detailsLabel.setVisibility(View.GONE);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(binding.getRoot());
        mDialog.setCancelable(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    public static KProgressViewHelper create(Context context) {
        return new KProgressViewHelper(context);
    }

    public KProgressViewHelper show() {
        if (!mDialog.isShowing()) mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog.isShowing()) mDialog.dismiss();
    }
}
