/*
 * Plays a video file through a MediaPlayer onto a TextureView, and keeps the frame fitted to the
 * view according to a scale type. The player is created in the constructors. It receives its
 * output Surface once the view's SurfaceTexture becomes available and drops that Surface when the
 * texture is destroyed. The view size from the texture callbacks and the video size from the
 * player callback are stored in fields, and each change to either, or to the scale type, rebuilds
 * the transform matrix. Callers set a data source, which prepares synchronously, and then drive
 * start, pause, resume, stop and release.
 */
package com.cydetec.common.vr.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.cydetec.common.vr.video.transform.ScaleType;
import com.cydetec.common.vr.video.transform.Size;
import com.cydetec.common.vr.video.transform.TransformCalculator;

import java.io.FileDescriptor;
import java.io.IOException;

public class SimpleVideoView extends TextureView {

    /**
     * View size in pixels, written by the SurfaceTexture callbacks; zero until the texture first
     * becomes available.
     */
    private int mWidth;
    private int mHeight;

    /**
     * Video frame size reported by the player; zero until the first size callback, so transforms
     * computed before it use a zero video size.
     */
    private int videoWidth;
    private int videoHeight;

    private MediaPlayer mediaPlayer;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    /**
     * Tracks an explicit pause separately from isPlaying(): only pause() sets it, while start,
     * resume, stop and release clear it, so a stopped video reads as neither paused nor playing.
     */
    private boolean paused;
    private CompletionListener completionListener;
    private Surface mSurface;

    public SimpleVideoView(Context context) {
        super(context);
        init();
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mediaPlayer = new MediaPlayer();
        // Completion is forwarded only when a listener is set, and it can be set or replaced at
        // any time.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        // The player reports the decoded frame size asynchronously, so the transform is recomputed
        // here once real dimensions are known.
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                updateTransform();
            }
        });

        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // Wrapping the texture in a Surface and handing it to the player is what routes
                // decoded frames into this view; until this runs, the player has no output.
                mSurface = new Surface(surface);
                mediaPlayer.setSurface(mSurface);
                mWidth = width;
                mHeight = height;
                updateTransform();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                mWidth = width;
                mHeight = height;
                updateTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Returning true lets TextureView release the SurfaceTexture itself.
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    /**
     * The descriptor goes straight to the player, which is then prepared, so start() can follow
     * immediately after this returns without error.
     */
    public void setDataSource(FileDescriptor fileDescriptor) throws IOException {
        mediaPlayer.setDataSource(fileDescriptor);
        // prepare() is synchronous. An IOException goes to the caller, whose player stays
        // unprepared and must not be started.
        mediaPlayer.prepare();
    }

    public void setScalableType(ScaleType scalableType) {
        this.scaleType = scalableType;
        updateTransform();
    }

    public void setOnCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        paused = true;
        mediaPlayer.pause();
    }

    public void resume() {
        paused = false;
        mediaPlayer.start();
    }

    public void start() {
        paused = false;
        mediaPlayer.start();
    }

    public void stop() {
        paused = false;
        mediaPlayer.stop();
    }

    /**
     * reset() returns the player to idle before release() frees it; nothing recreates the player
     * afterwards, so this view cannot play again.
     */
    public void release() {
        paused = false;
        mediaPlayer.reset();
        mediaPlayer.release();
    }

    /**
     * Builds a new calculator from the current view and video sizes and applies the matrix it
     * returns for the scale type to the TextureView's content.
     */
    private void updateTransform() {
        TransformCalculator calculator = new TransformCalculator(new Size(mWidth, mHeight), new Size(videoWidth, videoHeight));
        setTransform(calculator.calculate(scaleType));
    }

    public interface CompletionListener {
        void onCompletion();
    }
}
