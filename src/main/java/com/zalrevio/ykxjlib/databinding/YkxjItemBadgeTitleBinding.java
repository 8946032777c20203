/*
 * Holds the RelativeLayout root of the ykxj_item_badge_title layout with its ImageView ibRefresh
 * and TextView tvTitle, both found by ID in bind. Both inflate overloads end in bind, and bind
 * also works on a tree inflated elsewhere.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

public final class YkxjItemBadgeTitleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ibRefresh;

  @NonNull
  public final TextView tvTitle;

  private YkxjItemBadgeTitleBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ibRefresh,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ibRefresh = ibRefresh;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjItemBadgeTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjItemBadgeTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then adding by hand gives the root the parent's
    // layout params, while keeping the inflated root itself as the argument to bind.
    View root = inflater.inflate(R.layout.ykxj_item_badge_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjItemBadgeTitleBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Lookups run in field order and stop at the first miss. For example, a tree that has
    // ib_refresh but no tv_title throws naming tvTitle, and no holder is built.
    missing: {
      missingId = "ibRefresh";
      ImageView ibRefresh = (ImageView) rootView.findViewById(R.id.ib_refresh);
      if (ibRefresh == null) {
        break missing;
      }

      missingId = "tvTitle";
      TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
      if (tvTitle == null) {
        break missing;
      }

      // Throws ClassCastException if the root is not a RelativeLayout. The child casts above do
      // the same for a view of an unexpected type.
      return new YkxjItemBadgeTitleBinding((RelativeLayout) rootView, ibRefresh, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
