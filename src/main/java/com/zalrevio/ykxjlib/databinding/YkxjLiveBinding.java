/*
 * Binds the ykxj_live layout, a FrameLayout root with thirteen children. These are five TextViews
 * named btnCamera to btnVr, the two LiveVideoViews callerDisplayView and myDisplayView, three
 * LinearLayouts, the ImageView ivCallerPortrait, and the TextViews tvCallerName and tvTime. bind
 * looks up all thirteen in declaration order and builds the holder only if every lookup succeeds.
 * Both inflate overloads end in bind, so a holder from either path has the same non-null fields.
 * getRoot returns the root typed as FrameLayout.
 */
package com.zalrevio.ykxjlib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.view.LiveVideoView;

public final class YkxjLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnCamera;

  @NonNull
  public final TextView btnFinish;

  @NonNull
  public final TextView btnVideo;

  @NonNull
  public final TextView btnVoice;

  @NonNull
  public final TextView btnVr;

  @NonNull
  public final LiveVideoView callerDisplayView;

  @NonNull
  public final LinearLayout callerView;

  @NonNull
  public final LinearLayout handleView;

  @NonNull
  public final ImageView ivCallerPortrait;

  @NonNull
  public final LiveVideoView myDisplayView;

  @NonNull
  public final LinearLayout placeholderView;

  @NonNull
  public final TextView tvCallerName;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so the only way to get an instance is through bind or inflate, each of which has
   * confirmed that every view passed here exists.
   */
  private YkxjLiveBinding(@NonNull FrameLayout rootView, @NonNull TextView btnCamera,
      @NonNull TextView btnFinish, @NonNull TextView btnVideo, @NonNull TextView btnVoice,
      @NonNull TextView btnVr, @NonNull LiveVideoView callerDisplayView,
      @NonNull LinearLayout callerView, @NonNull LinearLayout handleView,
      @NonNull ImageView ivCallerPortrait, @NonNull LiveVideoView myDisplayView,
      @NonNull LinearLayout placeholderView, @NonNull TextView tvCallerName,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnCamera = btnCamera;
    this.btnFinish = btnFinish;
    this.btnVideo = btnVideo;
    this.btnVoice = btnVoice;
    this.btnVr = btnVr;
    this.callerDisplayView = callerDisplayView;
    this.callerView = callerView;
    this.handleView = handleView;
    this.ivCallerPortrait = ivCallerPortrait;
    this.myDisplayView = myDisplayView;
    this.placeholderView = placeholderView;
    this.tvCallerName = tvCallerName;
    this.tvTime = tvTime;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, so callers can use FrameLayout methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YkxjLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container until someone adds it to
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static YkxjLiveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The last argument is false so that the inflater returns the new root. With true it would
    // return the parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.ykxj_live, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YkxjLiveBinding bind(@NonNull View rootView) {
    // Holds the field name of the view being looked up, reported if it is missing.
    String missingId;
    // Thirteen lookups follow one pattern: record the field name in missingId, call findViewById,
    // and break out of the labeled block on null. Only the first missing view is reported. If both
    // btn_voice and tv_time are absent, the message names btnVoice and tv_time is never looked up.
    missing: {
      missingId = "btnCamera";
      TextView btnCamera = (TextView) rootView.findViewById(R.id.btn_camera);
      if (btnCamera == null) {
        break missing;
      }

      missingId = "btnFinish";
      TextView btnFinish = (TextView) rootView.findViewById(R.id.btn_finish);
      if (btnFinish == null) {
        break missing;
      }

      missingId = "btnVideo";
      TextView btnVideo = (TextView) rootView.findViewById(R.id.btn_video);
      if (btnVideo == null) {
        break missing;
      }

      missingId = "btnVoice";
      TextView btnVoice = (TextView) rootView.findViewById(R.id.btn_voice);
      if (btnVoice == null) {
        break missing;
      }

      missingId = "btnVr";
      TextView btnVr = (TextView) rootView.findViewById(R.id.btn_vr);
      if (btnVr == null) {
        break missing;
      }

      missingId = "callerDisplayView";
      // The cast needs the view with ID caller_display_view to be a LiveVideoView or a subclass;
      // otherwise it throws ClassCastException rather than the NullPointerException below.
      LiveVideoView callerDisplayView = (LiveVideoView) rootView.findViewById(R.id.caller_display_view);
      if (callerDisplayView == null) {
        break missing;
      }

      missingId = "callerView";
      LinearLayout callerView = (LinearLayout) rootView.findViewById(R.id.caller_view);
      if (callerView == null) {
        break missing;
      }

      missingId = "handleView";
      LinearLayout handleView = (LinearLayout) rootView.findViewById(R.id.handle_view);
      if (handleView == null) {
        break missing;
      }

      missingId = "ivCallerPortrait";
      ImageView ivCallerPortrait = (ImageView) rootView.findViewById(R.id.iv_caller_portrait);
      if (ivCallerPortrait == null) {
        break missing;
      }

      missingId = "myDisplayView";
      // myDisplayView is looked up separately from callerDisplayView, so the two fields hold
      // different views only if the layout gives them different IDs.
      LiveVideoView myDisplayView = (LiveVideoView) rootView.findViewById(R.id.my_display_view);
      if (myDisplayView == null) {
        break missing;
      }

      missingId = "placeholderView";
      LinearLayout placeholderView = (LinearLayout) rootView.findViewById(R.id.placeholder_view);
      if (placeholderView == null) {
        break missing;
      }

      missingId = "tvCallerName";
      TextView tvCallerName = (TextView) rootView.findViewById(R.id.tv_caller_name);
      if (tvCallerName == null) {
        break missing;
      }

      missingId = "tvTime";
      TextView tvTime = (TextView) rootView.findViewById(R.id.tv_time);
      if (tvTime == null) {
        break missing;
      }

      // Reached only after all thirteen checks pass. The root cast throws ClassCastException if
      // the tree's root is not a FrameLayout.
      return new YkxjLiveBinding((FrameLayout) rootView, btnCamera, btnFinish, btnVideo, btnVoice,
          btnVr, callerDisplayView, callerView, handleView, ivCallerPortrait, myDisplayView,
          placeholderView, tvCallerName, tvTime);
    }
    // Runs only after a break, so missingId always holds one of the thirteen field names, never an
    // unset value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
