package com.google.firebase.auth;

/** Stand-in for Firebase Auth (a sign-in service, not rebuilt): a user's ID token. */
public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
