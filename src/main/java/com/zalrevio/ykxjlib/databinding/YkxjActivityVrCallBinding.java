/*
 * Binds the vr call layout: a FrameLayout root holding a CallHandleView and a CallUpperView, the
 * same two view types the live call binding uses, looked up by the ids handle_view and upper_view.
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

public final class YkxjActivityVrCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CallHandleView handleView;

  @NonNull
  public final CallUpperView upperView;

  private YkxjActivityVrCallBinding(@NonNull FrameLayout rootView,
      @NonNull CallHandleView handleView, @NonNull CallUpperView upperView) {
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
  public static YkxjActivityVrCallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjActivityVrCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated view itself because attachToRoot is false; attaching with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.ykxj_activity_vr_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjActivityVrCallBinding bind(@NonNull View rootView) {
    // Name of the first view that could not be found
    String missingId;
    // handleView is checked before upperView, so when both ids are absent the message names
    // handleView.
    missingId: {
      missingId = "handleView";
      CallHandleView handleView = rootView.findViewById(R.id.handle_view);
      if (handleView == null) {
        break missingId;
      }

      missingId = "upperView";
      CallUpperView upperView = rootView.findViewById(R.id.upper_view);
      if (upperView == null) {
        break missingId;
      }

      // Reached only after both lookups return non-null; the root must be a FrameLayout or the
      // cast throws ClassCastException.
      return new YkxjActivityVrCallBinding((FrameLayout) rootView, handleView, upperView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
