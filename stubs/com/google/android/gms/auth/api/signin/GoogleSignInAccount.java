package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Google sign-in (not rebuilt): the chosen account and its unsigned ID token. */
public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String email, String displayName) {
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("email", email);
        claims.put("name", displayName);
        claims.put("iat", System.currentTimeMillis() / 1000);
        // Unlike Google's signed, three-part JWT ID token, this token is only the
        // base64url-encoded claims JSON.
        idToken = Base64.encodeToString(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public String getIdToken() {
        return idToken;
    }
}
