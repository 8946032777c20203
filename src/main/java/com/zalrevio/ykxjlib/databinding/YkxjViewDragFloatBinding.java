/*
 * Binds the draggable floating layout, R.layout.ykxj_view_drag_float, whose root is a
 * LinearLayout. The children are a ConstraintLayout group with a battery icon and value text, a
 * second icon and a record-time text. inflate builds the tree and delegates to bind. bind finds
 * five ids in order and returns an instance only if every one is present. Instances cannot be made
 * any other way, so callers can read each field without null checks.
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

/**
 * 可拖动view
 */
public final class YkxjViewDragFloatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Uses android.support.constraint.ConstraintLayout; bind assigns findViewById's result to this
   * type, so a cl_battery view of another class throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout clBattery;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivService;

  @NonNull
  public final TextView tvBatteryValue;

  @NonNull
  public final TextView tvRecordTime;

  private YkxjViewDragFloatBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clBattery, @NonNull ImageView ivBattery,
      @NonNull ImageView ivService, @NonNull TextView tvBatteryValue,
      @NonNull TextView tvRecordTime) {
    this.rootView = rootView;
    this.clBattery = clBattery;
    this.ivBattery = ivBattery;
    this.ivService = ivService;
    this.tvBatteryValue = tvBatteryValue;
    this.tvRecordTime = tvRecordTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjViewDragFloatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjViewDragFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView call below instead of the inflater, and needs a
    // non-null parent when true.
    View root = inflater.inflate(R.layout.ykxj_view_drag_float, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjViewDragFloatBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.cl_battery;
      ConstraintLayout clBattery = rootView.findViewById(id);
      if (clBattery == null) {
        missingId = "clBattery";
        break missingId;
      }

      id = R.id.iv_battery;
      ImageView ivBattery = rootView.findViewById(id);
      if (ivBattery == null) {
        missingId = "ivBattery";
        break missingId;
      }

      id = R.id.iv_service;
      ImageView ivService = rootView.findViewById(id);
      if (ivService == null) {
        missingId = "ivService";
        break missingId;
      }

      id = R.id.tv_battery_value;
      TextView tvBatteryValue = rootView.findViewById(id);
      if (tvBatteryValue == null) {
        missingId = "tvBatteryValue";
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = rootView.findViewById(id);
      if (tvRecordTime == null) {
        missingId = "tvRecordTime";
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a LinearLayout.
      return new YkxjViewDragFloatBinding((LinearLayout) rootView, clBattery, ivBattery, ivService,
          tvBatteryValue, tvRecordTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
