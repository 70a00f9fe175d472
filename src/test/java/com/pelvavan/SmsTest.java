/*
 * Checks SMS and MMS sending from the compose screen, the message thread and the Helper_geek
 * screen by what reaches a ProviderServer that each test starts and signs into. sent() returns the
 * server's live list of messages for account 15551230001, so tests poll its size with Ui.until and
 * then read fields of the stored entries. compose opens the compose screen and picks the second
 * sender number once the spinner's two entries have loaded. pickContact answers the contact picker
 * from a Device.CONTACTS holding one entry.
 */
package com.pelvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvavan.Utils.Helper_geek;
import com.pelvavan.Utils.Utils;
import com.pelvavan.server.ProviderServer;
import com.pelvavan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Jobs 17-19: composing SMS and MMS, the message thread, and the SMS fragment. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ProviderServer server;

    @Before
    public void signedIn() throws Exception {
        server = ProviderServer.start();
        Device.setUp();
        Device.signIn("Seed1pass");
    }

    private List<Store.Msg> sent() {
        return server.account("15551230001").messages;
    }

    /** Opens the compose screen for the number, with the user's virtual number as the sender. */
    static MMSActivity compose(String number) throws Exception {
        MMSActivity mms = Robolectric.buildActivity(MMSActivity.class, new Intent(RuntimeEnvironment.getApplication(), MMSActivity.class).putExtra("Number", number)).setup().get();
        Spinner from = (Spinner) mms.findViewById(R.id.sp_partList);
        // The sender list fills in asynchronously, so selecting index 1 waits until both entries
        // are there; index 1 is the sender 15557000001 checked below.
        Ui.until("the sender numbers", () -> from.getAdapter() != null && from.getAdapter().getCount() == 2);
        from.setSelection(1);
        Ui.frame();
        return mms;
    }

    @Test
    public void smsGoesToEveryNumberAndTheImageOnlyWithTheNextMessage() throws Exception {
        MMSActivity mms = compose("15551230002");
        ((EditText) mms.findViewById(R.id.send_num)).setText("15551230002,447700900123");
        ((EditText) mms.findViewById(R.id.send_msg)).setText("See you at 6");
        // Two comma-separated numbers give two stored messages in the order typed: entry 1 goes to
        // 447700900123, and both come from the chosen sender.
        Ui.tap(mms, "Send");
        Ui.until("the SMS", () -> sent().size() == 2);
        assertEquals("447700900123", sent().get(1).toNumber);
        assertEquals("15557000001", sent().get(0).fromNumber);
        Ui.until("the confirmation", () -> "SMS_sent_successfully".equals(ShadowToast.getTextOfLatestToast()));

        // ImageIO writes a real 40 by 30 JPEG into the cache, so the path handed back by the
        // picker names an existing image file.
        File picture = new File(app.getCacheDir(), "picked.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        mms.findViewById(R.id.iv_upload).performClick();
        Intent picker = shadowOf(mms).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // The picker's answer carries the path list under EXTRA_IMAGE_PATH, the extra the compose
        // screen reads the picked images from.
        shadowOf(mms).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_IMAGE_PATH", paths));
        ((EditText) mms.findViewById(R.id.send_num)).setText("15551230002");
        ((EditText) mms.findViewById(R.id.send_msg)).setText("The map");
        Ui.tap(mms, "Send");
        Ui.until("the MMS", () -> sent().size() == 3);
        assertTrue(sent().get(2).image.endsWith(".jpg"));

        ((EditText) mms.findViewById(R.id.send_msg)).setText("Thanks");
        Ui.tap(mms, "Send");
        Ui.until("the next SMS", () -> sent().size() == 4);
        // The attachment goes out once: the message after the MMS is stored with an empty image.
        assertEquals("", sent().get(3).image);
    }

    @Test
    public void composeChecksAndARefusedSend() throws Exception {
        // Three sends, each missing one thing, must show three different dialogs: no number, then
        // no message, then the number 123, which is rejected.
        MMSActivity mms = compose("");
        ((EditText) mms.findViewById(R.id.send_msg)).setText("Hello");
        Ui.tap(mms, "Send");
        assertEquals("Enter number to conference", Ui.dialogText());
        ((EditText) mms.findViewById(R.id.send_num)).setText("15551230002");
        ((EditText) mms.findViewById(R.id.send_msg)).setText("");
        Ui.tap(mms, "Send");
        assertEquals("Please enter message", Ui.dialogText());
        ((EditText) mms.findViewById(R.id.send_num)).setText("123");
        ((EditText) mms.findViewById(R.id.send_msg)).setText("Hello");
        Ui.tap(mms, "Send");
        assertEquals("Invalid number", Ui.dialogText());
    }

    @Test
    public void threadShowsHistorySendsTheTypedTextAndCopies() throws Exception {
        MMSActivity mms = compose("15551230002");
        ((EditText) mms.findViewById(R.id.send_msg)).setText("First");
        Ui.tap(mms, "Send");
        Ui.until("the SMS", () -> sent().size() == 1);
        // Fixes the stored time so the row's text can be compared with Ui.shownTime, which
        // converts the same UTC string into the device's zone.
        sent().get(0).date = "2026-12-13 12:30:00"; // 24-hour, UTC, as the server writes it

        MMS_ChatActivity thread = Robolectric.buildActivity(MMS_ChatActivity.class, new Intent(app, MMS_ChatActivity.class)
                .putExtra("Fromnumber", "15557000001").putExtra("Tonumber", "15551230002")).setup().get();
        ListView history = (ListView) thread.findViewById(R.id.chatMessagesRecyclerView);
        // The thread loads its history from the server, so the test waits for the one row before
        // reading it.
        Ui.until("the history", () -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        Ui.frame();
        assertEquals(Ui.shownTime("2026-12-13 12:30:00"), ((TextView) history.getChildAt(0).findViewById(R.id.messageCreatedAtTextView)).getText().toString());

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Puts other text on the clipboard first, so the long-click check shows that the row's
        // text replaced it.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "copied text"));
        ((EditText) thread.findViewById(R.id.chatSendMessageEditText)).setText("Second");
        thread.findViewById(R.id.chatSendMessageButton).performClick();
        Ui.until("the reply", () -> sent().size() == 2);
        assertEquals("Second", sent().get(1).message);
        // Once the reply is stored the thread reloads and shows both messages, with First still in
        // row 0.
        Ui.until("the refreshed history", () -> history.getAdapter().getCount() == 2);

        Ui.frame();
        history.getChildAt(0).performLongClick();
        assertEquals("First", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void smsFragmentSendsAndClearsItsFields() throws Exception {
        Helper_geek screen = Robolectric.buildActivity(Helper_geek.class).setup().get();
        Ui.idle();
        ((EditText) screen.findViewById(R.id.send_num)).setText("15551230002");
        ((EditText) screen.findViewById(R.id.send_msg)).setText("Bulk hello");
        // Submit sends, clears the message field and shows a toast; the test waits on the clear
        // since it does not happen at once.
        screen.findViewById(R.id.submit).performClick();
        Ui.until("the SMS", () -> sent().size() == 1);
        Ui.until("the cleared message", () -> ((EditText) screen.findViewById(R.id.send_msg)).getText().length() == 0);
        assertEquals("SMS sent successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bulkSmsTakesPickedContactsOnlyOnce() throws Exception {
        Helper_geek screen = Robolectric.buildActivity(Helper_geek.class).setup().get();
        Ui.idle();
        EditText numbers = (EditText) screen.findViewById(R.id.send_num);
        // Each pick appends the contact's number without "+" and spaces, joined by commas: "+1 555
        // 123 0002" and "+44 7700 900123" become "15551230002,447700900123".
        pickContact(screen, "+1 555 123 0002");
        pickContact(screen, "+44 7700 900123");
        assertEquals("15551230002,447700900123", numbers.getText().toString());
        ((EditText) screen.findViewById(R.id.send_msg)).setText("Bulk hello");
        screen.findViewById(R.id.submit).performClick();
        Ui.until("the cleared numbers", () -> numbers.getText().length() == 0);
        assertEquals(2, sent().size());
        // After a submit clears the field, a new pick starts a fresh list instead of adding to the
        // earlier picks.
        pickContact(screen, "+1 555 123 0003");
        assertEquals("15551230003", numbers.getText().toString());
    }

    private static void pickContact(Activity screen, String number) {
        // Clears Device.CONTACTS and adds one entry, so the contact query behind the picker result
        // can only return this number.
        Device.CONTACTS.clear();
        Device.addContact(1, "Someone", number);
        screen.findViewById(R.id.choosecontact).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.provider.ContactsContract.Contacts.CONTENT_URI));
        Ui.idle();
    }
}
