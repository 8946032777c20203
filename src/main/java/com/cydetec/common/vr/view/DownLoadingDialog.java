/*
 * Download progress dialog whose updateText writes the given text into the percent view.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.calroto.vr.R;

public class DownLoadingDialog extends BaseDialog {
    private TextView desView;
    private TextView percentView;

    public DownLoadingDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initViews() {
        percentView = (TextView) findViewById(R.id.cl_down_loading_percent);
        desView = (TextView) findViewById(R.id.cl_down_loading_des);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cl_dialog_down_loading;
    }

    @Override
    public void updateText(String text) {
        // Calls made before the dialog is created, when initViews has not yet run, are dropped
        // rather than stored.
        if (percentView != null) {
            percentView.setText(text);
        }
    }

}
