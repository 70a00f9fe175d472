/*
 * Plain stand-in for Firebase Auth (a sign-in service, not rebuilt here): phone sign-in succeeds
 * only with the code sent for the verification id; e-mail accounts live in this process.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unlike Firebase Auth, which keeps accounts on its servers, this class keeps e-mail accounts and
 * the signed-in user only in this process, and a user's uid is "email:" or "phone:" followed by
 * the address or number.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String code = PhoneAuthProvider.CODES.get(String.valueOf(credential.verificationId));
        if (code == null || !code.equals(credential.code)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The verification code from SMS/TOTP is invalid. Please check and enter the correct verification code again."));
        }
        return signedIn("phone:" + PhoneAuthProvider.PHONES.get(credential.verificationId));
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (passwords.putIfAbsent(email, password) != null) {
            // Firebase reports a taken address as FirebaseAuthUserCollisionException; this class
            // fails with a plain FirebaseException.
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        return signedIn("email:" + email);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!password.equals(passwords.get(email))) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The password is invalid or the user does not have a password."));
        }
        return signedIn("email:" + email);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    private Task<AuthResult> signedIn(String uid) {
        final FirebaseUser user = new FirebaseUser(uid);
        currentUser = user;
        return Tasks.forResult((AuthResult) () -> user);
    }
}
