/*
 * Binds the badge settings layout to five typed child views found by id under a ConstraintLayout
 * root. inflate builds the tree from the layout resource and hands it to bind. bind checks the
 * children in the order div1, ibBack, rlBleSwitch, rlTitle, switchButton and stops at the first
 * one that is absent.
 */
package com.zalrevio.ykxjlib.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.view.SwitchButton;

public final class YkxjActivityBadgeSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so a view of any type with id div1 satisfies the lookup.
   */
  @NonNull
  public final View div1;

  @NonNull
  public final ImageView ibBack;

  @NonNull
  public final RelativeLayout rlBleSwitch;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final SwitchButton switchButton;

  private YkxjActivityBadgeSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View div1, @NonNull ImageView ibBack, @NonNull RelativeLayout rlBleSwitch,
      @NonNull RelativeLayout rlTitle, @NonNull SwitchButton switchButton) {
    this.rootView = rootView;
    this.div1 = div1;
    this.ibBack = ibBack;
    this.rlBleSwitch = rlBleSwitch;
    this.rlTitle = rlTitle;
    this.switchButton = switchButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjActivityBadgeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjActivityBadgeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false because LayoutInflater would otherwise return the parent
    // instead of the new root; a true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.ykxj_activity_badge_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjActivityBadgeSettingsBinding bind(@NonNull View rootView) {
    // Name of the first view that could not be found
    String missingId;
    // Each lookup first records its field name so a break reports the right view; if rl_title is
    // absent, the first three lookups succeed and the exception reads "Missing required view with
    // ID: rlTitle".
    missingId: {
      missingId = "div1";
      View div1 = rootView.findViewById(R.id.div1);
      if (div1 == null) {
        break missingId;
      }

      missingId = "ibBack";
      ImageView ibBack = rootView.findViewById(R.id.ib_back);
      if (ibBack == null) {
        break missingId;
      }

      missingId = "rlBleSwitch";
      RelativeLayout rlBleSwitch = rootView.findViewById(R.id.rl_ble_switch);
      if (rlBleSwitch == null) {
        break missingId;
      }

      missingId = "rlTitle";
      RelativeLayout rlTitle = rootView.findViewById(R.id.rl_title);
      if (rlTitle == null) {
        break missingId;
      }

      missingId = "switchButton";
      SwitchButton switchButton = rootView.findViewById(R.id.switch_button);
      if (switchButton == null) {
        break missingId;
      }

      return new YkxjActivityBadgeSettingsBinding((ConstraintLayout) rootView, div1, ibBack,
          rlBleSwitch, rlTitle, switchButton);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
