/*
 * Walks the sign-in flow through Robolectric, against a ProviderServer started for each test: the
 * number screen, the code screen, the profile form and the screens after it. Codes come from
 * PhoneAuthProvider.sentCode, or from the server's record of a call-with-code request. A test can
 * therefore type the right code, or one picked to differ from it. The code screen's timer is
 * driven by moving the main looper's clock forward, so tests can let it expire before or after a
 * code is entered.
 */
package com.pelvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.server.ProviderServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-5: from the launcher through verification, the profile form and the first screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private ProviderServer server;

    @Before
    public void setUp() throws Exception {
        server = ProviderServer.start();
        Device.setUp();
    }

    /** Types the number on the first screen and taps Verify; returns the code screen. */
    private VerificationFinal enterNumber(String number) throws Exception {
        // Without stored credentials the launch lands on the number screen, whose default prefix
        // is +1.
        VerificationStep1 step1 = (VerificationStep1) Start.launch();
        assertEquals("+1", Settings.PREFIX);
        ((EditText) step1.findViewById(R.id.ed_number)).setText(number);
        step1.findViewById(R.id.verify).performClick();
        return Ui.open(Ui.nextStarted(step1), VerificationFinal.class);
    }

    /** Lets the code screen's 61-second timer run out on the main looper's clock. */
    private static void timerRunsOut() {
        // One second past the limit, so the expiry has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(62));
    }

    private void enterCode(VerificationFinal step2, String code) {
        ((EditText) step2.findViewById(R.id.ed_number)).setText(code);
        step2.findViewById(R.id.verify).performClick();
    }

    @Test
    public void aPickedCountryStaysWhenTheScreenComesBack() throws Exception {
        VerificationStep1 step1 = (VerificationStep1) Start.launch();
        step1.findViewById(R.id.spinner_countryImage).performClick();
        Ui.pickCountry("United Kingdom");
        String picked = ((TextView) step1.findViewById(R.id.tv_prefix)).getText().toString();
        // A full stop and restart must keep the picked prefix, both on screen and in Settings.
        Start.controller.pause().stop().restart().resume();
        assertEquals(picked, ((TextView) step1.findViewById(R.id.tv_prefix)).getText().toString());
        assertEquals(picked, Settings.PREFIX);
    }

    @Test
    public void newNumberFillsTheProfileAndReachesTheMainScreen() throws Exception {
        VerificationFinal step2 = enterNumber("5552223333");
        // The code sent to the full number passes verification. A new number then gets the profile
        // form and a new-account type on the server.
        enterCode(step2, PhoneAuthProvider.sentCode("+15552223333"));
        Login login = Ui.open(Ui.nextStarted(step2), Login.class);
        assertEquals("N", server.account("15552223333").accountType);
        timerRunsOut(); // the code screen's timer ends while the form is filled

        ((EditText) login.findViewById(R.id.ed_first)).setText("Ada");
        ((EditText) login.findViewById(R.id.ed_last)).setText("Lovelace");
        ((EditText) login.findViewById(R.id.ed_email)).setText("ada@example.com");
        Ui.tap(login, "Submit");
        Intent next = Ui.nextStarted(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Submitting the profile changes the server's account type and stores credentials whose
        // password matches the server's.
        assertEquals("O", server.account("15552223333").accountType);
        assertEquals("Ada", server.account("15552223333").firstname);
        assertTrue(Utils.getLoginCredentials(RuntimeEnvironment.getApplication()));
        assertEquals(server.account("15552223333").password, Settings.PASSWORD);
    }

    @Test
    public void returningNumberSkipsTheProfileAndOffersANumber() throws Exception {
        VerificationFinal step2 = enterNumber("5551230001");
        // Here the timer runs out before the code is typed, and the code is still accepted.
        timerRunsOut();
        enterCode(step2, PhoneAuthProvider.sentCode("+15551230001"));
        Ui.until("the permission request", () -> shadowOf(step2).getLastRequestedPermission() != null);
        String[] asked = shadowOf(step2).getLastRequestedPermission().requestedPermissions;
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission but the
        // second is granted.
        int[] results = new int[asked.length];
        results[1] = PackageManager.PERMISSION_DENIED; // WRITE_EXTERNAL_STORAGE, never granted on Android 13+
        step2.onRequestPermissionsResult(1, asked, results);
        SkipActivity skip = Ui.open(Ui.nextStarted(step2), SkipActivity.class);
        // The returning account keeps the password the server already holds.
        assertEquals("Seed1pass", Settings.PASSWORD);

        Ui.tap(skip, "Skip");
        Intent main = shadowOf(skip).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Skip opens the main screen marked as a first start; Continue opens Buy_did marked as
        // coming from this screen.
        assertEquals("firstStart", main.getStringExtra("firstStart"));
        Ui.tap(skip, "Continue");
        Intent buy = shadowOf(skip).getNextStartedActivity();
        assertEquals(Buy_did.class.getName(), buy.getComponent().getClassName());
        assertEquals("FromSkip", buy.getStringExtra("FromSkip"));
    }

    @Test
    public void missedCodeOffersResend() throws Exception {
        VerificationStep1 step1 = (VerificationStep1) Start.launch();
        ((EditText) step1.findViewById(R.id.ed_number)).setText("5553334444");
        step1.findViewById(R.id.verify).performClick();
        // Back from the code screen before its time is up, and Verify again: only the new countdown counts.
        Robolectric.buildActivity(VerificationFinal.class, Ui.nextStarted(step1)).setup().pause().stop().destroy();
        Start.controller.pause().stop().restart().resume();
        step1.findViewById(R.id.verify).performClick();
        VerificationFinal step2 = Ui.open(Ui.nextStarted(step1), VerificationFinal.class);
        timerRunsOut();
        // Only one missed code is counted, from the second screen's timer.
        assertEquals(1, VerificationStep1.counterResendCode);
        assertEquals("You have missed entering authentication code.", Ui.dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.resend).performClick();
        Intent again = Ui.nextStarted(step2);
        assertEquals(VerificationFinal.class.getName(), again.getComponent().getClassName());
        // Resend opens a new code screen and finishes the old one.
        assertTrue(step2.isFinishing());
    }

    @Test
    public void callWithCodeVerifiesWithTheSpokenCode() throws Exception {
        VerificationFinal step2 = enterNumber("5554445555");
        timerRunsOut();
        // Cancelling the missed-code dialog leaves the call-with-code option enabled.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_d).performClick();
        assertTrue(step2.findViewById(R.id.lay_CallWithCode).isEnabled());
        Ui.tap(step2, "Call me with code");
        // Waits until the server has recorded a spoken code and the progress dialog has closed.
        Ui.until("the verification call", () -> server.callCode("15554445555") != null && !ShadowDialog.getLatestDialog().isShowing());
        // The ternary picks a code that cannot equal the real one, so this entry is always wrong.
        enterCode(step2, "000000".equals(server.callCode("15554445555")) ? "111111" : "000000");
        assertEquals("Invalid verification code", Ui.dialogText());
        enterCode(step2, server.callCode("15554445555"));
        Ui.open(Ui.nextStarted(step2), Login.class);
    }

    @Test
    public void numberChecksAndAttemptLimit() throws Exception {
        VerificationStep1 step1 = (VerificationStep1) Start.launch();
        step1.findViewById(R.id.verify).performClick();
        // An empty number and a five-digit one get the same prompt.
        assertEquals("Please enter number to verify", Ui.dialogText());
        ((EditText) step1.findViewById(R.id.ed_number)).setText("12345");
        step1.findViewById(R.id.verify).performClick();
        assertEquals("Please enter number to verify", Ui.dialogText());

        ((EditText) step1.findViewById(R.id.ed_number)).setText("5556667777");
        // Three verifications each open a code screen; a fourth gets the attempt-limit message and
        // starts nothing.
        for (int attempt = 1; attempt <= 3; attempt++) {
            step1.findViewById(R.id.verify).performClick();
            Ui.nextStarted(step1);
        }
        step1.findViewById(R.id.verify).performClick();
        assertEquals("You have crossed maximum attempt, please try later or reinstall your app", Ui.dialogText());
        assertEquals(null, shadowOf(step1).getNextStartedActivity());

        step1.findViewById(R.id.spinner_countryImage).performClick();
        Ui.pickCountry("United Kingdom");
        // Picking a country changes the prefix shown.
        assertEquals("+44", ((TextView) step1.findViewById(R.id.tv_prefix)).getText().toString());

        step1.findViewById(R.id.btnTV_pri).performClick();
        Intent about = shadowOf(step1).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        assertEquals("privacy", about.getStringExtra("verify"));
    }

    @Test
    public void wrongCodeAndRefusedRegistrationShowTheirMessages() throws Exception {
        VerificationFinal step2 = enterNumber("55-123");
        // As in the call-with-code test, the code typed is picked to differ from the one sent.
        enterCode(step2, "999999".equals(PhoneAuthProvider.sentCode("+155-123")) ? "000000" : "999999");
        assertTrue(Ui.dialogText().contains("verification code"));

        enterCode(step2, PhoneAuthProvider.sentCode("+155-123"));
        // The right code passes verification, but the server refuses to register this number. The
        // message must show with the progress dialog already closed.
        assertEquals("Invalid phone number", Ui.dialogText());
        assertFalse(step2.loginProgDlg.isShowing());
    }

    @Test
    public void profileNeedsNameAndEmail() throws Exception {
        // Services are started so that Login, built here on its own, gets binders when it binds.
        Device.startServices();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_first)).setText("Ada");
        // Only the first name is filled, so Submit stops at the mandatory-fields message.
        Ui.tap(login, "Submit");
        assertEquals("Please enter mandatory fields", Ui.dialogText());
    }
}
