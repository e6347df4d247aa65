package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in (a sign-in service, not rebuilt). The sign-in intent asks for an
 * account picker; its result Intent carries the chosen account as the extras "email" and,
 * optionally, "displayName". No intent or no "email" is a cancelled sign-in.
 */
public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final int SIGN_IN_CANCELLED = 12501;

    public static Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "Google sign-in cancelled"));
        }
        return Task.forResult(new GoogleSignInAccount(email, data.getStringExtra("displayName")));
    }
}
