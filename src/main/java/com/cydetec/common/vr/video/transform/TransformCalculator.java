package com.cydetec.common.vr.video.transform;

import android.graphics.Matrix;

/**
 * The matrix a TextureView needs to show a video with the given scale type. A TextureView
 * stretches the video over the whole view, so the matrix undoes the stretch and applies the fit,
 * around the view's centre. While a size is still unknown (0) it is the identity.
 */
public class TransformCalculator {
    private final Size viewSize;
    private final Size videoSize;

    public TransformCalculator(Size viewSize, Size videoSize) {
        this.viewSize = viewSize;
        this.videoSize = videoSize;
    }

    public Matrix calculate(ScaleType scaleType) {
        Matrix matrix = new Matrix();
        float viewW = viewSize.getWidth();
        float viewH = viewSize.getHeight();
        float videoW = videoSize.getWidth();
        float videoH = videoSize.getHeight();
        if (viewW <= 0 || viewH <= 0 || videoW <= 0 || videoH <= 0) {
            return matrix;
        }
        float fit = Math.min(viewW / videoW, viewH / videoH);
        matrix.setScale(videoW * fit / viewW, videoH * fit / viewH, viewW / 2f, viewH / 2f);
        return matrix;
    }
}
