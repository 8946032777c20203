/*
 * Gives typed access to the ykxj_dialog_mode_change layout, whose root is a FrameLayout. The root
 * holds four TextViews (btnNegative, btnPositive, tvDescription and tvName) and one ImageView,
 * ivPortrait. inflate creates the tree, and bind resolves the five children in a fixed order. The
 * first one missing stops the lookup and is reported by field name in a NullPointerException.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

public final class YkxjDialogModeChangeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as TextView rather than Button, so the layout's btn_negative view must be a TextView
   * or a subclass of it, such as Button, for bind to succeed.
   */
  @NonNull
  public final TextView btnNegative;

  @NonNull
  public final TextView btnPositive;

  @NonNull
  public final ImageView ivPortrait;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvName;

  private YkxjDialogModeChangeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnNegative, @NonNull TextView btnPositive, @NonNull ImageView ivPortrait,
      @NonNull TextView tvDescription, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.ivPortrait = ivPortrait;
    this.tvDescription = tvDescription;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjDialogModeChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjDialogModeChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the root's layout params here. Attaching is done separately
    // so that the returned view is always the layout root.
    View root = inflater.inflate(R.layout.ykxj_dialog_mode_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjDialogModeChangeBinding bind(@NonNull View rootView) {
    // Each lookup records the field name reported if that view is missing.
    String missingId;
    // Lookups run btnNegative, btnPositive, ivPortrait, tvDescription, tvName. If both ivPortrait
    // and tvName are missing, the message names ivPortrait, the earlier one.
    missingId: {
      missingId = "btnNegative";
      TextView btnNegative = rootView.findViewById(R.id.btn_negative);
      if (btnNegative == null) {
        break missingId;
      }

      missingId = "btnPositive";
      TextView btnPositive = rootView.findViewById(R.id.btn_positive);
      if (btnPositive == null) {
        break missingId;
      }

      missingId = "ivPortrait";
      ImageView ivPortrait = rootView.findViewById(R.id.iv_portrait);
      if (ivPortrait == null) {
        break missingId;
      }

      missingId = "tvDescription";
      TextView tvDescription = rootView.findViewById(R.id.tv_description);
      if (tvDescription == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null, so all public fields are set.
      return new YkxjDialogModeChangeBinding((FrameLayout) rootView, btnNegative, btnPositive,
          ivPortrait, tvDescription, tvName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
