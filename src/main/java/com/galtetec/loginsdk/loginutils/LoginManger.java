/*
 * Signs a player in as a Firebase guest and builds the sign-in message that LoginDialogInit also
 * sends. guestLoginExcuse reports from Firebase's completion listener, using ErrorCode on failure.
 * userMessage builds the JSON from a LinkedHashMap, so the keys keep the order uid, provider,
 * email.
 */
package com.galtetec.loginsdk.loginutils;

import com.galtetec.loginsdk.callback.LoginMangerInterface;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Guest sign-in through Firebase Auth. */
public class LoginManger {
    private static final int ErrorCode = 22;
    private static LoginManger loginManger;

    public static LoginManger getInstance() {
        if (loginManger == null) {
            loginManger = new LoginManger();
        }
        return loginManger;
    }

    public void guestLoginExcuse(LoginMangerInterface loginMangerInterface) {
        // The answer comes from the completion listener, after this method has already returned.
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                loginMangerInterface.onfull(userMessage(task.getResult().getUser(), "guest"));
            } else {
                // Every failure reports the same ErrorCode, with Firebase's message as the detail.
                loginMangerInterface.onError(ErrorCode, task.getException().getMessage());
            }
        });
    }

    /** The message of a sign-in: {"uid", "provider": "guest" or "google", "email": the Google account's}. */
    static String userMessage(FirebaseUser user, String provider) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("uid", user.getUid());
        message.put("provider", provider);
        message.put("email", user.getEmail());
        return new JSONObject(message).toString();
    }
}
