/*
 * Binds the layout R.layout.ykxj_view_call, holding a LinearLayout root, a CallHandleView, a
 * CallUpperView and an inner LinearLayout found by the root_view id. inflate builds the tree and
 * calls bind, which resolves the three children in order. The root returned by getRoot is stored
 * in the field root, while the public rootView field holds the looked-up child, so the two names
 * refer to different lookups.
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

public final class YkxjViewCallBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; this is a different field from the public
   * rootView below.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CallHandleView handleView;

  /**
   * Found by R.id.root_view inside the tree; findViewById also matches the root itself, so this
   * equals root only if the top-level view carries that id.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CallUpperView upperView;

  private YkxjViewCallBinding(@NonNull LinearLayout root, @NonNull CallHandleView handleView,
      @NonNull LinearLayout rootView, @NonNull CallUpperView upperView) {
    this.root = root;
    this.handleView = handleView;
    this.rootView = rootView;
    this.upperView = upperView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static YkxjViewCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjViewCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; the addView call below performs attachment and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ykxj_view_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjViewCallBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.handle_view;
      CallHandleView handleView = rootView.findViewById(id);
      if (handleView == null) {
        missingId = "handleView";
        break missingId;
      }

      id = R.id.root_view;
      // The trailing underscore avoids clashing with the rootView parameter, while the error
      // message still uses the field name "rootView".
      LinearLayout rootView_ = rootView.findViewById(id);
      if (rootView_ == null) {
        missingId = "rootView";
        break missingId;
      }

      id = R.id.upper_view;
      CallUpperView upperView = rootView.findViewById(id);
      if (upperView == null) {
        missingId = "upperView";
        break missingId;
      }

      // The passed view is cast to LinearLayout for root, and a view of any other type throws
      // ClassCastException.
      return new YkxjViewCallBinding((LinearLayout) rootView, handleView, rootView_, upperView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
