/*
 * Gives typed access to the eight child views of the ykxj_dialog_ble_detail layout: two Buttons,
 * an ImageView, a RelativeLayout and four TextViews. inflate builds the tree and defers to bind,
 * which resolves each ID in turn. bind constructs the binding only after every lookup has
 * succeeded, so no field is ever left null. The root is cast to ConstraintLayout, so a tree with a
 * different root type fails with ClassCastException instead of binding.
 */
package com.zalrevio.ykxjlib.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

public final class YkxjDialogBleDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCancelConnect;

  @NonNull
  public final Button btnCancelPair;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final TextView tvBleMac;

  @NonNull
  public final TextView tvBleName1;

  @NonNull
  public final TextView tvBleName2;

  @NonNull
  public final TextView tvBleSerial;

  private YkxjDialogBleDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnCancelConnect, @NonNull Button btnCancelPair, @NonNull ImageView ivClose,
      @NonNull RelativeLayout rlTitle, @NonNull TextView tvBleMac, @NonNull TextView tvBleName1,
      @NonNull TextView tvBleName2, @NonNull TextView tvBleSerial) {
    this.rootView = rootView;
    this.btnCancelConnect = btnCancelConnect;
    this.btnCancelPair = btnCancelPair;
    this.ivClose = ivClose;
    this.rlTitle = rlTitle;
    this.tvBleMac = tvBleMac;
    this.tvBleName1 = tvBleName1;
    this.tvBleName2 = tvBleName2;
    this.tvBleSerial = tvBleSerial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjDialogBleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached. With no parent, the inflater cannot produce layout params
    // for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjDialogBleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when attaching, so the returned view is the layout root that bind
    // expects. Attaching through the inflater would return the parent, and bind would then cast
    // and search the parent instead.
    View root = inflater.inflate(R.layout.ykxj_dialog_ble_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjDialogBleDetailBinding bind(@NonNull View rootView) {
    // Each lookup records the field name reported if that view is missing.
    String missingId;
    // The labeled block lets any failed lookup jump straight to the throw below. missingId is set
    // before each lookup, so after a break it holds the name of the first view not found. For
    // example, it holds "ivClose" if both buttons were found but the close image was not.
    missingId: {
      missingId = "btnCancelConnect";
      // findViewById takes its return type from the variable, so a view with this ID but of
      // another class throws ClassCastException here rather than giving null.
      Button btnCancelConnect = rootView.findViewById(R.id.btn_cancel_connect);
      if (btnCancelConnect == null) {
        break missingId;
      }

      missingId = "btnCancelPair";
      Button btnCancelPair = rootView.findViewById(R.id.btn_cancel_pair);
      if (btnCancelPair == null) {
        break missingId;
      }

      missingId = "ivClose";
      ImageView ivClose = rootView.findViewById(R.id.iv_close);
      if (ivClose == null) {
        break missingId;
      }

      missingId = "rlTitle";
      RelativeLayout rlTitle = rootView.findViewById(R.id.rl_title);
      if (rlTitle == null) {
        break missingId;
      }

      missingId = "tvBleMac";
      TextView tvBleMac = rootView.findViewById(R.id.tv_ble_mac);
      if (tvBleMac == null) {
        break missingId;
      }

      missingId = "tvBleName1";
      TextView tvBleName1 = rootView.findViewById(R.id.tv_ble_name1);
      if (tvBleName1 == null) {
        break missingId;
      }

      missingId = "tvBleName2";
      TextView tvBleName2 = rootView.findViewById(R.id.tv_ble_name2);
      if (tvBleName2 == null) {
        break missingId;
      }

      missingId = "tvBleSerial";
      TextView tvBleSerial = rootView.findViewById(R.id.tv_ble_serial);
      if (tvBleSerial == null) {
        break missingId;
      }

      return new YkxjDialogBleDetailBinding((ConstraintLayout) rootView, btnCancelConnect,
          btnCancelPair, ivClose, rlTitle, tvBleMac, tvBleName1, tvBleName2, tvBleSerial);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
