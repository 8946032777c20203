/*
 * Binds the ykxj_page_container layout, whose root is the library's PageContainer view. It holds
 * two FrameLayouts named containerView and floatView, three ImageViews and two TextViews. bind
 * finds each of the seven by ID in declaration order and throws on the first one absent. The two
 * inflate overloads differ only in whether a parent supplies layout params and whether the root is
 * added to it.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.view.PageContainer;

public final class YkxjPageContainerBinding implements ViewBinding {
  /**
   * Typed as PageContainer rather than a plain ViewGroup, so getRoot hands callers that type
   * directly.
   */
  @NonNull
  private final PageContainer rootView;

  @NonNull
  public final FrameLayout containerView;

  @NonNull
  public final FrameLayout floatView;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final ImageView ivHead;

  @NonNull
  public final ImageView ivHeadMeng;

  @NonNull
  public final TextView tvBattery;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so every instance comes from bind after all seven children have been found.
   */
  private YkxjPageContainerBinding(@NonNull PageContainer rootView,
      @NonNull FrameLayout containerView, @NonNull FrameLayout floatView,
      @NonNull ImageView ivGender, @NonNull ImageView ivHead, @NonNull ImageView ivHeadMeng,
      @NonNull TextView tvBattery, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.floatView = floatView;
    this.ivGender = ivGender;
    this.ivHead = ivHead;
    this.ivHeadMeng = ivHeadMeng;
    this.tvBattery = tvBattery;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public PageContainer getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjPageContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjPageContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the new root, which bind needs. The parent, if
    // given, still supplies layout params, and addView below does the attaching.
    View root = inflater.inflate(R.layout.ykxj_page_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjPageContainerBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is overwritten before each lookup, so at a break it names the view that just
    // failed. If iv_head_meng is absent, the message ends with ivHeadMeng even though the five
    // earlier lookups succeeded.
    missing: {
      missingId = "containerView";
      FrameLayout containerView = (FrameLayout) rootView.findViewById(R.id.container_view);
      if (containerView == null) {
        break missing;
      }

      missingId = "floatView";
      FrameLayout floatView = (FrameLayout) rootView.findViewById(R.id.float_view);
      if (floatView == null) {
        break missing;
      }

      missingId = "ivGender";
      ImageView ivGender = (ImageView) rootView.findViewById(R.id.iv_gender);
      if (ivGender == null) {
        break missing;
      }

      missingId = "ivHead";
      ImageView ivHead = (ImageView) rootView.findViewById(R.id.iv_head);
      if (ivHead == null) {
        break missing;
      }

      // ivHeadMeng and ivHead are separate lookups, so each must have its own matching ID in the
      // tree.
      missingId = "ivHeadMeng";
      ImageView ivHeadMeng = (ImageView) rootView.findViewById(R.id.iv_head_meng);
      if (ivHeadMeng == null) {
        break missing;
      }

      missingId = "tvBattery";
      TextView tvBattery = (TextView) rootView.findViewById(R.id.tv_battery);
      if (tvBattery == null) {
        break missing;
      }

      missingId = "tvName";
      TextView tvName = (TextView) rootView.findViewById(R.id.tv_name);
      if (tvName == null) {
        break missing;
      }

      // The root cast throws ClassCastException if bind is given a tree whose root is not a
      // PageContainer, even when all seven children are present.
      return new YkxjPageContainerBinding((PageContainer) rootView, containerView, floatView,
          ivGender, ivHead, ivHeadMeng, tvBattery, tvName);
    }
    // Reached only by a break, and it reports the field name rather than the layout ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
