/*
 * Wraps the ykxj_item_badge layout in a holder that keeps its LinearLayout root and five children:
 * two ImageViews and three TextViews. Both inflate overloads build the tree and pass its root to
 * bind. bind finds each child by ID and builds the holder only when all five are present, and it
 * also accepts a tree inflated elsewhere. Callers then read the public final fields instead of
 * repeating findViewById.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

public final class YkxjItemBadgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBadgeIcon;

  @NonNull
  public final ImageView ivBadgeSettings;

  @NonNull
  public final TextView tvBadgeName;

  @NonNull
  public final TextView tvBadgeStatus;

  @NonNull
  public final TextView tvElectricity;

  /**
   * Private, so every instance comes from bind, which has already found each argument.
   */
  private YkxjItemBadgeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBadgeIcon,
      @NonNull ImageView ivBadgeSettings, @NonNull TextView tvBadgeName,
      @NonNull TextView tvBadgeStatus, @NonNull TextView tvElectricity) {
    this.rootView = rootView;
    this.ivBadgeIcon = ivBadgeIcon;
    this.ivBadgeSettings = ivBadgeSettings;
    this.tvBadgeName = tvBadgeName;
    this.tvBadgeStatus = tvBadgeStatus;
    this.tvElectricity = tvElectricity;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjItemBadgeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params, so the root's own width and height
    // attributes are not applied until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjItemBadgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through the inflater would return the parent rather than the new root. Passing
    // false and calling addView separately gives the root the parent's layout params while bind
    // still receives the root.
    View root = inflater.inflate(R.layout.ykxj_item_badge, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjItemBadgeBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Each lookup sets missingId before it runs, so a break leaves the name of the first absent
    // view. A tree without iv_badge_settings ends in a message naming ivBadgeSettings.
    missing: {
      missingId = "ivBadgeIcon";
      ImageView ivBadgeIcon = (ImageView) rootView.findViewById(R.id.iv_badge_icon);
      if (ivBadgeIcon == null) {
        break missing;
      }

      missingId = "ivBadgeSettings";
      ImageView ivBadgeSettings = (ImageView) rootView.findViewById(R.id.iv_badge_settings);
      if (ivBadgeSettings == null) {
        break missing;
      }

      missingId = "tvBadgeName";
      TextView tvBadgeName = (TextView) rootView.findViewById(R.id.tv_badge_name);
      if (tvBadgeName == null) {
        break missing;
      }

      missingId = "tvBadgeStatus";
      TextView tvBadgeStatus = (TextView) rootView.findViewById(R.id.tv_badge_status);
      if (tvBadgeStatus == null) {
        break missing;
      }

      missingId = "tvElectricity";
      TextView tvElectricity = (TextView) rootView.findViewById(R.id.tv_electricity);
      if (tvElectricity == null) {
        break missing;
      }

      return new YkxjItemBadgeBinding((LinearLayout) rootView, ivBadgeIcon, ivBadgeSettings,
          tvBadgeName, tvBadgeStatus, tvElectricity);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
