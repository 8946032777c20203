/*
 * Binds the ykxj_permission_tip_dialog layout, holding its LinearLayout root and four TextViews:
 * btnCencel, btnOpen, goLearn and tvTip. inflate creates the tree and passes its root to bind,
 * which finds the four by ID and fails with a NullPointerException naming the first absent one.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

public final class YkxjPermissionTipDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCencel;

  @NonNull
  public final TextView btnOpen;

  @NonNull
  public final TextView goLearn;

  @NonNull
  public final TextView tvTip;

  private YkxjPermissionTipDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCencel, @NonNull TextView btnOpen, @NonNull TextView goLearn,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnCencel = btnCencel;
    this.btnOpen = btnOpen;
    this.goLearn = goLearn;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjPermissionTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjPermissionTipDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the new root that bind expects. When
    // attachToParent is true, the parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.ykxj_permission_tip_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjPermissionTipDialogBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups go in the order btnCencel, btnOpen, goLearn, tvTip. For example, if only go_learn is
    // missing, btnCencel and btnOpen are found, missingId is set to goLearn, and the block is left
    // before tv_tip is searched.
    missing: {
      missingId = "btnCencel";
      TextView btnCencel = (TextView) rootView.findViewById(R.id.btn_cencel);
      if (btnCencel == null) {
        break missing;
      }

      missingId = "btnOpen";
      TextView btnOpen = (TextView) rootView.findViewById(R.id.btn_open);
      if (btnOpen == null) {
        break missing;
      }

      missingId = "goLearn";
      TextView goLearn = (TextView) rootView.findViewById(R.id.go_learn);
      if (goLearn == null) {
        break missing;
      }

      missingId = "tvTip";
      TextView tvTip = (TextView) rootView.findViewById(R.id.tv_tip);
      if (tvTip == null) {
        break missing;
      }

      // The four views are passed in the constructor's parameter order. The root cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new YkxjPermissionTipDialogBinding((LinearLayout) rootView, btnCencel, btnOpen,
          goLearn, tvTip);
    }
    // The message is the fixed prefix followed by the recorded field name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
