/*
 * Gives typed access to the ykxj_fragment_vrweb layout: a LinearLayout root with one LinearLayout
 * child bound as vp. inflate creates the tree, and bind looks up that child. bind returns a
 * binding only when the child exists and otherwise throws a NullPointerException naming vp.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

public final class YkxjFragmentVrwebBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout vp;

  private YkxjFragmentVrwebBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout vp) {
    this.rootView = rootView;
    this.vp = vp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjFragmentVrwebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjFragmentVrwebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ykxj_fragment_vrweb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjFragmentVrwebBinding bind(@NonNull View rootView) {
    String missingId;
    // Even with a single lookup, the labeled block is used, so a missing vp gives the same message
    // format as the other bindings.
    missingId: {
      missingId = "vp";
      // findViewById also checks rootView itself, so a root carrying the vp ID would be returned
      // as vp.
      LinearLayout vp = rootView.findViewById(R.id.vp);
      if (vp == null) {
        break missingId;
      }
      return new YkxjFragmentVrwebBinding((LinearLayout) rootView, vp);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
