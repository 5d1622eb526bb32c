package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's credential: an e-mail address and its password.
 */
public class AuthCredential {
    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
