/*
 * Finish dialog showing one description line. updateText stores the text, initViews puts it on
 * screen when the dialog is created, and dismissAfter hides and dismisses the dialog after a
 * delay, then runs an optional callback.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calroto.vr.R;

public class DownFinishDialog extends BaseDialog {
    private TextView desView;
    private Handler mHandler = new Handler();
    private String desText = "";

    public DownFinishDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initViews() {
        desView = (TextView) findViewById(R.id.cl_down_loading_des);
        desView.setText(desText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cl_dialog_down_finish;
    }

    @Override
    public void updateText(String text) {
        // Only the stored field changes, so text set after the dialog was created is not pushed to
        // desView.
        if (!TextUtils.equals(desText, text)) {
            desText = text;
        }
    }

    public void dismissAfter(int seconds, final DismissCallback dismissCallback) {
        // The delay is seconds times 1000 ms, so dismissAfter(3, cb) runs after 3000 ms. desView
        // must exist by then, so the dialog must have been shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                desView.setVisibility(View.GONE);
                dismiss();
                if (dismissCallback != null) {
                    dismissCallback.call();
                }
            }
        }, 1000 * seconds);
    }

    public interface DismissCallback {
        void call();
    }
}
