/*
 * Replacement for MediaPicker's video picker (not served here): the builder the app calls.
 * build() starts PickerActivity for a video; its path comes back in "EXTRA_VIDEO_PATH".
 */
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;

import net.alhazmy13.mediapicker.PickerActivity;

public class VideoPicker {

    public static final int VIDEO_PICKER_REQUEST_CODE = 53213;
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    public enum Mode { CAMERA, GALLERY, CAMERA_AND_GALLERY }

    public enum Directory { DEFAULT }

    public enum Extension { MP4 }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Ignored: the system content chooser always opens, never the camera.
         */
        public Builder mode(Mode mode) {
            return this;
        }

        public Builder directory(Directory directory) {
            return this;
        }

        public Builder extension(Extension extension) {
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            return this;
        }

        public void build() {
            PickerActivity.start(activity, VIDEO_PICKER_REQUEST_CODE, "video/*", EXTRA_VIDEO_PATH, ".mp4");
        }
    }
}
