package com.cydetec.common.vr.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calroto.vr.R;

/**
 * A dialog that notifies cancelListener on back press. Its Builder inflates the warning layout
 * into a ConfirmDialog rather than a WarnDialog.
 */
public class WarnDialog extends Dialog {
    public OnClickListener cancelListener;

    public WarnDialog(@NonNull Context context) {
        super(context);
    }

    public WarnDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WarnDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onBackPressed() {
        // The listener runs before the default handling, which cancels the dialog when it is
        // cancelable, so the listener still sees the dialog showing.
        if (cancelListener != null)
            cancelListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        super.onBackPressed();
    }

    public static class Builder {
        private OnClickListener cancelListener;
        private String positiveText;
        private String negativeText;
        private View contentView;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;
        private String message;
        private String title;
        /**
         * Defaults to true and is applied to the built dialog at the end of create().
         */
        private boolean cancelable = true;

        /**
         * Title and message stay hidden unless their flag is set, even when text was supplied.
         */
        private boolean titleVisible = false;
        private boolean messageVisible = false;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessageResId(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */

        public Builder setTitleResId(int title) {
            this.title = (String) context.getText(title);
            return this;
        }


        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Store a custom content view; create() does not use it.
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }


        public Builder setCancelListener(OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveText = (String) context
                    .getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeText = (String) context
                    .getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not.  Default is true.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the title textView visiable
         *
         * @param visiable
         * @return
         */
        public Builder setTitleVisible(Boolean visiable) {
            this.titleVisible = visiable;
            return this;
        }

        /**
         * Set the message textView visiable
         *
         * @param visiable
         * @return
         */
        public Builder setMessageVisible(Boolean visiable) {
            this.messageVisible = visiable;
            return this;
        }

        /**
         * Create the custom Dialog
         */
        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.CLDialog);
            // Inflated without a parent, so the root's XML layout params are ignored. The params
            // given to addContentView make it full width and as tall as its content.
            View layout = inflater.inflate(R.layout.cl_confirm_dialog_warn, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Only the flag decides visibility. With the flag on and no title set, the title view
            // is shown with empty text.
            if (titleVisible) {
                layout.findViewById(R.id.warn_dialog_title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.warn_dialog_title))
                        .setText(title);
            } else {
                layout.findViewById(R.id.warn_dialog_title).setVisibility(View.GONE);
            }
            // set the confirm button
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.warn_btn_dialog_ok))
                        .setText(positiveText);
                // With text but no listener, the button is shown but has no click handler, so
                // tapping it does nothing. Nothing here dismisses the dialog on a button click, so
                // a listener must dismiss it itself.
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.warn_btn_dialog_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The built dialog is passed rather than the clicked view, so
                                    // the listener can dismiss it.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.warn_btn_dialog_ok).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.warn_btn_dialog_cancel))
                        .setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.warn_btn_dialog_cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.warn_btn_dialog_cancel).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null && messageVisible) {
                ((TextView) layout.findViewById(R.id.warn_dialog_message)).setText(message);
                // Reached only when a message is set and messageVisible is true. If either is
                // missing, the view is hidden.
                layout.findViewById(R.id.warn_dialog_message).setVisibility(View.VISIBLE);
            }else {
                layout.findViewById(R.id.warn_dialog_message).setVisibility(View.GONE);
            }

            // The builder's cancel listener goes to the returned dialog's clickListener.
            // WarnDialog.cancelListener is never set here.
            dialog.clickListener = this.cancelListener;
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

    }
}
