package com.google.firebase.auth;

/** Stand-in for Firebase Auth (a sign-in service, not rebuilt): the user a sign-in gave. */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
