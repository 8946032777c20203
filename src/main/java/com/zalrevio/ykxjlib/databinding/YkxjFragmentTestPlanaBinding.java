/*
 * Gives typed access to seventeen child views of the ykxj_fragment_test_plana layout, whose root
 * is a FrameLayout. They are a TextView and ten Buttons named btnTest, a ConstraintLayout named
 * clBattery, two ImageViews, two more TextViews and a DragFloatView. inflate builds the tree and
 * defers to bind, which resolves each ID one at a time. bind constructs the binding only when all
 * seventeen are found; a single missing view aborts it with a NullPointerException naming that
 * field.
 */
package com.zalrevio.ykxjlib.databinding;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.view.DragFloatView;

public final class YkxjFragmentTestPlanaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Unlike btnTest1 to btnTest10, this one is typed TextView, so only TextView methods are
   * available on it without a cast.
   */
  @NonNull
  public final TextView btnTest;

  @NonNull
  public final Button btnTest1;

  /**
   * Fields follow the lexical order of their names, which is why btnTest10 sits between btnTest1
   * and btnTest2. The constructor and bind use the same order.
   */
  @NonNull
  public final Button btnTest10;

  @NonNull
  public final Button btnTest2;

  @NonNull
  public final Button btnTest3;

  @NonNull
  public final Button btnTest4;

  @NonNull
  public final Button btnTest5;

  @NonNull
  public final Button btnTest6;

  @NonNull
  public final Button btnTest7;

  @NonNull
  public final Button btnTest8;

  @NonNull
  public final Button btnTest9;

  @NonNull
  public final ConstraintLayout clBattery;

  /**
   * Typed as DragFloatView, so the view with ID float_view must be that class or a subclass, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final DragFloatView floatView;

  @NonNull
  public final ImageView ivBattery;

  @NonNull
  public final ImageView ivService;

  @NonNull
  public final TextView tvBatteryValue;

  @NonNull
  public final TextView tvRecordTime;

  private YkxjFragmentTestPlanaBinding(@NonNull FrameLayout rootView, @NonNull TextView btnTest,
      @NonNull Button btnTest1, @NonNull Button btnTest10, @NonNull Button btnTest2,
      @NonNull Button btnTest3, @NonNull Button btnTest4, @NonNull Button btnTest5,
      @NonNull Button btnTest6, @NonNull Button btnTest7, @NonNull Button btnTest8,
      @NonNull Button btnTest9, @NonNull ConstraintLayout clBattery,
      @NonNull DragFloatView floatView, @NonNull ImageView ivBattery, @NonNull ImageView ivService,
      @NonNull TextView tvBatteryValue, @NonNull TextView tvRecordTime) {
    this.rootView = rootView;
    this.btnTest = btnTest;
    this.btnTest1 = btnTest1;
    this.btnTest10 = btnTest10;
    this.btnTest2 = btnTest2;
    this.btnTest3 = btnTest3;
    this.btnTest4 = btnTest4;
    this.btnTest5 = btnTest5;
    this.btnTest6 = btnTest6;
    this.btnTest7 = btnTest7;
    this.btnTest8 = btnTest8;
    this.btnTest9 = btnTest9;
    this.clBattery = clBattery;
    this.floatView = floatView;
    this.ivBattery = ivBattery;
    this.ivService = ivService;
    this.tvBatteryValue = tvBatteryValue;
    this.tvRecordTime = tvRecordTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjFragmentTestPlanaBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjFragmentTestPlanaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout root as the result. Attaching is done by
    // hand so that bind never receives the parent.
    View root = inflater.inflate(R.layout.ykxj_fragment_test_plana, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjFragmentTestPlanaBinding bind(@NonNull View rootView) {
    // Each lookup records the field name reported if that view is missing.
    String missingId;
    // Each step records the field name before its lookup, so a break carries the first missing
    // name to the throw. The order is lexical: if btn_test10 and btn_test2 were both absent, the
    // message would name btnTest10, since it is looked up third.
    missingId: {
      missingId = "btnTest";
      // findViewById searches rootView and its descendants and returns null when no view has this
      // ID.
      TextView btnTest = rootView.findViewById(R.id.btn_test);
      if (btnTest == null) {
        break missingId;
      }

      missingId = "btnTest1";
      Button btnTest1 = rootView.findViewById(R.id.btn_test1);
      if (btnTest1 == null) {
        break missingId;
      }

      missingId = "btnTest10";
      Button btnTest10 = rootView.findViewById(R.id.btn_test10);
      if (btnTest10 == null) {
        break missingId;
      }

      missingId = "btnTest2";
      Button btnTest2 = rootView.findViewById(R.id.btn_test2);
      if (btnTest2 == null) {
        break missingId;
      }

      missingId = "btnTest3";
      Button btnTest3 = rootView.findViewById(R.id.btn_test3);
      if (btnTest3 == null) {
        break missingId;
      }

      missingId = "btnTest4";
      Button btnTest4 = rootView.findViewById(R.id.btn_test4);
      if (btnTest4 == null) {
        break missingId;
      }

      missingId = "btnTest5";
      Button btnTest5 = rootView.findViewById(R.id.btn_test5);
      if (btnTest5 == null) {
        break missingId;
      }

      missingId = "btnTest6";
      Button btnTest6 = rootView.findViewById(R.id.btn_test6);
      if (btnTest6 == null) {
        break missingId;
      }

      missingId = "btnTest7";
      Button btnTest7 = rootView.findViewById(R.id.btn_test7);
      if (btnTest7 == null) {
        break missingId;
      }

      missingId = "btnTest8";
      Button btnTest8 = rootView.findViewById(R.id.btn_test8);
      if (btnTest8 == null) {
        break missingId;
      }

      missingId = "btnTest9";
      Button btnTest9 = rootView.findViewById(R.id.btn_test9);
      if (btnTest9 == null) {
        break missingId;
      }

      missingId = "clBattery";
      ConstraintLayout clBattery = rootView.findViewById(R.id.cl_battery);
      if (clBattery == null) {
        break missingId;
      }

      missingId = "floatView";
      DragFloatView floatView = rootView.findViewById(R.id.float_view);
      if (floatView == null) {
        break missingId;
      }

      missingId = "ivBattery";
      ImageView ivBattery = rootView.findViewById(R.id.iv_battery);
      if (ivBattery == null) {
        break missingId;
      }

      missingId = "ivService";
      ImageView ivService = rootView.findViewById(R.id.iv_service);
      if (ivService == null) {
        break missingId;
      }

      missingId = "tvBatteryValue";
      TextView tvBatteryValue = rootView.findViewById(R.id.tv_battery_value);
      if (tvBatteryValue == null) {
        break missingId;
      }

      missingId = "tvRecordTime";
      TextView tvRecordTime = rootView.findViewById(R.id.tv_record_time);
      if (tvRecordTime == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeeded. The root cast fails with
      // ClassCastException if the layout root is not a FrameLayout.
      return new YkxjFragmentTestPlanaBinding((FrameLayout) rootView, btnTest, btnTest1, btnTest10,
          btnTest2, btnTest3, btnTest4, btnTest5, btnTest6, btnTest7, btnTest8, btnTest9, clBattery,
          floatView, ivBattery, ivService, tvBatteryValue, tvRecordTime);
    }
    // Reached only by a break, so missingId always holds the field of the failed lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
