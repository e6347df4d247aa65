/*
 * Reads the signed-in Firebase user's ID token and signs the user out. getUserToken fails at once
 * when nobody is signed in; otherwise it answers from Firebase's completion listener.
 */
package com.galtetec.loginsdk.loginutils;

import com.galtetec.loginsdk.callback.UserTokenInterface;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/** The signed-in user's ID token, and sign-out, through Firebase Auth. */
public class LoginUtils {
    private static LoginUtils loginUtils;

    public static LoginUtils getInstance() {
        if (loginUtils == null) {
            loginUtils = new LoginUtils();
        }
        return loginUtils;
    }

    public void getUserToken(UserTokenInterface userTokenInterface) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            userTokenInterface.onError("nobody is signed in");
            return;
        }
        // Passing true forces a fresh token from the server instead of a cached one.
        user.getIdToken(true).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                userTokenInterface.onfull(task.getResult().getToken());
            } else {
                userTokenInterface.onError(task.getException().getMessage());
            }
        });
    }

    public void firebaseSignOut() {
        FirebaseAuth.getInstance().signOut();
    }
}
