/*
 * A confirm dialog assembled by the nested builder. Its setters only record texts, listeners and
 * flags. create inflates the confirm layout, fills or hides the message, title and both buttons
 * from that state, and returns a new dialog. Each button's listener gets the dialog with
 * BUTTON_POSITIVE or BUTTON_NEGATIVE, while the separate clickListener is copied onto the dialog
 * and fires from the back key, also as BUTTON_POSITIVE.
 */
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

public class ConfirmDialog extends Dialog {
    /**
     * Set by the builder's create; when non-null, a back press reports BUTTON_POSITIVE to it
     * before the default back handling runs.
     */
    public DialogInterface.OnClickListener clickListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onBackPressed() {
        if (clickListener != null) {
            clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        // Still runs after the listener, so a cancelable dialog is cancelled by the back key even
        // when a listener is set.
        super.onBackPressed();
    }

    /**
     * Builder state is read only in create, so the same builder can call create repeatedly, each
     * call making a new dialog from the current fields.
     */
    public static class ConfirmDialogBuilder {
        private Context context;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener clickListener;

        private String message;
        private View customView;
        private String title;
        /**
         * Passed to setCancelable on the built dialog, so by default the back key can close it.
         */
        private boolean cancelable = true;

        /**
         * The title starts hidden and the message shown; setShowTitle(true) is needed for a title
         * to appear even after setTitle.
         */
        private boolean showTitle = false;
        private boolean showMessage = true;

        public ConfirmDialogBuilder(Context ctx) {
            this.context = ctx;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setMessageRes(int messageId) {
            // getText resolves the resource in the builder's context at call time, not in create.
            this.message = (String) context.getText(messageId);
            return this;
        }

        public ConfirmDialogBuilder setTitleRes(int id) {
            title = (String) context.getText(id);
            return this;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public ConfirmDialogBuilder setClickListener(DialogInterface.OnClickListener listener) {
            clickListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButtonRes(int posId, DialogInterface.OnClickListener listener) {
            positiveText = (String) context.getText(posId);
            positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String positiveButtonText,
                                                      DialogInterface.OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButtonRes(int negId, DialogInterface.OnClickListener listener) {
            negativeText = (String) context.getText(negId);
            negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String negativeButtonText,
                                                      DialogInterface.OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Takes a Boolean and unboxes it, so passing null throws NullPointerException.
         */
        public ConfirmDialogBuilder setShowTitle(Boolean showTitle) {
            this.showTitle = showTitle;
            return this;
        }

        public ConfirmDialogBuilder setShowMessage(Boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        /**
         * Builds a fresh dialog with the CLDialog theme on each call. Every view below is filled
         * or set to GONE from the builder state, and buttons that have text keep the visibility
         * the layout gives them.
         */
        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ConfirmDialog dialog = new ConfirmDialog(context, R.style.CLDialog);
            View layout = inflater.inflate(R.layout.cl_confirm_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The message shows only when it is non-null and showMessage is true, so a message set
            // while showMessage is false stays hidden.
            if (message != null && showMessage) {
                ((TextView) layout.findViewById(R.id.dialog_message))
                        .setText(message);
                layout.findViewById(R.id.dialog_message).setVisibility(
                        View.VISIBLE);
            } else {
                layout.findViewById(R.id.dialog_message)
                        .setVisibility(View.GONE);
            }
            // Only showTitle decides here; a null title with showTitle true shows an empty title
            // view.
            if (showTitle) {
                layout.findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.dialog_title))
                        .setText(title);
            } else {
                layout.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            }

            // A null positive text hides the button even if a listener was given, and text without
            // a listener shows a button whose clicks do nothing here.
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.btn_dialog_ok))
                        .setText(positiveText);
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.btn_dialog_ok))
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click does not dismiss the dialog; the listener gets the
                                    // dialog and must close it itself.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.btn_dialog_ok).setVisibility(View.GONE);
            }

            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.btn_dialog_cancel))
                        .setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.btn_dialog_cancel))
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // As with the positive button, dismissing is left to the
                                    // listener.
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.btn_dialog_cancel).setVisibility(View.GONE);
            }
            // Gives the back key its listener; the positive and negative listeners are wired only
            // to the buttons.
            dialog.clickListener = clickListener;
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
