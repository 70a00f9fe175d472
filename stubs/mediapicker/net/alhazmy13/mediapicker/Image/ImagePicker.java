/*
 * Replacement for MediaPicker's image picker (not served here): the builder the app calls.
 * build() starts PickerActivity for result 42141 on the calling activity; the picked file's path
 * comes back in "EXTRA_IMAGE_PATH". Scaling and compression are left to the app's FileCompressor.
 */
package net.alhazmy13.mediapicker.Image;

import android.app.Activity;

import net.alhazmy13.mediapicker.PickerActivity;

public class ImagePicker {

    public static final int IMAGE_PICKER_REQUEST_CODE = 42141;
    public static final String EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH";

    public enum Mode { CAMERA, GALLERY, CAMERA_AND_GALLERY }

    public enum ComperesLevel { HARD, MEDIUM, SOFT, NONE }

    public enum Directory { DEFAULT }

    public enum Extension { PNG, JPG }

    public static class Builder {
        private final Activity activity;
        private Extension extension = Extension.PNG;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Ignored: the system content chooser always opens, never the camera.
         */
        public Builder mode(Mode mode) {
            return this;
        }

        public Builder compressLevel(ComperesLevel level) {
            return this;
        }

        public Builder directory(Directory directory) {
            return this;
        }

        public Builder extension(Extension extension) {
            this.extension = extension;
            return this;
        }

        public Builder scale(int minWidth, int minHeight) {
            return this;
        }

        /**
         * Ignored: exactly one path comes back.
         */
        public Builder allowMultipleImages(boolean allow) {
            return this;
        }

        public Builder enableDebuggingMode(boolean debug) {
            return this;
        }

        public void build() {
            PickerActivity.start(activity, IMAGE_PICKER_REQUEST_CODE, "image/*", EXTRA_IMAGE_PATH,
                    "." + extension.name().toLowerCase());
        }
    }
}
