/*
 * Single shared helper that shrinks media before use and reports progress through one modal
 * dialog. Videos above a size limit are compressed asynchronously by VideoCompress and handed back
 * through FileCompressedListener. Images are compressed synchronously with Compressor into JPEG at
 * quality 85. Both paths write under the external storage directory in an app-named Compressed
 * folder and dismiss the dialog before returning or calling back. Both fall back to the original
 * file when compression is skipped or fails.
 */
package com.pelvavan.xmpp_chat.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.vincent.videocompressor.VideoCompress;
import com.pelvavan.R;

import id.zelory.compressor.Compressor;

import java.io.File;

public class FileCompressor {

    /**
     * Only one dialog is tracked; showProgress dismisses any open one before showing another.
     */
    private ProgressDialog dialog;

    private FileCompressor() {

    }

    public static FileCompressor getCompressor() {
        return FileCompressorHelper.INSTANCE;
    }

    private void showProgress(Context context) {
        showProgress(context,null);
    }

    public void showProgress(Context context, String text) {
        if (dialog != null) {
            hideProgress();
        }

        // Null or empty text falls back to the default message.
        dialog = ProgressDialog.show(context, null, (text != null && text.length() > 0) ? text : "Compressing file ...");
    }

    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface FileCompressedListener{
        void onCompressCompletion(File file, boolean success);
    }


    /**
     * Compresses videos larger than the size limit into the app's Compressed folder;
     * smaller files are passed back unchanged.
     */
    public void videoCompression(final Context context, final File file, final FileCompressedListener listener) {
        // The int cast overflows for files of 2 GiB or more.
        final int bytes = (int) file.length();
        Log.e("Video", "Before compress : "+bytes);
        // The size is compared in KiB: a 20,000,000-byte file gives 19531 KiB and is compressed,
        // while a 10,000,000-byte file gives 9765 and is passed back untouched.
        final int limit = 15000;
        if (bytes/1024 > limit) {
            final File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name)+"/Compressed");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }

            // The output keeps the source's file name, so two sources with the same name share one
            // destination path.
            final String destPath = tempFile.getAbsolutePath() + "/" + (new File(file.getPath())).getName();
            VideoCompress.compressVideoHigh(file.getPath(), destPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    showProgress(context);
                }

                @Override
                public void onSuccess() {
                    final File newCompressedFile = new File(destPath);
                    hideProgress();
                    Log.e("Video", "After compress : "+(newCompressedFile.length()));
                    listener.onCompressCompletion(newCompressedFile, true);
                }

                @Override
                public void onFail() {
                    hideProgress();
                    Log.e("Video", "Failure: "+(file.length()));
                    // The failure path and the small-file branch both report false with the
                    // original file, so false means the original was kept, not always that an
                    // error occurred.
                    listener.onCompressCompletion(file, false);
                }

                @Override
                public void onProgress(float percent) {
                }
            });
        }
        else {
            Log.e("Video", "Small size file: "+(file.length()));
            listener.onCompressCompletion(file, false);
        }
    }

    /**
     * Blocks the calling thread while compressing and returns the compressed copy, or the original
     * file for PNG input or on any exception.
     */
    public File getCompressedImageFile(Context context, File imageFile) {

        showProgress(context);

        File newCompressedFile;

        Log.e("Image", "Before compress : "+(imageFile.length()));
        try {

            // The extension is taken from the path without the dot; JPEG is the default.
            String extension = MimeTypeMap.getFileExtensionFromUrl(imageFile.getAbsolutePath());
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

            final File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + context.getString(R.string.app_name)+"/Compressed");
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }

            final String destPath = tempFile.getAbsolutePath() + "/" + (new File(imageFile.getPath())).getName();

            // Matching is case-sensitive to the listed spellings, so an extension such as "Png" or
            // "gif" leaves the JPEG default in place.
            if (!TextUtils.isEmpty(extension)) {
                switch (extension) {
                    case "jpg":
                    case "jpeg":
                    case "JPEG":
                    case "JPG":
                        compressFormat = Bitmap.CompressFormat.JPEG;
                        break;

                    case "png":
                    case "PNG":
                        compressFormat = Bitmap.CompressFormat.PNG;
                        break;
                }
            }

            // PNG images are returned uncompressed after the dialog is closed.
            if (compressFormat == Bitmap.CompressFormat.PNG) {
                hideProgress();
                return imageFile;
            }

            newCompressedFile = new Compressor(context)
                    .setQuality(85)
                    .setCompressFormat(compressFormat)
                    .setDestinationDirectoryPath(destPath)
                    .compressToFile(imageFile, imageFile.getName());
            Log.e("Image", "After compress : "+(newCompressedFile.length()));
            hideProgress();
        }
        catch (Exception e) {
            // Any failure, including directory or compression errors, falls back to the original
            // file.
            newCompressedFile = imageFile;
            hideProgress();
        }
        return newCompressedFile;
    }

    private static class FileCompressorHelper {
        /**
         * Holder idiom: the instance is created when getCompressor first touches this class, and
         * class initialisation makes that happen only once.
         */
        static FileCompressor INSTANCE = new FileCompressor();
    }

}
