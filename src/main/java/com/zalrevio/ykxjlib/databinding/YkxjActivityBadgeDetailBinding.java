/*
 * Binds the badge detail layout to typed fields. inflate builds the view tree from the layout
 * resource, and bind looks up nine child views by id and wraps them together with the root. The
 * first missing child stops construction with a NullPointerException naming its field, so every
 * public field is non-null once an instance exists. getRoot hands back the ConstraintLayout that
 * was passed to bind.
 */
package com.zalrevio.ykxjlib.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.view.BleItemView;
import com.zalrevio.ykxjlib.ui.view.PercentView;
import com.zalrevio.ykxjlib.ui.view.TitleView;

public final class YkxjActivityBadgeDetailBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; it is not one of the nine looked-up
   * children.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BleItemView bivId;

  @NonNull
  public final BleItemView bivVersion;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final PercentView pvBattery;

  @NonNull
  public final PercentView pvMemory;

  @NonNull
  public final TitleView tl;

  @NonNull
  public final TextView tvBleName;

  @NonNull
  public final TextView tvSettings;

  private YkxjActivityBadgeDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull BleItemView bivId, @NonNull BleItemView bivVersion, @NonNull ConstraintLayout cl,
      @NonNull ImageView iv, @NonNull PercentView pvBattery, @NonNull PercentView pvMemory,
      @NonNull TitleView tl, @NonNull TextView tvBleName, @NonNull TextView tvSettings) {
    this.rootView = rootView;
    this.bivId = bivId;
    this.bivVersion = bivVersion;
    this.cl = cl;
    this.iv = iv;
    this.pvBattery = pvBattery;
    this.pvMemory = pvMemory;
    this.tl = tl;
    this.tvBleName = tvBleName;
    this.tvSettings = tvSettings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjActivityBadgeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjActivityBadgeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the call returns the new root that bind needs; attachment happens
    // below through addView, which throws NullPointerException when attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.ykxj_activity_badge_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjActivityBadgeDetailBinding bind(@NonNull View rootView) {
    // Name of the first view that could not be found
    String missingId;
    // Any failed lookup uses break to jump to the throw below, carrying the name last stored in
    // missingId. For example, if biv_version is absent, bivId is found, missingId becomes
    // "bivVersion", and the message ends in "bivVersion".
    missingId: {
      missingId = "bivId";
      BleItemView bivId = rootView.findViewById(R.id.biv_id);
      if (bivId == null) {
        break missingId;
      }

      missingId = "bivVersion";
      BleItemView bivVersion = rootView.findViewById(R.id.biv_version);
      if (bivVersion == null) {
        break missingId;
      }

      missingId = "cl";
      ConstraintLayout cl = rootView.findViewById(R.id.cl);
      if (cl == null) {
        break missingId;
      }

      missingId = "iv";
      ImageView iv = rootView.findViewById(R.id.iv);
      if (iv == null) {
        break missingId;
      }

      missingId = "pvBattery";
      PercentView pvBattery = rootView.findViewById(R.id.pv_battery);
      if (pvBattery == null) {
        break missingId;
      }

      missingId = "pvMemory";
      PercentView pvMemory = rootView.findViewById(R.id.pv_memory);
      if (pvMemory == null) {
        break missingId;
      }

      missingId = "tl";
      TitleView tl = rootView.findViewById(R.id.tl);
      if (tl == null) {
        break missingId;
      }

      missingId = "tvBleName";
      TextView tvBleName = rootView.findViewById(R.id.tv_ble_name);
      if (tvBleName == null) {
        break missingId;
      }

      missingId = "tvSettings";
      TextView tvSettings = rootView.findViewById(R.id.tv_settings);
      if (tvSettings == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast throws ClassCastException if the
      // given root is not a ConstraintLayout.
      return new YkxjActivityBadgeDetailBinding((ConstraintLayout) rootView, bivId, bivVersion, cl,
          iv, pvBattery, pvMemory, tl, tvBleName, tvSettings);
    }
    // The message uses the Java field name, such as bivId, not the resource id name biv_id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
