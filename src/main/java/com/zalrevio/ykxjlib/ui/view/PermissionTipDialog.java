/*
 * Shows a permission prompt dialog whose tip text, button text and button actions are collected by
 * `Builder`. `create` or `show` passes the builder to the dialog, and `onCreate` later reads it to
 * wire the buttons. The dialog cannot be cancelled by the back key or an outside touch, so it
 * closes only through its buttons.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;

/**
 * @Description 开启权限提示Dialog
 */

public class PermissionTipDialog extends Dialog{
    private Builder mBuilder;
    private TextView btnCencel;
    private TextView btnSure;
    private TextView tvTip;
    private TextView btngoLearn;

    private PermissionTipDialog(Context context,Builder builder) {
        super(context);
        mBuilder = builder;
    }



    /**
     * The transparent window background lets the layout's own shape show. Views are looked up only
     * after `setContentView`, so `initView` must run before `setView`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window=getWindow();
        if(window!=null){
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.ykxj_permission_tip_dialog);
        initView();
        setView();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        btnCencel=findViewById(R.id.btn_cencel);
        btnSure=findViewById(R.id.btn_open);
        btngoLearn=findViewById(R.id.go_learn);
        tvTip = findViewById(R.id.tv_tip);
    }

    /**
     * Cancel always closes the dialog, calling the negative listener first if one is set. The open
     * button gets a click handler only when a positive listener exists; otherwise clicking it does
     * nothing.
     */
    private void setView() {
        btnCencel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mBuilder.mNegativeButtonListener != null)
                    mBuilder.mNegativeButtonListener.onClick(PermissionTipDialog.this, DialogInterface.BUTTON_NEGATIVE);
                PermissionTipDialog.this.dismiss();
            }
        });
        if(mBuilder.mPositiveButtonListener != null){
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mBuilder.mPositiveButtonListener.onClick(PermissionTipDialog.this, DialogInterface.BUTTON_POSITIVE);
                    PermissionTipDialog.this.dismiss();
                }
            });
        }

        // The learn-more button is hidden when it has no listener. Its listener receives
        // `BUTTON_NEGATIVE` as the clicked-button value.
        if(mBuilder.mGoLearnListener != null){
            btngoLearn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mBuilder.mGoLearnListener.onClick(PermissionTipDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    PermissionTipDialog.this.dismiss();
                }
            });
        }
        else {
            btngoLearn.setVisibility(View.GONE);
        }

        // An empty tip or button text keeps the text from the layout.
        if(!TextUtils.isEmpty(mBuilder.tip))
            tvTip.setText(mBuilder.tip);
        if(!TextUtils.isEmpty(mBuilder.positiveButtonText))
            btnSure.setText(mBuilder.positiveButtonText);
    }

    /**
     * Each setter returns the builder for chaining. The dialog reads these fields in its
     * `onCreate`, not at construction time.
     */
    public static class Builder{
        private Context mContext;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private DialogInterface.OnClickListener mNegativeButtonListener;
        private DialogInterface.OnClickListener mGoLearnListener;
        private String tip;
        private String positiveButtonText;

        public Builder(Context context){
            this.mContext=context;
        }

        public Builder setNegativeButtonListener(DialogInterface.OnClickListener mNegativeButtonListener) {
            this.mNegativeButtonListener = mNegativeButtonListener;
            return this;
        }

        public Builder setPositiveButtonListener(DialogInterface.OnClickListener mPositiveButtonListener) {
            this.mPositiveButtonListener = mPositiveButtonListener;
            return this;
        }

        public Builder setGoLearnWeb(DialogInterface.OnClickListener goLearnListener) {
            this.mGoLearnListener = goLearnListener;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public PermissionTipDialog create(){
            return new PermissionTipDialog(mContext,this);
        }


        /**
         * Creates the dialog and shows it immediately; it returns the shown dialog so the caller
         * can dismiss it later.
         */
        public PermissionTipDialog show(){
            PermissionTipDialog dialog=create();
            dialog.show();
            return dialog;

        }
    }

    public interface OnPermissionListener {
        void onClick(PermissionTipDialog dialog);
    }


}
