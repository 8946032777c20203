/*
 * Base for the download dialogs. onCreate inflates the subclass's layout as a full-width,
 * wrap-height content view and makes the dialog impossible to cancel by back key or outside touch.
 * It then calls initViews so the subclass can look up its child views, and updateText is the
 * subclass's hook for changing shown text.
 */
package com.cydetec.common.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialog extends Dialog {
    final Context mContext;

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected abstract void initViews();

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void updateText(String text);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's own layout params are dropped and the params
        // passed below decide its size.
        View view = inflater.inflate(getLayoutId(), null, false);
        setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }
}
