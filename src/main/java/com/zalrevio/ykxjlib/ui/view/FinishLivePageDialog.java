/*
 * A non-cancellable confirm dialog built through a nested Builder that holds only a context and
 * two optional click listeners. Inflation and wiring happen in onCreate, so the buttons exist only
 * once the dialog is shown. Each button is wired only if its listener was set. A wired button
 * passes the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE to its listener and then dismisses.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;

/**
 * 确认弹框
 */

public class FinishLivePageDialog extends Dialog {
    private Builder mBuilder;
    private TextView btnExit;
    private TextView btnCencel;

    public static class Builder {

        private Context mContext;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private DialogInterface.OnClickListener mNegativeButtonListener;

        public Builder(Context context){
            mContext=context;
        }

        public Builder setNegativeButtonListener(DialogInterface.OnClickListener negativeButtonListener) {
            mNegativeButtonListener = negativeButtonListener;
            return this;
        }

        public Builder setPositiveButtonListener(DialogInterface.OnClickListener positiveButtonListener) {
            mPositiveButtonListener = positiveButtonListener;
            return this;
        }
        public FinishLivePageDialog create() {
            return new FinishLivePageDialog(mContext, this);
        }
        /**
         * Creates and shows in one call, and returns the dialog so the caller can keep it and
         * dismiss it later.
         */
        public FinishLivePageDialog show() {
            FinishLivePageDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }


    /**
     * Only Builder can construct this dialog. The builder is kept by reference and read in
     * onCreate, so setters called after create() but before show() still take effect.
     */
    private FinishLivePageDialog(Context context, Builder builder) {
        super(context);
        mBuilder = builder;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Replaces the default window background with transparent, so only the layout's own
            // background is visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.ykxj_finish_livepage_dialog);
        initView();
        setView();
        // Back and outside taps cannot close the dialog. If neither listener was set, no code in
        // this class dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        btnCencel = findViewById(R.id.btn_cencel);
        btnExit= findViewById(R.id.btn_exit);
    }

    /**
     * Each listener runs before dismiss, so it sees the dialog still showing.
     */
    private void setView() {
        if (mBuilder.mNegativeButtonListener != null) {
             btnCencel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBuilder.mNegativeButtonListener.onClick(FinishLivePageDialog.this, Dialog.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }

        if (mBuilder.mPositiveButtonListener != null) {
             btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBuilder.mPositiveButtonListener.onClick(FinishLivePageDialog.this, Dialog.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }

}
