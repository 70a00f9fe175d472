/*
 * Recomputes the request key that Encrypkey.myProfileinfoKey2 builds from Settings.SIP_USER_ID,
 * Settings.PASSWORD and the random digits R it appends.
 */
package com.pelvavan.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class EncrypkeyTest {

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // Sign 1 keeps the digest positive and %032x pads leading zeros, so the hash is always 32
        // hex digits.
        return String.format("%032x", new BigInteger(1, d));
    }

    /** H = md5(md5(YEP_KEY + R) + md5(X + YEP_KEY) + R), as the server checks it. */
    private static String expected(String x, String r) throws Exception {
        return md5(md5("YOUR_YEP_KEY" + r) + md5(x + "YOUR_YEP_KEY") + r) + r;
    }

    @Test
    public void requestKeyFollowsTheSavedCredentials() throws Exception {
        assertEquals("154603a3647e9089f4931e04da3846f1d30f34", expected("15551234567secret", "123456"));

        Settings.SIP_USER_ID = "15551234567";
        Settings.PASSWORD = "secret";
        String key = Encrypkey.myProfileinfoKey2();
        // The first 32 characters are the digest, so R is the rest; the test only demands 4 to 10
        // digits.
        String r = key.substring(32);
        assertTrue(r.matches("\\d{4,10}"));
        assertEquals(expected("15551234567secret", r), key);

        // The key reads the password at call time, so changing it changes the hash.
        Settings.PASSWORD = "other";
        String changed = Encrypkey.myProfileinfoKey2();
        assertEquals(expected("15551234567other", changed.substring(32)), changed);
    }
}
