/*
 * Calls the app's own request code, Utils.RunAPI and Utils.getCredits2, against a ProviderServer
 * started for each test. It checks how JsonHelper, Settings and the stored preferences take the
 * replies. Each test pairs a good request with one carrying a wrong key or a wrong password, and
 * checks that the bad one changes nothing.
 */
package com.pelvavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.pelvavan.Utils.Encrypkey;
import com.pelvavan.Utils.JsonHelper;
import com.pelvavan.Utils.Settings;
import com.pelvavan.Utils.Utils;
import com.pelvavan.server.ProviderServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Requests built by the app's own code reach the provider stand-in, and the app reads its answers. */
@RunWith(RobolectricTestRunner.class)
public class ProviderRequestTest {

    private ProviderServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = ProviderServer.start();
    }

    /**
     * The registration body for one number; only the key differs between calls.
     */
    private Map<String, Object> registration(String key) {
        Map<String, Object> body = new HashMap<>();
        body.put("key", key);
        body.put("phone", "5559876543");
        body.put("prefix", "1");
        body.put("country", "United States");
        return body;
    }

    @Test
    public void registrationIsReadByJsonHelperAndAWrongKeyIsRefused() throws Exception {
        String reply = Utils.RunAPI(Settings.URL_Register, registration(Encrypkey.myProfileKey("1", "5559876543")));
        assertEquals("success", JsonHelper.getLoginJson(reply, context));
        // A successful registration fills Settings, and the password kept there is the one the
        // server stored.
        assertEquals("15559876543", Settings.SIP_USER_ID);
        assertEquals("N", Settings.AccountType);
        assertEquals(Settings.PASSWORD, server.account("15559876543").password);

        // The key is made for a different number than the body's phone, so the server answers
        // Invalid request.
        reply = Utils.RunAPI(Settings.URL_Register, registration(Encrypkey.myProfileKey("1", "5550000000")));
        assertEquals("Invalid request", JsonHelper.getLoginJson(reply, context));
    }

    @Test
    public void balanceComesFromTheServerOnlyWithTheRightKey() throws Exception {
        Utils.setLoginCredentials("15551230001", "Seed1pass", "", "us", "1", "5551230001", "", "1", context);
        TextView balance = new TextView(context);
        // The balance arrives asynchronously, so waitFor polls until the view shows it.
        Utils.getCredits2(context, balance);
        waitFor(balance, "$25.00");
        assertEquals("$25.00", Utils.getPrefByKey("Credit_api", context));

        Utils.setPrefByKey("Credit_api", "", context);
        // With the wrong password nothing may be stored. The fixed wait and one idle give any
        // reply time to arrive before the check.
        Settings.PASSWORD = "wrong";
        Utils.getCredits2(context, balance);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Utils.getPrefByKey("Credit_api", context));
    }

    static void waitFor(TextView view, String text) throws Exception {
        // Polls for up to ten seconds of real time, sleeping 50 ms and then running what the main
        // looper has queued. On timeout the assert below reports the text actually shown.
        for (long end = System.currentTimeMillis() + 10000; !text.contentEquals(view.getText()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, view.getText().toString());
    }
}
