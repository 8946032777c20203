/*
 * Binds the player controller layout, R.layout.ykxj_rxffmpeg_player_controller, to typed fields so
 * callers can reach its controls without repeated lookups. Both inflate overloads build the view
 * tree and pass its root to bind. bind resolves eight child ids in a fixed order and stores them
 * with the root in a new instance. The constructor is private, so every instance comes from bind
 * and holds a non-null reference for each control. A layout lacking any of these ids throws in
 * bind instead of producing a partly filled object.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;

/**
 * 控制层ui
 */
public final class YkxjRxffmpegPlayerControllerBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, so callers get the top-level RelativeLayout type instead
   * of a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bottomPanel;

  @NonNull
  public final ImageView ivFullscreen;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The seek bar the user can drag, separate from the plain ProgressBar held in progressBar; bind
   * requires both to exist.
   */
  @NonNull
  public final SeekBar progressView;

  @NonNull
  public final FrameLayout repeatPlay;

  @NonNull
  public final TextView timeView;

  private YkxjRxffmpegPlayerControllerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomPanel, @NonNull ImageView ivFullscreen,
      @NonNull ImageView ivMute, @NonNull ImageView ivPlay, @NonNull ProgressBar progressBar,
      @NonNull SeekBar progressView, @NonNull FrameLayout repeatPlay, @NonNull TextView timeView) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.ivFullscreen = ivFullscreen;
    this.ivMute = ivMute;
    this.ivPlay = ivPlay;
    this.progressBar = progressBar;
    this.progressView = progressView;
    this.repeatPlay = repeatPlay;
    this.timeView = timeView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjRxffmpegPlayerControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout params from the XML have no container to resolve
    // against, so the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjRxffmpegPlayerControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed to the inflater as false and handled by addView below, so
    // parent only supplies layout params for the root; a true attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.ykxj_rxffmpeg_player_controller, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjRxffmpegPlayerControllerBinding bind(@NonNull View rootView) {
    // Each lookup runs in order, and the first id that is not found breaks out of the labeled
    // block with its field name. If both iv_mute and time_view were absent, only "ivMute" would be
    // reported, because the later checks never run.
    int id;
    String missingId;
    missingId: {
      id = R.id.bottomPanel;
      RelativeLayout bottomPanel = rootView.findViewById(id);
      if (bottomPanel == null) {
        missingId = "bottomPanel";
        break missingId;
      }

      id = R.id.iv_fullscreen;
      ImageView ivFullscreen = rootView.findViewById(id);
      if (ivFullscreen == null) {
        missingId = "ivFullscreen";
        break missingId;
      }

      id = R.id.iv_mute;
      ImageView ivMute = rootView.findViewById(id);
      if (ivMute == null) {
        missingId = "ivMute";
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = rootView.findViewById(id);
      if (ivPlay == null) {
        missingId = "ivPlay";
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        missingId = "progressBar";
        break missingId;
      }

      id = R.id.progress_view;
      SeekBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        missingId = "progressView";
        break missingId;
      }

      id = R.id.repeatPlay;
      FrameLayout repeatPlay = rootView.findViewById(id);
      if (repeatPlay == null) {
        missingId = "repeatPlay";
        break missingId;
      }

      id = R.id.time_view;
      TextView timeView = rootView.findViewById(id);
      if (timeView == null) {
        missingId = "timeView";
        break missingId;
      }

      // The cast requires the passed view to be the layout's RelativeLayout root; binding a view
      // of any other type throws ClassCastException here.
      return new YkxjRxffmpegPlayerControllerBinding((RelativeLayout) rootView, bottomPanel,
          ivFullscreen, ivMute, ivPlay, progressBar, progressView, repeatPlay, timeView);
    }
    // Only a break reaches this line, so missingId is always set; the message uses the Java field
    // name, for example "ivFullscreen" rather than iv_fullscreen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
