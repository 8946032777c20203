/*
 * Binds the live call layout, whose LinearLayout root holds a CallHandleView, a CallUpperView and
 * a LinearLayout with id root_view. bind finds those three by id in that order and throws
 * NullPointerException naming the first one that is absent.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.view.CallHandleView;
import com.zalrevio.ykxjlib.ui.view.CallUpperView;

public final class YkxjActivityLiveCallBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot; the trailing underscore keeps it apart from
   * the public rootView field, which is the child with id root_view.
   */
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final CallHandleView handleView;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CallUpperView upperView;

  private YkxjActivityLiveCallBinding(@NonNull LinearLayout rootView_,
      @NonNull CallHandleView handleView, @NonNull LinearLayout rootView,
      @NonNull CallUpperView upperView) {
    this.rootView_ = rootView_;
    this.handleView = handleView;
    this.rootView = rootView;
    this.upperView = upperView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static YkxjActivityLiveCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjActivityLiveCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykxj_activity_live_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjActivityLiveCallBinding bind(@NonNull View rootView) {
    // Name of the first view that could not be found
    String missingId;
    missingId: {
      missingId = "handleView";
      CallHandleView handleView = rootView.findViewById(R.id.handle_view);
      if (handleView == null) {
        break missingId;
      }

      missingId = "rootView";
      // The local is named rootView1 because rootView is already the parameter; since
      // View.findViewById also checks the view itself, this can be the root object when the root
      // carries the id root_view.
      LinearLayout rootView1 = rootView.findViewById(R.id.root_view);
      if (rootView1 == null) {
        break missingId;
      }

      missingId = "upperView";
      CallUpperView upperView = rootView.findViewById(R.id.upper_view);
      if (upperView == null) {
        break missingId;
      }

      // The parameter rootView, cast to LinearLayout, becomes rootView_, and rootView1 becomes the
      // public rootView field.
      return new YkxjActivityLiveCallBinding((LinearLayout) rootView, handleView, rootView1,
          upperView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
