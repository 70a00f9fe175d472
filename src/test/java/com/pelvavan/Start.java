package com.pelvavan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.pelvavan.server.ProviderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): starts the provider stand-in, runs the app as the launcher does,
 * under Robolectric as the device, prints the screen that opens after the splash and saves a
 * screenshot of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The screen that the last launch opened, to pause and resume it as the system would. */
    public static ActivityController<? extends Activity> controller;

    /** The launcher's screen of the last launch. */
    public static Activity splash;

    @Test
    public void start() throws Exception {
        ProviderServer.start();
        Device.setUp();
        Activity opened = launch();
        View view = opened.getWindow().getDecorView();
        // The decor view must already be laid out. A width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen opened: " + opened.getClass().getSimpleName() + " (screenshot: target/start.png)");
    }

    /** Starts the launcher activity of the manifest and returns the screen it opens after the splash. */
    public static Activity launch() throws Exception {
        Device.startServices();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        Intent next = null;
        // The splash opens the next screen after a delay, so the loop polls for up to 10 seconds.
        // If nothing starts, next stays null and the next statement throws a NullPointerException.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            next = Shadows.shadowOf(splash).getNextStartedActivity();
        }
        controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        // This runs the work the opened screen posted before it is returned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
