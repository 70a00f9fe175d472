/* Plain stand-in for Firebase Auth (a sign-in service, not rebuilt here): the base of its errors. */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
