/* Plain stand-in for Firebase Auth (a sign-in service, not rebuilt here): too many requests. */
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
