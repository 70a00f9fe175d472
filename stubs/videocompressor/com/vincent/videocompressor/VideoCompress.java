/*
 * Plain stand-in for VideoCompressor (video transcoding, not served here): the video is copied
 * unchanged to the destination and the listener told of success, or of failure when the copy fails.
 */
package com.vincent.videocompressor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * Runs synchronously on the caller's thread, unlike the library's background task.
     */
    public static void compressVideoHigh(String srcPath, String destPath, CompressListener listener) {
        listener.onStart();
        try {
            Files.copy(new File(srcPath).toPath(), new File(destPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            listener.onProgress(100f);
            listener.onSuccess();
        } catch (IOException e) {
            listener.onFail();
        }
    }
}
