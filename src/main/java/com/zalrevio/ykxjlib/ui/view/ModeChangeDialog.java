/*
 * A non-cancellable prompt for a mode switch. Its Builder gathers a portrait URL, a name, a
 * description and two optional click listeners. The dialog keeps the builder and reads it only in
 * onCreate, which inflates the layout, fills the portrait and text, and wires the buttons. Each
 * wired button calls its listener with the dialog and BUTTON_NEGATIVE or BUTTON_POSITIVE, then
 * dismisses.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.library.imageLoader.core.DisplayImageOptions;
import com.zalrevio.ykxjlib.library.imageLoader.core.ImageLoader;
import com.zalrevio.ykxjlib.library.imageLoader.core.display.CircleBitmapDisplayer;

/**
 * 模式切换提示
 */

public class ModeChangeDialog extends Dialog {
    private Builder mBuilder;
    private ImageView ivPortrait;
    private TextView tvName;
    private TextView tvDescription;
    private TextView btnNegative;
    private TextView btnPositive;

    public static class Builder {

        private Context mContext;
        /**
         * All optional. A null or empty name or description leaves the layout's own text in place.
         */
        private String mPortraitUrl;
        private String mName;
        private String mDescription;
        private DialogInterface.OnClickListener mPositiveButtonListener;
        private DialogInterface.OnClickListener mNegativeButtonListener;

        public Builder(Context context){
            mContext=context;
        }

        public Builder setPortraitUrl(String portraitUrl) {
            mPortraitUrl = portraitUrl;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public Builder setNegativeButtonListener(DialogInterface.OnClickListener negativeButtonListener) {
            mNegativeButtonListener = negativeButtonListener;
            return this;
        }

        public Builder setPositiveButtonListener(DialogInterface.OnClickListener positiveButtonListener) {
            mPositiveButtonListener = positiveButtonListener;
            return this;
        }

        public ModeChangeDialog create() {
            return new ModeChangeDialog(mContext, this);
        }

        /**
         * Creates and shows in one call, and returns the dialog so the caller can dismiss it
         * later.
         */
        public ModeChangeDialog show() {
            ModeChangeDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }


    /**
     * Only Builder can construct this dialog. Because the builder is kept by reference, setters
     * called after create() but before show() still apply.
     */
    private ModeChangeDialog(Context context, Builder builder) {
        super(context);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Makes the window background transparent so only the layout's own shape shows.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.ykxj_dialog_mode_change);
        initView();
        setView();
        setCanceledOnTouchOutside(false);
        // Back and outside taps cannot close the dialog. If neither listener was set, no code in
        // this class dismisses it.
        setCancelable(false);
    }

    private void initView() {
        ivPortrait = findViewById(R.id.iv_portrait);
        tvName = findViewById(R.id.tv_name);
        tvDescription = findViewById(R.id.tv_description);
        btnNegative = findViewById(R.id.btn_negative);
        btnPositive = findViewById(R.id.btn_positive);
    }

    private void setView() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The placeholder icon shows if the portrait fails to load. The portrait is drawn as a
        // circle with a white stroke of width 5.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ykxj_icon_placeholder)
                .displayer(new CircleBitmapDisplayer(Color.WHITE, 5))// 圆形显示，白色描边
                .build();
        imageLoader.displayImage(mBuilder.mPortraitUrl, ivPortrait, displayImageOptions);
        // TextUtils.isEmpty covers both null and "", so either one skips the setText.
        if (!TextUtils.isEmpty(mBuilder.mName)) {
            tvName.setText(mBuilder.mName);
        }
        if (!TextUtils.isEmpty(mBuilder.mDescription)) {
            tvDescription.setText(mBuilder.mDescription);
        }
        // A listener that was not set leaves its button with no click handler. A set listener runs
        // before dismiss, so it sees the dialog still showing.
        if (mBuilder.mNegativeButtonListener != null) {
             btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBuilder.mNegativeButtonListener.onClick(ModeChangeDialog.this, Dialog.BUTTON_NEGATIVE);
                    dismiss();
                }
            });
        }

        if (mBuilder.mPositiveButtonListener != null) {
             btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBuilder.mPositiveButtonListener.onClick(ModeChangeDialog.this, Dialog.BUTTON_POSITIVE);
                    dismiss();
                }
            });
        }
    }

}
