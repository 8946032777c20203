/*
 * Binds the ykxj_kprogresshud_hud layout, whose root is the library's BackgroundLayout. It exposes
 * a BackgroundLayout found by ID as background, a FrameLayout container and two TextView labels.
 * bind resolves all four children before the private constructor runs, so no holder is built with
 * a missing child. getRoot returns the root typed as BackgroundLayout.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.view.progresshelper.BackgroundLayout;

public final class YkxjKprogresshudHudBinding implements ViewBinding {
  @NonNull
  private final BackgroundLayout rootView;

  @NonNull
  public final BackgroundLayout background;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView detailsLabel;

  @NonNull
  public final TextView label;

  private YkxjKprogresshudHudBinding(@NonNull BackgroundLayout rootView,
      @NonNull BackgroundLayout background, @NonNull FrameLayout container,
      @NonNull TextView detailsLabel, @NonNull TextView label) {
    // rootView and background are stored separately. Whether they are the same view depends on the
    // layout's IDs, because findViewById also tests the view it is called on.
    this.rootView = rootView;
    this.background = background;
    this.container = container;
    this.detailsLabel = detailsLabel;
    this.label = label;
  }

  @Override
  @NonNull
  public BackgroundLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjKprogresshudHudBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjKprogresshudHudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that it, and not the parent, is what bind receives.
    // addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.ykxj_kprogresshud_hud, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjKprogresshudHudBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Each step records the field name, then looks up the view and breaks out on null. The throw
    // below therefore always reports the first absent view in the order background, container,
    // detailsLabel, label.
    missing: {
      missingId = "background";
      BackgroundLayout background = (BackgroundLayout) rootView.findViewById(R.id.background);
      if (background == null) {
        break missing;
      }

      missingId = "container";
      FrameLayout container = (FrameLayout) rootView.findViewById(R.id.container);
      if (container == null) {
        break missing;
      }

      missingId = "detailsLabel";
      TextView detailsLabel = (TextView) rootView.findViewById(R.id.details_label);
      if (detailsLabel == null) {
        break missing;
      }

      missingId = "label";
      TextView label = (TextView) rootView.findViewById(R.id.label);
      if (label == null) {
        break missing;
      }

      // Throws ClassCastException if the inflated root is not a BackgroundLayout.
      return new YkxjKprogresshudHudBinding((BackgroundLayout) rootView, background, container,
          detailsLabel, label);
    }
    // The message carries the field name, such as detailsLabel, rather than the resource name
    // details_label.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
