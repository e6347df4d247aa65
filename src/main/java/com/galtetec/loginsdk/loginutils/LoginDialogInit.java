/*
 * Shows a choice dialog and turns the player's pick into a Firebase Auth sign-in. show stores the
 * caller's DialogInterface and a mode in this singleton. The fragment's click handler reaches that
 * same instance through getInstance, so only one request can be pending, and opening a new dialog
 * replaces the earlier callback. A guest pick goes straight to answer with Firebase's anonymous
 * sign-in task. A Google pick stays pending until onActivityResult turns the Google account into a
 * credential. Both answer and the ApiException path clear the stored callback when they report.
 */
package com.galtetec.loginsdk.loginutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.galtetec.loginsdk.callback.DialogInterface;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

/**
 * The login, switch and bind dialogs. Choosing Google starts Google's sign-in for a result on the
 * activity; that result comes back through onActivityResult and answers the pending dialog.
 */
public class LoginDialogInit {
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores every other code,
     * since NoAdInit forwards all of the activity's results here.
     */
    public static final int RC_GOOGLE_SIGN_IN = 9001;
    private static final String SWITCH = "switch";
    private static final String BIND = "bind";
    private static LoginDialogInit loginDialogInit;
    private DialogInterface dialogInterface;
    /**
     * The pending dialog's mode: "login", SWITCH or BIND. It decides whether a Google credential
     * signs in, replaces the current user or is linked to that user.
     */
    private String mode;

    public static LoginDialogInit getInstance() {
        if (loginDialogInit == null) {
            loginDialogInit = new LoginDialogInit();
        }
        return loginDialogInit;
    }

    public void onLoginDialog(DialogInterface di, FragmentManager fragmentManager) {
        show(di, fragmentManager, "login", "Log in", "Google", "Guest");
    }

    public void onSwitchDialog(DialogInterface di, FragmentManager fragmentManager) {
        show(di, fragmentManager, SWITCH, "Switch account", "Google", "New guest");
    }

    public void bingDialog(DialogInterface di, FragmentManager fragmentManager) {
        // Binding links the credential to the current user, so without a signed-in user it reports
        // onError at once and shows no dialog.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
            di.onError("nobody is signed in to bind");
            return;
        }
        show(di, fragmentManager, BIND, "Bind account", "Google");
    }

    /**
     * The order of choices matters because onChoice treats index 0 as Google and every other index
     * as guest; bind offers Google alone, so its only index is 0.
     */
    private void show(DialogInterface di, FragmentManager fragmentManager, String mode, String title, String... choices) {
        dialogInterface = di;
        this.mode = mode;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putStringArray("choices", choices);
        ChoiceDialog dialog = new ChoiceDialog();
        dialog.setArguments(args);
        // The mode also serves as the fragment's tag.
        dialog.show(fragmentManager, mode);
    }

    /** Choice 0 is Google; 1 is a guest. */
    void onChoice(Activity activity, int which) {
        if (which == 0) {
            // The request stays pending; the reply comes back through onActivityResult with
            // RC_GOOGLE_SIGN_IN.
            activity.startActivityForResult(GoogleSignIn.getSignInIntent(), RC_GOOGLE_SIGN_IN);
            return;
        }
        // Switching to a new guest signs the current user out before the anonymous sign-in.
        if (SWITCH.equals(mode)) {
            FirebaseAuth.getInstance().signOut();
        }
        answer(FirebaseAuth.getInstance().signInAnonymously(), "guest");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also ignores results that arrive when no dialog is waiting, such as a second result
        // after the request was already answered.
        if (requestCode != RC_GOOGLE_SIGN_IN || dialogInterface == null) {
            return;
        }
        try {
            // getResult(ApiException.class) rethrows a failed Google sign-in as ApiException,
            // which the catch reports to the pending dialog.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            FirebaseAuth auth = FirebaseAuth.getInstance();
            // Bind keeps the current user and adds the Google credential to it instead of signing
            // in again.
            if (BIND.equals(mode)) {
                answer(auth.getCurrentUser().linkWithCredential(credential), "google");
                return;
            }
            if (SWITCH.equals(mode)) {
                // Switch drops the current user before signing in with the new credential.
                auth.signOut();
            }
            answer(auth.signInWithCredential(credential), "google");
        } catch (ApiException e) {
            dialogInterface.onError(e.getMessage());
            dialogInterface = null;
        }
    }

    private void answer(Task<AuthResult> task, String provider) {
        // Takes the callback and clears the field before reporting. A late activity result then
        // finds nothing pending, and a callback that opens a new dialog does not have its new
        // request wiped afterwards.
        DialogInterface di = dialogInterface;
        dialogInterface = null;
        if (task.isSuccessful()) {
            // On success the message is LoginManger.userMessage's JSON, tagged with the given
            // provider.
            di.onfull(LoginManger.userMessage(task.getResult().getUser(), provider));
        } else {
            di.onError(task.getException().getMessage());
        }
    }

    /**
     * Public and static so the framework can recreate the fragment; it keeps no state of its own
     * and reaches the pending request through the singleton.
     */
    public static class ChoiceDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Not cancelable, so the dialog can only close through a pick and every open request
            // gets a choice.
            setCancelable(false);
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getArguments().getString("title"))
                    .setItems(getArguments().getStringArray("choices"),
                            (dialog, which) -> getInstance().onChoice(getActivity(), which))
                    .create();
        }
    }
}
