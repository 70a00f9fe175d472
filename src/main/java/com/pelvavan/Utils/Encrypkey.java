/*
 * Produces request tokens for server calls: each token method draws a fresh random integer RAND,
 * hashes the shared key with RAND, and hashes those hex digests together with RAND before
 * appending RAND in decimal. Most token methods also hash the request's own fields with the shared
 * key and put that digest between the two. The methods share no mutable state: they read only the
 * YEP_KEY constant, and two of them read the Settings user id and password, so calls can come in
 * any order. Encrypkey(...) follows the same pattern with the caller's api_key in place of
 * YEP_KEY.
 */
package com.pelvavan.Utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Encrypkey {

    // Shared key mixed into every request hash
    private static final String YEP_KEY = "YOUR_YEP_KEY";

    /**
     * Maps Math.random(), which lies in [0, 1), onto the inclusive range Min..Max: the product is
     * in [0, Max - Min + 1) and the int cast floors it. With the callers' 4000 and 1000000000 the
     * span is 999996001, which still fits an int, so results run from 4000 to 1000000000.
     */
    private static final int generateRandom(int Min, int Max) {
        double random = Math.random();
        return (int) (random * (Max - Min + 1)) + Min;

    }

    /**
     * Returns the MD5 digest of s as lowercase hex; the 16 digest bytes always give exactly 32
     * characters. A null s throws NullPointerException, which the token methods catch.
     */
    private static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes to whatever
            // that charset encodes.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension of negative bytes; without it a byte such
                // as -1 would print as ffffffff instead of ff.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // toHexString drops leading zeros, so a byte of 0x0a comes out as "a" and is
                // padded to "0a" to keep two characters per byte.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable; the empty result then feeds into the
        // outer hashes instead of failing the call.
        return "";
    }

    /**
     * Token for a username-only request. Example with RAND 123456: b = md5(YEP_KEY + "123456"), a
     * = md5(trimmed username + YEP_KEY), y = md5 of the 64 hex characters b + a followed by
     * "123456", and the result is y + "123456", 38 characters long.
     */
    public static final String forgot_EncryKey(String username) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        // RAND therefore has 4 to 10 decimal digits, so the suffix appended to the token varies in
        // length.
        RAND = String.valueOf(RANDOM);

        // A null username throws NullPointerException on trim(); the empty catch swallows it and
        // the method returns the initial empty string.
        try {
            a = md5(username.trim() + YEP_KEY);
            b = md5(YEP_KEY + RAND);
            y = md5(b + a + RAND);
            // y is always 32 hex characters, so everything after the first 32 characters of the
            // token is RAND.
            final_Str = y + RAND;
        } catch (Exception e1) {

        }
        return final_Str;
    }

    /**
     * Builds a numeric string of exactly length digits with no leading zero; for length 4 the
     * value lies between 1000 and 9999. A length of 0 throws ArrayIndexOutOfBoundsException at
     * digits[0], and a negative length throws NegativeArraySizeException.
     */
    public static String generateRandom(int length) {
        Random random = new Random();
        char[] digits = new char[length];
        // nextInt(9) gives 0..8, so adding '1' yields '1'..'9'; the later digits use nextInt(10)
        // for '0'..'9'.
        digits[0] = (char) (random.nextInt(9) + '1');
        for (int i = 1; i < length; i++) {
            digits[i] = (char) (random.nextInt(10) + '0');
        }
        return new String(digits);
    }


    /**
     * Profile token built from country and rest_encrypt, neither of them trimmed; a null argument
     * does not throw here, because string concatenation writes it as "null".
     */
    public static final String myProfileKey(String country, String rest_encrypt) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        // Starts as null rather than "", so if anything in the try fails the caller gets null,
        // unlike the methods that start from an empty string.
        String final_Str = null;
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);

        try {
            b = md5(YEP_KEY + RAND);
            a = md5(country + rest_encrypt + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("ldkjfdlfd", "aaakdjfdf_key>>" + RAND + "<<api>><");

        } catch (Exception e1) {

        }
        return final_Str;
    }

    /**
     * Login token: the field hash covers the trimmed username and password joined with no
     * separator, then YEP_KEY.
     */
    public static final String Login_EncryKey(String username, String pswd) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);

        try {
            a = md5(username.trim() + pswd.trim() + YEP_KEY);
            b = md5(YEP_KEY + RAND);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }

    /**
     * Sign-up token; the names a and b are swapped relative to the other methods, but the last
     * hash still takes the RAND digest first and the field digest second, so the layout matches
     * them.
     */
    public static final String Sign_up_EncryKey(String mobile_number, String sms_rand_no) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);

        try {
            a = md5(YEP_KEY + RAND);
            b = md5(mobile_number.trim() + sms_rand_no.trim() + YEP_KEY);
            y = md5(a + b + RAND);
            final_Str = y + RAND;

        } catch (Exception e1) {

        }
        return final_Str;
    }

    /**
     * Same formula as forgot_EncryKey, so for equal username and RAND both return the same token.
     */
    public static final String getRefer(String username) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {
            Log.e("", "keyparam---->" + RAND + "------>" + "----->----->" + username);
            b = md5(YEP_KEY + RAND);
            a = md5(username.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);

        } catch (Exception e1) {

        }
        return final_Str;
    }


    /**
     * Token with no request fields: y hashes only the RAND digest followed by RAND, so the last
     * hash has two parts instead of three.
     */
    public static final String getAllCampaigns() {
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {
            b = md5(YEP_KEY + RAND);
            y = md5(b + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }


    /**
     * The username is hashed twice in a row, e.g. "bob" gives md5("bobbob" + YEP_KEY).
     */
    public static final String getReferral_code(String username) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {

            b = md5(YEP_KEY + RAND);
            a = md5(username.trim() + username.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }

    /**
     * The field hash wraps the username in the pin on both sides: pin + username + pin + YEP_KEY,
     * all trimmed.
     */
    public static final String getReferralStatus(String username, String pin) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {
            b = md5(YEP_KEY + RAND);
            a = md5(pin.trim() + username.trim() + pin.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }

    /**
     * Computed exactly like getReferralStatus, so the two methods give equal tokens for the same
     * inputs and RAND.
     */
    public static final String getUserCampaign(String username, String pin) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {
            b = md5(YEP_KEY + RAND);
            a = md5(pin.trim() + username.trim() + pin.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }


    /**
     * Same doubled-username field hash as getReferral_code; getNotificationsHash and
     * getNotifications_status below use it too.
     */
    public static final String getNotificationCount(String username) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {
            b = md5(YEP_KEY + RAND);
            a = md5(username.trim() + username.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }

    public static final String getNotificationsHash(String username) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {
            Log.e("", "keyparam---->" + RAND + "------>" + "----->" + username);
            b = md5(YEP_KEY + RAND);
            a = md5(username.trim() + username.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }


    public static final String getNotifications_status(String username) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {

            b = md5(YEP_KEY + RAND);
            a = md5(username.trim() + username.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }


    /**
     * Field hash covers the trimmed username followed by the trimmed code.
     */
    public static final String deleteNotification(String username, String code) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {
            b = md5(YEP_KEY + RAND);
            a = md5(username.trim() + code.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }


    /**
     * Field hash covers the trimmed username followed by the trimmed refer_code.
     */
    public static final String sendRefferalCode(String username, String refer_code) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {
            Log.e("", "keyparam_sendRefferal---->" + RAND + "------>" + "----->" + username + "----->" + refer_code);
            b = md5(YEP_KEY + RAND);
            a = md5(username.trim() + refer_code.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }





    /**
     * Same field hash as forgot_EncryKey and getRefer: the trimmed username once, then YEP_KEY.
     */
    public static final String resend_refer_code(String username) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {
            Log.e("", "keyparam_sendRefferal---->" + RAND + "------>" + "---------->" + username);
            b = md5(YEP_KEY + RAND);
            a = md5(username.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
            Log.e("final", "final>" + final_Str);
        } catch (Exception e1) {

        }
        return final_Str;
    }


    /**
     * Registration token: all six fields are trimmed and joined in the order email, pin,
     * Firstname, lastname, country, mobile before YEP_KEY; changing that order changes every
     * token. Any null field makes trim() throw, and the method returns "".
     */
    public static final String getRegisterKey(String email, String pin, String Firstname, String lastname, String country, String mobile) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {

            b = md5(YEP_KEY + RAND);
            a = md5(email.trim() + pin.trim() + Firstname.trim() + lastname.trim() + country.trim() + mobile.trim() + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
        } catch (Exception e1) {

        }
        return final_Str;
    }

    public static final String SMS_EncryKey(String senderID, String country_code) {
        String a = null, b = null, y = null, RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);

        try {
            b = md5(YEP_KEY + RAND);
            y = md5(b + a + RAND);
            final_Str = y + RAND;

        } catch (Exception e1) {

        }
        return final_Str;
    }

    public static final String myBlockKey(String dest_num, String action) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        // Starts null and is set to null again in the catch, so a failed call returns null.
        String final_Str = null;
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);

        try {
            b = md5(YEP_KEY + RAND);
            y = md5(b + a + RAND);
            final_Str = y + RAND;

        } catch (Exception e1) {
            final_Str = null;
        }
        return final_Str;
    }

    public static final String Status_EncryKey(String senderID) {
        String a = null, b = null, y = null, RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);

        try {
            b = md5(YEP_KEY + RAND);
            y = md5(b + a + RAND);
            final_Str = y + RAND;

        } catch (Exception e1) {

        }
        return final_Str;
    }

    /**
     * Field hash covers only the trimmed dialcode and YEP_KEY.
     */
    public static final String Resendcode_EncryKey(String dialcode) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = "";
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);

        try {
            a = md5(dialcode.trim() + YEP_KEY);
            b = md5(YEP_KEY + RAND);
            y = md5(b + a + RAND);
            final_Str = y + RAND;

        } catch (Exception e1) {

        }
        return final_Str;
    }

    /**
     * Token keyed by the caller's api_key instead of YEP_KEY: md5(api_key + ranN) and the md5 of
     * destination code, ndd, number and api_key joined in that order are hashed with ranN, and
     * ranN is appended. Arguments are not trimmed, and null ones appear as "null" in the
     * concatenation.
     */
    public static String Encrypkey(String api_key, String dest_country_code, String dest_country_ndd, String dest_number) {

        String rest_encrypt, final_Str = "";
        String ranN = null;
        int N = generateRandom(4000, 1000000000);
        ranN = String.valueOf(N);
        Log.e("**WG0**", "val at random" + ranN);

        try {

            rest_encrypt = dest_country_code + dest_country_ndd + dest_number + api_key;

            final_Str = md5(md5(api_key + ranN) + md5(rest_encrypt) + ranN);

        } catch (Exception e1) {

        }

        Log.e("**WG0**", "val at final_Str" + final_Str + ranN);
        // ranN is appended outside the try, so if the try fails the result is just the decimal
        // random number.
        return (final_Str + ranN);
    }

    /**
     * Profile token whose field hash reads Settings.SIP_USER_ID and Settings.PASSWORD at call
     * time, so they must hold the current user's values before this is called; a failure returns
     * null.
     */
    public static final String myProfileKey() {
        String a = null;
        String b = null;
        String y = null, RAND = null;
        String final_Str = null;
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        try {
            b = md5(YEP_KEY + RAND);
            a = md5(Settings.SIP_USER_ID + Settings.PASSWORD + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
        } catch (Exception e1) {
            final_Str = null;
        }
        return final_Str;
    }

    /**
     * Same computation as myProfileKey(), with RAND also written to the log.
     */
    public static final String myProfileinfoKey2() {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = null;
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        Log.e("RAND------","RAND------"+RAND);
        try {
            b = md5(YEP_KEY + RAND);
            a = md5(Settings.SIP_USER_ID + Settings.PASSWORD + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
        } catch (Exception e1) {
            final_Str = null;
        }
        return final_Str;
    }
    /**
     * Field hash covers mob_no untrimmed, then YEP_KEY; a failure returns null.
     */
    public static final String CallVerification(String mob_no) {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = null;
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);
        Log.e("RAND------","RAND------"+RAND);
        try {
            b = md5(YEP_KEY + RAND);
            a = md5(mob_no + YEP_KEY);
            y = md5(b + a + RAND);
            final_Str = y + RAND;
        } catch (Exception e1) {
            final_Str = null;
        }
        return final_Str;
    }

    public static final String myProfileinfoKey() {
        String a = null;
        String b = null;
        String y = null;
        String RAND = null;
        String final_Str = null;
        int RANDOM = generateRandom(4000, 1000000000);
        RAND = String.valueOf(RANDOM);

        try {
            b = md5(YEP_KEY + RAND);
            y = md5(b + a + RAND);
            final_Str = y + RAND;

        } catch (Exception e1) {
            final_Str = null;
        }
        return final_Str;
    }

}
