/* Plain stand-in for Firebase Auth (a sign-in service, not rebuilt here): a wrong code or password. */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
