package com.google.firebase.auth;

/** Stand-in for Firebase Auth (a sign-in service, not rebuilt): a Google ID token to sign in with. */
public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
