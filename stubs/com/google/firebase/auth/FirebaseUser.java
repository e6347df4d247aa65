package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for Firebase Auth (a sign-in service, not rebuilt): a user kept in memory. */
public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    String email;

    public String getUid() {
        return uid;
    }

    /** The Google account's email, or null for a guest. */
    public String getEmail() {
        return email;
    }

    /** A token made for this user now: its uid, the time and a nonce (unsigned here). */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("uid", uid);
        claims.put("iat", System.currentTimeMillis());
        claims.put("nonce", UUID.randomUUID().toString());
        return Task.forResult(new GetTokenResult(Base64.encodeToString(
                new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP)));
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return FirebaseAuth.getInstance().link(this, credential);
    }
}
