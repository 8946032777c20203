/*
 * Binds the title-with-tip layout, R.layout.ykxj_title_tip_view, to typed fields whose root is a
 * LinearLayout. inflate creates the tree and always delegates to bind. bind resolves seven child
 * ids one after another and returns a fully populated binding, or it throws on the first missing
 * one. Instances can only come from bind, so each field refers to a view found in that tree.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

public final class YkxjTitleTipViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btOpen;

  @NonNull
  public final ImageView btnBack;

  /**
   * A text view separate from tvTip, and both are required; a layout that provides only one of
   * them fails in bind.
   */
  @NonNull
  public final TextView neterrorTip;

  @NonNull
  public final ProgressBar pb;

  /**
   * tipLayout is a LinearLayout found inside the root and is a separate object from the
   * LinearLayout returned by getRoot, unless the root itself carries the tip_layout id.
   */
  @NonNull
  public final LinearLayout tipLayout;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  private YkxjTitleTipViewBinding(@NonNull LinearLayout rootView, @NonNull Button btOpen,
      @NonNull ImageView btnBack, @NonNull TextView neterrorTip, @NonNull ProgressBar pb,
      @NonNull LinearLayout tipLayout, @NonNull TextView tvTip, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btOpen = btOpen;
    this.btnBack = btnBack;
    this.neterrorTip = neterrorTip;
    this.pb = pb;
    this.tipLayout = tipLayout;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjTitleTipViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjTitleTipViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent fixed at false so the parent only shapes the root's layout
    // params; the manual addView attaches it, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.ykxj_title_tip_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjTitleTipViewBinding bind(@NonNull View rootView) {
    int id;
    String missingId;
    missingId: {
      id = R.id.bt_open;
      Button btOpen = rootView.findViewById(id);
      if (btOpen == null) {
        missingId = "btOpen";
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = rootView.findViewById(id);
      if (btnBack == null) {
        missingId = "btnBack";
        break missingId;
      }

      id = R.id.neterror_tip;
      TextView neterrorTip = rootView.findViewById(id);
      if (neterrorTip == null) {
        missingId = "neterrorTip";
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = rootView.findViewById(id);
      if (pb == null) {
        missingId = "pb";
        break missingId;
      }

      id = R.id.tip_layout;
      LinearLayout tipLayout = rootView.findViewById(id);
      if (tipLayout == null) {
        missingId = "tipLayout";
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        missingId = "tvTip";
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        missingId = "tvTitle";
        break missingId;
      }

      // Throws ClassCastException if the bound view is not a LinearLayout.
      return new YkxjTitleTipViewBinding((LinearLayout) rootView, btOpen, btnBack, neterrorTip, pb,
          tipLayout, tvTip, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
