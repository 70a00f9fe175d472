/*
 * Replacement for MediaPicker (not served here): opens the system picker for the given type,
 * copies the picked item to a file of the app's cache and returns its path, as a List<String>, in
 * the result extra that ImagePicker or VideoPicker names.
 */
package net.alhazmy13.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Unlike MediaPicker, this activity never opens the camera and only offers the system content
 * picker. It copies the picked item byte for byte, without scaling or compressing it, and both a
 * failed copy and a cancelled pick end with RESULT_CANCELED.
 */
public class PickerActivity extends Activity {

    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_RESULT_KEY = "EXTRA_RESULT_KEY";
    public static final String EXTRA_SUFFIX = "EXTRA_SUFFIX";

    public static void start(Activity caller, int requestCode, String type, String resultKey, String suffix) {
        caller.startActivityForResult(new Intent(caller, PickerActivity.class)
                .putExtra(EXTRA_TYPE, type).putExtra(EXTRA_RESULT_KEY, resultKey).putExtra(EXTRA_SUFFIX, suffix), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType(getIntent().getStringExtra(EXTRA_TYPE))
                    .addCategory(Intent.CATEGORY_OPENABLE), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || uri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + getIntent().getStringExtra(EXTRA_SUFFIX));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file.getAbsolutePath());
            setResult(RESULT_OK, new Intent().putExtra(getIntent().getStringExtra(EXTRA_RESULT_KEY), paths));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
