/*
 * Binds the layout R.layout.ykxj_view_vr_call, holding a FrameLayout root with a CallHandleView
 * and a CallUpperView. It looks these up by the same handle_view and upper_view ids as
 * YkxjViewCallBinding but has no root_view lookup. inflate builds the tree and calls bind. bind
 * returns an instance only when both children exist.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.view.CallHandleView;
import com.zalrevio.ykxjlib.ui.view.CallUpperView;

public final class YkxjViewVrCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CallHandleView handleView;

  @NonNull
  public final CallUpperView upperView;

  private YkxjViewVrCallBinding(@NonNull FrameLayout rootView, @NonNull CallHandleView handleView,
      @NonNull CallUpperView upperView) {
    this.rootView = rootView;
    this.handleView = handleView;
    this.upperView = upperView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjViewVrCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjViewVrCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the addView call below attaches the root and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ykxj_view_vr_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjViewVrCallBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.handle_view;
      CallHandleView handleView = rootView.findViewById(id);
      if (handleView == null) {
        missingId = "handleView";
        break missingId;
      }

      id = R.id.upper_view;
      CallUpperView upperView = rootView.findViewById(id);
      if (upperView == null) {
        missingId = "upperView";
        break missingId;
      }

      // The root must be a FrameLayout, so a LinearLayout root like the one in the other call
      // layout would throw ClassCastException here.
      return new YkxjViewVrCallBinding((FrameLayout) rootView, handleView, upperView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
