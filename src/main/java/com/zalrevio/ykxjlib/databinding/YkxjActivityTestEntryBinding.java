/*
 * Binds the test entry layout, a ConstraintLayout root holding one FrameLayout with id fg, which
 * is exposed as the public field fg.
 */
package com.zalrevio.ykxjlib.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

public final class YkxjActivityTestEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fg;

  private YkxjActivityTestEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fg) {
    this.rootView = rootView;
    this.fg = fg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjActivityTestEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjActivityTestEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.ykxj_activity_test_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjActivityTestEntryBinding bind(@NonNull View rootView) {
    // With only one child to check, the lookup throws directly instead of using a labeled block; a
    // missing fg gives "Missing required view with ID: fg".
    FrameLayout fg = rootView.findViewById(R.id.fg);
    if (fg == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("fg"));
    }
    // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
    return new YkxjActivityTestEntryBinding((ConstraintLayout) rootView, fg);
  }
}
