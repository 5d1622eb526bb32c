package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's e-mail provider: makes the credential a user is
 * reauthenticated with.
 */
public class EmailAuthProvider {
    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
