/*
 * Plain stand-in for Firebase Auth (a sign-in service, not rebuilt here): phone verification.
 * verifyPhoneNumber reports onCodeSent with a verification id on the main thread; no SMS goes out,
 * and the code it "sends" is read by a test's own call to sentCode.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    static final Map<String, String> PHONES = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private static final SecureRandom RANDOM = new SecureRandom();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Timeout and activity are ignored: codes never expire, and onVerificationCompleted and
     * onVerificationFailed are never called, unlike Firebase.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        final String verificationId = UUID.randomUUID().toString();
        CODES.put(verificationId, String.format("%06d", RANDOM.nextInt(1000000)));
        PHONES.put(verificationId, phoneNumber);
        new Handler(Looper.getMainLooper()).post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    /** The last code "sent" to the phone number, or null; for tests only. */
    public static String sentCode(String phoneNumber) {
        String code = null;
        for (Map.Entry<String, String> sent : PHONES.entrySet()) {
            if (sent.getValue().equals(phoneNumber)) {
                code = CODES.get(sent.getKey());
            }
        }
        return code;
    }

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }
}
