/*
 * Binds the layout R.layout.ykxj_view_ble_percent, exposing an icon, two text views and a
 * LinearLayout container under a ConstraintLayout root. inflate builds the tree and hands the root
 * to bind. bind resolves four ids in a fixed order and either returns an instance holding all of
 * them or throws naming the first that is absent. The icon and text ids match those used by
 * YkxjViewBleItemBinding, so a layout containing the same ids is looked up the same way.
 */
package com.zalrevio.ykxjlib.databinding;

import android.support.constraint.ConstraintLayout;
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

public final class YkxjViewBlePercentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * The only extra lookup compared with the item binding; bind fails if ll_percent_container is
   * not in the tree.
   */
  @NonNull
  public final LinearLayout llPercentContainer;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvValue;

  private YkxjViewBlePercentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull LinearLayout llPercentContainer, @NonNull TextView tvName,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.llPercentContainer = llPercentContainer;
    this.tvName = tvName;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjViewBlePercentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjViewBlePercentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the addView call below attaches the root
    // and requires a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.ykxj_view_ble_percent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjViewBlePercentBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        missingId = "ivIcon";
        break missingId;
      }

      id = R.id.ll_percent_container;
      LinearLayout llPercentContainer = rootView.findViewById(id);
      if (llPercentContainer == null) {
        missingId = "llPercentContainer";
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        missingId = "tvName";
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = rootView.findViewById(id);
      if (tvValue == null) {
        missingId = "tvValue";
        break missingId;
      }

      // The root must be an android.support.constraint.ConstraintLayout or this cast throws
      // ClassCastException.
      return new YkxjViewBlePercentBinding((ConstraintLayout) rootView, ivIcon, llPercentContainer,
          tvName, tvValue);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
