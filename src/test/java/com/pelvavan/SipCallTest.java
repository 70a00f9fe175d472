/*
 * Drives registration, outgoing and incoming calls, the ringtone and the voicemail screen end to
 * end under Robolectric, against a ProviderServer started before each test. signIn signs the
 * device in, launches the app with Start.launch and waits on the static
 * MainActivity.lastRegStatus. It then installs a log writer on the pjsua2 Endpoint that copies
 * each message it gets into sip, and tests search that list for exact SIP lines. Call progress is
 * read from the static MainActivity.currentCall, so each step polls with Ui.until instead of
 * assuming any timing.
 */
package com.pelvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvavan.Fragments_pager.Ringtones;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.pjsip.MyService;
import com.pelvavan.server.ProviderServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 11-15: registration, outgoing and incoming calls, voicemail setup and the ringtone, on the pjsua2 stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SipCallTest {

    private static final String PEER = "sip:15551230002@sip.voiceprovider.example";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The endpoint may call the log writer off the test thread while the test clears and searches
     * this list; a copy-on-write list lets add, clear and contains run at the same time without a
     * ConcurrentModificationException.
     */
    private final List<String> sip = new CopyOnWriteArrayList<>();
    private MainActivity main;
    private ProviderServer server;

    @Before
    public void setUp() throws Exception {
        server = ProviderServer.start();
        Device.setUp();
    }

    /**
     * The wait only needs the prefix "Registration", which matches both "Registration successful"
     * and "Registration failed: Unauthorized", so a sign-in with a bad password returns instead of
     * timing out. The log writer is set after that, so the first REGISTER never lands in sip.
     */
    private void signIn(String password) throws Exception {
        Device.signIn(password);
        main = (MainActivity) Start.launch();
        Ui.until("the registration", () -> MainActivity.lastRegStatus.startsWith("Registration"));
        Endpoint.instance().setLogWriter(new LogWriter() {
            @Override
            public void write(LogEntry entry) {
                sip.add(entry.getMsg());
            }
        });
    }

    private ActivityController<PelvavanAudio> screen;

    /**
     * Checks that the started intent targets PelvavanAudio before building it; the controller is
     * kept in screen so a test can destroy the call screen later.
     */
    private PelvavanAudio callScreen(Intent intent) throws Exception {
        assertEquals(PelvavanAudio.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(PelvavanAudio.class, intent).setup();
        Ui.idle();
        return screen.get();
    }

    /**
     * True only once the current call reports CONFIRMED; any exception from reading the call info
     * counts as not yet, so Ui.until keeps polling instead of failing.
     */
    private static boolean confirmed() {
        try {
            return MainActivity.currentCall != null && MainActivity.currentCall.getInfo().getStateText().equals("CONFIRMED");
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void serviceRegistersAndReRegistersOnANetworkChange() throws Exception {
        signIn("Seed1pass");
        assertEquals("Registration successful", MainActivity.lastRegStatus);
        assertEquals("Online", Settings.Registered);
        assertEquals(MyService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel(shadowOf(notifications).getNotification(1).getChannelId()));

        // Cleared so the REGISTER matched below can only come from the re-registration that the
        // connectivity broadcast triggers.
        sip.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Ui.until("a new REGISTER", () -> sip.contains("REGISTER sip:15551230001@sip.voiceprovider.example;transport=UDP -> 200"));
    }

    @Test
    public void failedRegistrationShowsOffline() throws Exception {
        signIn("");
        assertEquals("Registration failed: Unauthorized", MainActivity.lastRegStatus);
        assertEquals("Offline", Settings.Registered);
    }

    @Test
    public void outgoingCallFollowsItsStatesWithMuteSpeakerKeypadChatAndHangUp() throws Exception {
        Device.addContact(1, "Pat Peer", "+1 555 123 0002");
        signIn("Seed1pass");
        Ui.until("the app users", () -> Utils.appUser("15551230002"));
        // The dialed string keeps its leading "*"; the contact added above is what makes the call
        // screen show Pat Peer for 15551230002.
        MainActivity.makeCall(main, "*15551230002");
        PelvavanAudio audio = callScreen(Ui.nextStarted(main));
        Ui.until("the answer", SipCallTest::confirmed);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 2 is the call notification, posted once the call is up and expected gone
        // after the hang-up.
        Ui.until("the call notification", () -> shadowOf(notifications).getNotification(2) != null);
        assertEquals("Pat Peer", ((TextView) audio.findViewById(R.id.contact_name_display_name)).getText().toString());

        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.findViewById(R.id.lay_mute).performClick();
        assertTrue(audioManager.isMicrophoneMute());
        audio.findViewById(R.id.lay_speaker).performClick();
        assertTrue(audioManager.isSpeakerphoneOn());
        audio.findViewById(R.id.keypad_new).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        keypad.findViewById(R.id.button5).performClick();
        // The keypad tap has to reach the stack as a digit, seen as the log line "DTMF 5".
        assertTrue(sip.contains("DTMF 5"));

        audio.findViewById(R.id.lay_chat).performClick();
        Intent chat = Ui.nextStarted(audio);
        assertEquals("15551230002@chat-server.example", chat.getStringExtra("jid"));
        assertFalse(audio.isFinishing());

        // A second dial while a call is confirmed must not send an INVITE for the new number.
        MainActivity.makeCall(main, "*15559999999");
        assertFalse(sip.contains("INVITE sip:*15559999999@sip.voiceprovider.example"));

        audio.findViewById(R.id.buttonHangup).performClick();
        Ui.until("the hang-up", () -> MainActivity.currentCall == null);
        assertTrue(audio.isFinishing());
        assertNull(shadowOf(notifications).getNotification(2));
        screen.destroy();
        // Advances the main looper clock by six seconds so work posted with a delay around the
        // destroy runs before the wake lock is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void chosenRingtoneRingsForAnIncomingCallThatIsAnsweredWhileASecondIsRefused() throws Exception {
        signIn("Seed1pass");
        Ringtones ringtones = Robolectric.buildActivity(Ringtones.class).setup().get();
        ListView list = (ListView) ringtones.findViewById(R.id.ringtones);
        // Lets the list lay out its rows, so getChildAt(2), the third ringtone, exists.
        Ui.frame();
        list.getChildAt(2).findViewById(R.id.Radio_button).performClick();
        // The pick is saved only after the dialog's OK, after which Ringtones.getRingtone reports
        // "Ringtone 3".
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        assertEquals("Ringtone 3", Ringtones.getRingtone(app));

        MainActivity.account.receiveCall(PEER);
        PelvavanAudio audio = callScreen(Ui.nextStarted(main));
        // ring() reads Utils' private static ringPlayer, so the test can see which raw resource
        // plays and, later, that the field is null again.
        assertEquals(R.raw.ringtone3, shadowOf(ring()).getSourceResId());
        assertTrue(ring().isPlaying());
        MyCall first = MainActivity.currentCall;
        // A second call arrives while the first still rings; the sleep and idle give its handling
        // time, and currentCall staying the same object shows it was not taken.
        MainActivity.account.receiveCall("sip:15551230003@sip.voiceprovider.example");
        Thread.sleep(300);
        Ui.idle();
        assertSame(first, MainActivity.currentCall);

        audio.findViewById(R.id.buttonAccept).performClick();
        Ui.until("the answer", SipCallTest::confirmed);
        assertNull(ring());
        audio.findViewById(R.id.buttonHangup).performClick();
        Ui.until("the hang-up", () -> MainActivity.currentCall == null);

        // A third incoming call is refused with hang-up before accept; that path must also leave
        // no ring player.
        MainActivity.account.receiveCall(PEER);
        PelvavanAudio declined = callScreen(Ui.nextStarted(main));
        declined.findViewById(R.id.buttonHangup).performClick();
        Ui.until("the decline", () -> MainActivity.currentCall == null);
        assertNull(ring());
    }

    @Test
    public void voicemailSettingsAreSavedAndTheGreetingRecorded() throws Exception {
        signIn("Seed1pass");
        ActivityController<VoiceMailActivity> controller = Robolectric.buildActivity(VoiceMailActivity.class).setup();
        VoiceMailActivity voicemail = controller.get();
        // The voicemail and record rows are tapped before Save; the test then expects
        // enable_voicemail "Y" and voicefileID "1" both in the app's preferences and on the server
        // account.
        voicemail.findViewById(R.id.lay_voiceMail).performClick();
        voicemail.findViewById(R.id.lay_record).performClick();
        Ui.tap(voicemail, "Save");
        Ui.until("the saved settings", () -> "Y".equals(Utils.getPrefByKey("enable_voicemail", app)));
        assertEquals("1", Utils.getPrefByKey("voicefileID", app));
        assertEquals("1", server.account("15551230001").voicefileID);

        // The mic starts a recording call to *98 with the speaker on, and a second tap ends it.
        voicemail.findViewById(R.id.iv_mic).performClick();
        Ui.until("the recording call", SipCallTest::confirmed);
        assertTrue(sip.contains("INVITE sip:*98@sip.voiceprovider.example"));
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        voicemail.findViewById(R.id.iv_mic).performClick();
        Ui.until("the end of the recording", () -> MainActivity.currentCall == null);
        Ui.idle();

        // Back from another app, the greeting plays, and the end of its call resets the controls.
        controller.pause().resume();
        voicemail.findViewById(R.id.iv_play).performClick();
        Ui.until("the greeting call", SipCallTest::confirmed);
        // While the greeting call is up the mic stays disabled; ending the call straight on the
        // call object, not through the screen, must still re-enable it.
        assertFalse(voicemail.findViewById(R.id.iv_mic).isEnabled());
        MainActivity.currentCall.hangup(new org.pjsip.pjsua2.CallOpParam());
        Ui.until("the controls", () -> voicemail.findViewById(R.id.iv_mic).isEnabled());
    }

    private static MediaPlayer ring() throws Exception {
        Field field = Utils.class.getDeclaredField("ringPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }
}
