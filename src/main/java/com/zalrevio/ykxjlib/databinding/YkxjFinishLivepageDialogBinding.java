/*
 * Gives typed access to the ykxj_finish_livepage_dialog layout: a FrameLayout root with three
 * TextView children. inflate builds the tree and passes it to bind, which finds btn_cencel,
 * btn_exit and tv_name in that order. bind either returns a complete binding or throws a
 * NullPointerException naming the first absent field.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

public final class YkxjFinishLivepageDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound to the view with ID btn_cencel, so the layout must keep that exact ID or bind reports
   * "btnCencel" as missing.
   */
  @NonNull
  public final TextView btnCencel;

  @NonNull
  public final TextView btnExit;

  @NonNull
  public final TextView tvName;

  private YkxjFinishLivepageDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnCencel, @NonNull TextView btnExit, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnCencel = btnCencel;
    this.btnExit = btnExit;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjFinishLivepageDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjFinishLivepageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the layout root as the returned view, whatever attachToParent says.
    View root = inflater.inflate(R.layout.ykxj_finish_livepage_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjFinishLivepageDialogBinding bind(@NonNull View rootView) {
    // Each lookup records the field name reported if that view is missing.
    String missingId;
    missingId: {
      missingId = "btnCencel";
      TextView btnCencel = rootView.findViewById(R.id.btn_cencel);
      if (btnCencel == null) {
        break missingId;
      }

      missingId = "btnExit";
      TextView btnExit = rootView.findViewById(R.id.btn_exit);
      if (btnExit == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView tvName = rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missingId;
      }

      // The cast assumes the root is a FrameLayout; any other root class throws
      // ClassCastException.
      return new YkxjFinishLivepageDialogBinding((FrameLayout) rootView, btnCencel, btnExit,
          tvName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
