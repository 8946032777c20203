/*
 * Binds the ykxj_record_float_view layout, pairing its FrameLayout root with the TextView btnClose
 * and the ImageView tipIma. Both inflate overloads finish in bind, which finds the two children by
 * ID and throws NullPointerException naming whichever is found missing first.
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

public final class YkxjRecordFloatViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final ImageView tipIma;

  private YkxjRecordFloatViewBinding(@NonNull FrameLayout rootView, @NonNull TextView btnClose,
      @NonNull ImageView tipIma) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.tipIma = tipIma;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjRecordFloatViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjRecordFloatViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the new root instead of the parent, which bind needs. addView
    // runs only if attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.ykxj_record_float_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjRecordFloatViewBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // btnClose is checked first. A tree lacking both views reports btnClose, and one lacking only
    // the view with ID tipIma reports tipIma.
    missing: {
      missingId = "btnClose";
      TextView btnClose = (TextView) rootView.findViewById(R.id.btn_close);
      if (btnClose == null) {
        break missing;
      }

      missingId = "tipIma";
      ImageView tipIma = (ImageView) rootView.findViewById(R.id.tipIma);
      if (tipIma == null) {
        break missing;
      }

      // Throws ClassCastException if the root is not a FrameLayout. The same happens if btn_close
      // is not a TextView or tipIma is not an ImageView.
      return new YkxjRecordFloatViewBinding((FrameLayout) rootView, btnClose, tipIma);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
