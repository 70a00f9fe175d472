/*
 * Drives the conference screens under Robolectric against a local ProviderServer, checking the
 * server's conference records alongside what is shown on screen. The open helper enables the
 * conference feature, builds ConferenceActivity, keeps its controller and waits until the sender
 * spinner holds two entries, of which index 1 is the account's number. Tests start a conference,
 * add and remove participants, check the start checks, read the conference and participant
 * histories, and check the dialling prefix after a contact is picked. @Before clears the stored
 * conference name so that the check after starting sees the new one.
 */
package com.pelvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.server.ProviderServer;
import com.pelvavan.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import java.util.List;

/** Jobs 20-21: a conference with live participants, and its history. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {

    /**
     * Application context, used here to read and write preferences through Utils.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ProviderServer server;

    @Before
    public void signedIn() throws Exception {
        server = ProviderServer.start();
        Device.setUp();
        Device.signIn("Seed1pass");
        // Cleared so that the check below sees the name written when the conference starts.
        Utils.setPrefByKey("Conf_name", "", app);
    }

    /**
     * Kept in a field so that a test can pause and resume the screen it opened.
     */
    private ActivityController<ConferenceActivity> controller;

    private ConferenceActivity open() throws Exception {
        // Set before the screen is built, since it is only read once the activity is created.
        Settings.check_conference = true;
        controller = Robolectric.buildActivity(ConferenceActivity.class).setup();
        ConferenceActivity conference = controller.get();
        Spinner from = (Spinner) conference.findViewById(R.id.sp_partList);
        // Two entries: index 0 is not a number, because Start then asks to select one, and index 1
        // sends from "15557000001".
        Ui.until("the sender numbers", () -> from.getAdapter() != null && from.getAdapter().getCount() == 2);
        return conference;
    }

    /**
     * Participants of the account's first conference, read again on each call so that waits see
     * live changes.
     */
    private List<Store.Participant> participants() {
        return server.account("15551230001").conferences.get(0).participants;
    }

    @Test
    public void conferenceStartsWithLiveParticipantsAddedAndRemoved() throws Exception {
        ConferenceActivity conference = open();
        ((Spinner) conference.findViewById(R.id.sp_partList)).setSelection(1);
        Ui.frame();
        ((EditText) conference.findViewById(R.id.ed_name)).setText("Standup");
        ((EditText) conference.findViewById(R.id.ed_number2)).setText("+15551230002");
        Ui.tap(conference, "Start");
        Ui.until("the conference", () -> !server.account("15551230001").conferences.isEmpty());
        // "+15551230002" is stored as "15551230002", without the plus.
        assertEquals("15551230002", participants().get(0).to);
        assertEquals("15557000001", server.account("15551230001").conferences.get(0).from);
        ListView live = (ListView) conference.findViewById(R.id.parti_list);
        Ui.until("the live list", () -> live.getAdapter() != null && live.getAdapter().getCount() == 1);
        // Starting stores the conference name in the Conf_name preference.
        assertEquals("Standup", Utils.getPrefByKey("Conf_name", app));

        ((EditText) conference.findViewById(R.id.ed_number2)).setText("447700900123");
        Ui.tap(conference, "Add");
        Ui.until("the second participant", () -> participants().size() == 2);
        // A number typed without a plus gets a leading "1", so "447700900123" is stored as
        // "1447700900123".
        assertEquals("1447700900123", participants().get(1).to);
        Ui.until("the live list", () -> live.getAdapter().getCount() == 2);

        Ui.frame();
        // Removing a participant from the live list marks them "completed" on the server rather
        // than dropping the entry.
        live.getChildAt(0).findViewById(R.id.iv_remove).performClick();
        Ui.until("the removal", () -> participants().get(0).status.equals("completed"));
    }

    @Test
    public void startChecksNameNumberAndSender() throws Exception {
        ConferenceActivity conference = open();
        // Checks run in this order: the name, then the sender number, then the participant number.
        Ui.tap(conference, "Start");
        assertEquals("Enter conference name", Ui.dialogText());
        ((EditText) conference.findViewById(R.id.ed_name)).setText("Standup");
        Ui.tap(conference, "Start");
        assertEquals("Select number", Ui.dialogText());
        ((Spinner) conference.findViewById(R.id.sp_partList)).setSelection(1);
        Ui.frame();
        Ui.tap(conference, "Start");
        assertEquals("Enter number to conference", Ui.dialogText());
    }

    @Test
    public void historyListsConferencesAndTheirParticipants() throws Exception {
        ConferenceHistoryActivity empty = Robolectric.buildActivity(ConferenceHistoryActivity.class).setup().get();
        // Before any conference exists, the history screen shows its no-record view.
        Ui.until("the empty history", () -> empty.findViewById(R.id.tv_NoRecordFound).isShown());

        ConferenceActivity conference = open();
        ((Spinner) conference.findViewById(R.id.sp_partList)).setSelection(1);
        Ui.frame();
        ((EditText) conference.findViewById(R.id.ed_name)).setText("Weekly");
        ((EditText) conference.findViewById(R.id.ed_number2)).setText("15551230002");
        Ui.tap(conference, "Start");
        Ui.until("the conference", () -> !server.account("15551230001").conferences.isEmpty());

        // A date that does not read is shown as it came; a noon one (24-hour, UTC) in the device's time.
        server.account("15551230001").conferences.get(0).created = "";
        // A new history screen is built after each change to the stored date, so the row is
        // formatted again.
        ListView unread = (ListView) Robolectric.buildActivity(ConferenceHistoryActivity.class).setup().get().findViewById(R.id.parti_list);
        Ui.until("the history", () -> unread.getAdapter() != null && unread.getAdapter().getCount() == 1);
        Ui.frame();
        assertEquals("", ((TextView) unread.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        server.account("15551230001").conferences.get(0).created = "2026-12-13 12:30:00";
        participants().get(0).joined = "2026-12-13 12:30:00";
        // Ui.shownTime gives the expected display for the noon time, used for both the conference
        // row and the participant row.
        String noon = Ui.shownTime("2026-12-13 12:30:00");

        ConferenceHistoryActivity history = Robolectric.buildActivity(ConferenceHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.parti_list);
        Ui.until("the history", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        Ui.frame();
        assertEquals(noon, ((TextView) list.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        list.getChildAt(0).performClick();
        Intent next = Ui.nextStarted(history);
        ConferenceParticipantsHistoryActivity people = Ui.open(next, ConferenceParticipantsHistoryActivity.class);
        ListView rows = (ListView) people.findViewById(R.id.parti_list);
        Ui.until("the participants", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // The participants screen gets the conference's ID in the "ConferenceID" extra.
        assertTrue(next.getStringExtra("ConferenceID").length() > 0);
        Ui.frame();
        assertEquals(noon, ((TextView) rows.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void theShownPrefixIsTheOneCalledAfterAContactIsPicked() throws Exception {
        // ALPHA2CODE is static, so the finally block resets it for later tests.
        Settings.ALPHA2CODE = "us"; // the account's country, as the profile leaves it
        try {
            ConferenceActivity conference = open();
            conference.findViewById(R.id.lay_prefix).performClick();
            // The prefix is changed to another country before a contact is picked.
            Ui.pickCountry("United Kingdom");
            Device.addContact(1, "Pat Peer", "555-123-0002");
            // Picking a contact starts a picker, and its result is handed back with the phone
            // content URI.
            conference.btnChooseContact(null);
            shadowOf(conference).receiveResult(Ui.nextStartedAny(conference), Activity.RESULT_OK,
                    new Intent().setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI));
            // Pausing and resuming the screen makes it redraw the prefix.
            controller.pause().resume();
            // The prefix on screen must match Settings.PREFIX, the one used when calling.
            assertEquals(((TextView) conference.findViewById(R.id.tv_prefix)).getText().toString(), Settings.PREFIX);
        } finally {
            Settings.ALPHA2CODE = "";
        }
    }
}
