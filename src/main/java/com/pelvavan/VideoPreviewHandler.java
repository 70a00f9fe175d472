package com.pelvavan;

import android.view.SurfaceHolder;

/**
 * Tracks whether the local video preview is shown; the audio-only calls of this app give it no
 * video to draw.
 */
class VideoPreviewHandler implements SurfaceHolder.Callback {

    public boolean videoPreviewActive = false;

    public void updateVideoPreview(SurfaceHolder holder) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Every size or format change of the surface goes through updateVideoPreview, so that is
        // the one place to react to it.
        updateVideoPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
