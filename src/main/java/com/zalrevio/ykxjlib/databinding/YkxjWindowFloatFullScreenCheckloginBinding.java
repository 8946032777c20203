/*
 * Wraps one inflated layout and holds direct references to seven of its child views, so callers
 * can use them without looking them up again. Both inflate overloads end in bind, which finds each
 * child by ID and returns a binding only when every one is present. The layout's root must be a
 * LinearLayout, because bind casts it to that type.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

public final class YkxjWindowFloatFullScreenCheckloginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView allowLoginBtn;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView cancelLoginBtn;

  @NonNull
  public final ImageView headIv;

  @NonNull
  public final TextView scanNameTv;

  @NonNull
  public final LinearLayout tipLayout;

  @NonNull
  public final TextView tipTv;

  private YkxjWindowFloatFullScreenCheckloginBinding(@NonNull LinearLayout rootView,
      @NonNull TextView allowLoginBtn, @NonNull ImageView btnClose,
      @NonNull TextView cancelLoginBtn, @NonNull ImageView headIv, @NonNull TextView scanNameTv,
      @NonNull LinearLayout tipLayout, @NonNull TextView tipTv) {
    this.rootView = rootView;
    this.allowLoginBtn = allowLoginBtn;
    this.btnClose = btnClose;
    this.cancelLoginBtn = cancelLoginBtn;
    this.headIv = headIv;
    this.scanNameTv = scanNameTv;
    this.tipLayout = tipLayout;
    this.tipTv = tipTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjWindowFloatFullScreenCheckloginBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params are generated for the root, so the root's own
    // layout_* attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjWindowFloatFullScreenCheckloginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root instead of the
    // parent while still using the parent's layout params. Attaching is done by hand afterwards.
    // If attachToParent is true, parent must be non-null, or the addView call fails.
    View root = inflater.inflate(R.layout.ykxj_window_float_full_screen_checklogin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjWindowFloatFullScreenCheckloginBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing, used in the exception message.
    String missingId;
    // Each step sets missingId before its lookup, so a break leaves the name of the view that was
    // not found. Lookups run in a fixed order and stop at the first gap: if both btnClose and
    // headIv are absent, the message names btnClose.
    missingId: {
      missingId = "allowLoginBtn";
      TextView allowLoginBtn = rootView.findViewById(R.id.allow_login_btn);
      if (allowLoginBtn == null) {
        break missingId;
      }

      missingId = "btnClose";
      ImageView btnClose = rootView.findViewById(R.id.btn_close);
      if (btnClose == null) {
        break missingId;
      }

      missingId = "cancelLoginBtn";
      TextView cancelLoginBtn = rootView.findViewById(R.id.cancel_login_btn);
      if (cancelLoginBtn == null) {
        break missingId;
      }

      missingId = "headIv";
      ImageView headIv = rootView.findViewById(R.id.head_iv);
      if (headIv == null) {
        break missingId;
      }

      missingId = "scanNameTv";
      TextView scanNameTv = rootView.findViewById(R.id.scan_name_tv);
      if (scanNameTv == null) {
        break missingId;
      }

      missingId = "tipLayout";
      LinearLayout tipLayout = rootView.findViewById(R.id.tip_layout);
      if (tipLayout == null) {
        break missingId;
      }

      missingId = "tipTv";
      TextView tipTv = rootView.findViewById(R.id.tip_tv);
      if (tipTv == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. A root of any type other than LinearLayout
      // throws ClassCastException here.
      return new YkxjWindowFloatFullScreenCheckloginBinding((LinearLayout) rootView,
          allowLoginBtn, btnClose, cancelLoginBtn, headIv, scanNameTv, tipLayout, tipTv);
    }
    // Runs only after a break out of the labelled block, so missingId always holds the name of the
    // view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
