/*
 * Checks which screen the launch path of Start.launch opens: with no saved login it is
 * VerificationStep1 and the splash finishes, and with credentials saved through
 * Utils.setLoginCredentials it is MainActivity.
 */
package com.pelvavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelvavan.Utils.CustomViewPager;
import com.pelvavan.Utils.Utils;

import com.pelvavan.server.ProviderServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        ProviderServer.start();
        Device.setUp();
    }

    @Test
    public void newUserGetsTheVerificationScreen() throws Exception {
        Activity opened = Start.launch();
        assertEquals(VerificationStep1.class, opened.getClass());
        assertTrue(Start.splash.isFinishing()); // Back does not return to it
    }

    @Test
    public void savedCredentialsOpenTheMainScreen() throws Exception {
        // Saved before the launch, since the splash chooses the next screen from them.
        Utils.setLoginCredentials("15551234567", "secret", "REF1", "us", "1", "5551234567", "", "1",
                RuntimeEnvironment.getApplication());
        Activity opened = Start.launch();
        assertEquals(MainActivity.class, opened.getClass());
        // The main screen's pager holds five pages once the login is saved.
        assertEquals(5, ((CustomViewPager) opened.findViewById(R.id.container)).getAdapter().getCount());
    }
}
