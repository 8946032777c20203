/*
 * Wraps the LinearLayout root of ykxj_fragment_planb_test and exposes no child views. inflate
 * creates the tree, and bind only checks and casts the root, so the binding is just a typed holder
 * for that one view.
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

public final class YkxjFragmentPlanbTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private YkxjFragmentPlanbTestBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjFragmentPlanbTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjFragmentPlanbTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykxj_fragment_planb_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjFragmentPlanbTestBinding bind(@NonNull View rootView) {
    // With no child lookups, this check is what rejects a null root, with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new YkxjFragmentPlanbTestBinding((LinearLayout) rootView);
  }
}
