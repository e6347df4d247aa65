package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here. Users live in memory:
 * anonymous sign-in makes a new user; a Google credential signs in the user linked to that Google
 * account, making one the first time; an account links to one user only. Tasks complete at once.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, FirebaseUser> usersByGoogleEmail = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInAnonymously() {
        currentUser = new FirebaseUser();
        return Task.forResult(new AuthResult(currentUser));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Task<AuthResult> task = link(null, credential);
        if (task.isSuccessful()) {
            currentUser = task.getResult().getUser();
        }
        return task;
    }

    /** Links the Google account to user; with no user given, to the account's own user or a new one. */
    Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        String email;
        try {
            email = googleEmail(credential);
        } catch (JSONException | IllegalArgumentException e) {
            return Task.forException(new IllegalArgumentException("invalid Google ID token", e));
        }
        FirebaseUser owner = usersByGoogleEmail.get(email);
        if (user == null) {
            user = owner != null ? owner : new FirebaseUser();
        } else if (owner != null && owner != user) {
            return Task.forException(new IllegalStateException(
                    "the Google account " + email + " is already linked to another user"));
        }
        usersByGoogleEmail.put(email, user);
        user.email = email;
        return Task.forResult(new AuthResult(user));
    }

    private static String googleEmail(AuthCredential credential) throws JSONException {
        byte[] claims = Base64.decode(credential.idToken, Base64.URL_SAFE | Base64.NO_WRAP);
        return new JSONObject(new String(claims, StandardCharsets.UTF_8)).getString("email");
    }
}
