package com.pelvavan;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers for driving screens whose work finishes on other threads. */
public class Ui {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a frame pass, so that lists lay out their rows. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Idles the main looper until the condition holds, as the app's background work finishes. */
    public static void until(String what, java.util.function.BooleanSupplier condition) throws Exception {
        // The condition is checked before any idling, so a condition that already holds returns at
        // once. After 20 seconds, the test fails and names the condition.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
            org.junit.Assert.assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
        }
    }

    /** Idles the main looper until the activity starts another of the app's screens, and returns its intent. */
    public static Intent nextStarted(Activity from) throws Exception {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            next = shadowOf(from).getNextStartedActivity();
            // Intents without a component, such as those for system screens, are taken off the
            // queue and skipped. nextStartedAny keeps them.
            if (next != null && next.getComponent() == null) {
                next = null;
            }
        }
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        return next;
    }

    /** The next activity intent the activity starts, system screens included. */
    public static Intent nextStartedAny(Activity from) throws Exception {
        idle();
        // This idles only once and does not wait.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Starts the activity that the intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) throws Exception {
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Taps a tab of the main screen and lets its page scroll in, drawing as the system would. */
    public static void tab(Activity main, String name) {
        tap(main, name);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // computeScroll is called directly to move the page, which drawing would otherwise do.
        main.findViewById(R.id.container).computeScroll();
        frame();
    }

    /** Taps the control on screen that shows this text, as a user would. */
    public static void tap(Activity activity, String text) {
        frame();
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View view : found) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            // Only views that are shown and lie within the screen width count, so text on
            // off-screen pager pages is skipped.
            boolean onScreen = view.isShown() && at[0] >= 0 && at[0] < activity.getWindow().getDecorView().getWidth();
            // The walk goes up the parents to the first clickable view. A row in an AdapterView
            // gets an item click instead.
            for (android.view.View v = view; v != null && onScreen; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null) {
                if (v.isClickable()) {
                    v.performClick();
                    return;
                }
                if (v.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                    int position = list.getPositionForView(v);
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                    return;
                }
            }
        }
        org.junit.Assert.fail("no control on screen shows " + text);
    }

    /** Taps the country in the country list dialog that is up. */
    public static void pickCountry(String name) {
        android.widget.ListView countries = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_country);
        int row = 0;
        // The first country whose name starts with the text is picked. If none matches, the loop
        // runs past the array and throws.
        while (!com.pelvavan.Utils.Settings.countryNames[row].startsWith(name)) {
            row++;
        }
        // The item click passes a null view, so the list's listener must not use it.
        countries.performItemClick(null, row, row);
    }

    /** How the lists show a server time (24-hour, UTC): "Dec 13, 2026 12:30 PM" in the device's zone. */
    public static String shownTime(String utc) throws Exception {
        java.text.SimpleDateFormat server = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        server.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        // For example, "2026-12-13 12:30:00" with the device in UTC-5 shows as "Dec 13, 2026 07:30
        // AM".
        return new java.text.SimpleDateFormat("MMM dd, yyyy hh:mm a", java.util.Locale.US).format(server.parse(utc));
    }

    /** The message of the latest dialog shown, once one with a message is up. */
    public static String dialogText() throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog with a desc view counts. After 10 seconds this returns null instead of
            // failing.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.desc) != null) {
                return ((TextView) dialog.findViewById(R.id.desc)).getText().toString();
            }
        }
        return null;
    }
}
