/*
 * Drives the SDK's login, switch and bind dialogs as a player would, and checks the replies that
 * reach Lua. Each step calls an sdk method with its own call guid, answers the dialog through
 * Robolectric's shadow AlertDialog, fakes the result of Google's sign-in activity when Google is
 * chosen, and reads back the reply for that guid. Within a test the steps share the signed-in
 * user, so their order matters: each later step depends on who the earlier ones left signed in.
 */
package com.beltavo.sdk.SDKMgr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends SdkHarness {
    /** Lets the dialog show, and picks a choice as the player would. */
    private void choose(String title, int which) {
        // Runs pending main-looper tasks first, so that a dialog the SDK queued there is showing
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the title makes sure the click goes to the dialog just opened and not to one
        // left over from an earlier step.
        assertEquals(title, shadowOf(dialog).getTitle());
        // which is the item index. The assertions below show that 0 leads to Google's picker and 1
        // to a guest in the login and switch dialogs.
        shadowOf(dialog).clickOnItem(which);
    }

    /** Plays Google's account picker: email is the account chosen, null a cancelled pick. */
    private void pickGoogleAccount(String email) {
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Fails unless the SDK launched Google's sign-in intent, so a wrong or absent launch is
        // caught before a result is faked for it.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.getAction());
        Intent picked = email == null ? null : new Intent().putExtra("email", email);
        // The request code is sent back unchanged so that the SDK can match the result to its own
        // request; a null Intent with RESULT_CANCELED stands for the player backing out.
        sdk.onActivityResult(signIn.requestCode, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, picked);
    }

    /** The login dialog, its Google choice and the account picked (null: cancelled). */
    private void logInWithGoogle(int callGuid, String email) throws Exception {
        sdk.onLoginDialog(json("{}"), callGuid);
        choose("Log in", 0);
        pickGoogleAccount(email);
    }

    private JSONObject user(int callGuid) throws Exception {
        // The failure message is the whole reply, so a failed call shows its error text before s
        // is read as the user object.
        assertTrue(reply(callGuid).toString(), reply(callGuid).getBoolean("is_ok"));
        return reply(callGuid).getJSONObject("s");
    }

    @Test
    public void guestLoginGivesATokenUntilSignOut() throws Exception {
        sdk.guestLoginExcuse(json("{}"), 1);
        assertEquals("guest", user(1).getString("provider"));
        assertFalse(user(1).getString("uid").isEmpty());
        sdk.getUserToken(json("{}"), 2);
        sdk.getUserToken(json("{}"), 3);
        assertTrue(reply(2).getBoolean("is_ok"));
        // Each request must give a fresh token: two calls in a row may not return the same string.
        assertNotEquals(reply(2).getString("s"), reply(3).getString("s"));

        sdk.firebaseSignOut(json("{}"));
        sdk.getUserToken(json("{}"), 4);
        // The whole reply is compared, so both the failure flag and the exact text are pinned.
        assertEquals("{\"is_ok\":false,\"s\":\"nobody is signed in\"}", reply(4).toString());
    }

    @Test
    public void loginDialogSignsInAGuestOrTheSameGoogleUserAndReportsACancelledPick() throws Exception {
        sdk.onLoginDialog(json("{}"), 1);
        choose("Log in", 1);
        assertEquals("guest", user(1).getString("provider"));

        logInWithGoogle(2, "ann@example.com");
        assertEquals("google", user(2).getString("provider"));
        assertEquals("ann@example.com", user(2).getString("email"));

        // Logging in again with the same Google account must reuse the existing user's uid rather
        // than create a second user.
        logInWithGoogle(3, "ann@example.com");
        assertEquals(user(2).getString("uid"), user(3).getString("uid"));

        // A cancelled pick must still answer the call, with a failed reply whose text mentions the
        // cancel.
        logInWithGoogle(4, null);
        assertFalse(reply(4).getBoolean("is_ok"));
        assertTrue(reply(4).getString("s").contains("cancelled"));
    }

    @Test
    public void switchDialogChangesTheUser() throws Exception {
        sdk.guestLoginExcuse(json("{}"), 1);
        sdk.onSwitchDialog(json("{}"), 2);
        choose("Switch account", 1);
        // Item 1 of the switch dialog must leave a user with a different uid from the guest of
        // call 1.
        assertNotEquals(user(1).getString("uid"), user(2).getString("uid"));

        sdk.onSwitchDialog(json("{}"), 3);
        choose("Switch account", 0);
        pickGoogleAccount("bob@example.com");
        assertEquals("bob@example.com", user(3).getString("email"));
        sdk.getUserToken(json("{}"), 4);
        assertTrue(reply(4).getBoolean("is_ok"));
    }

    @Test
    public void bindDialogKeepsTheGuestUidAndRefusesTakenAccountsOrNobody() throws Exception {
        // Signing out first ensures the bind below finds nobody signed in.
        sdk.firebaseSignOut(json("{}"));
        sdk.bingDialog(json("{}"), 1);
        assertEquals("{\"is_ok\":false,\"s\":\"nobody is signed in to bind\"}", reply(1).toString());

        sdk.guestLoginExcuse(json("{}"), 2);
        sdk.bingDialog(json("{}"), 3);
        choose("Bind account", 0);
        pickGoogleAccount("cy@example.com");
        // Binding keeps the guest's uid and adds the Google email to it.
        assertEquals(user(2).getString("uid"), user(3).getString("uid"));
        assertEquals("cy@example.com", user(3).getString("email"));

        // A later Google login with the bound email must land on that same guest uid.
        logInWithGoogle(4, "cy@example.com");
        assertEquals(user(2).getString("uid"), user(4).getString("uid"));

        // A fresh guest is a different user, so binding the email already bound above must fail.
        sdk.guestLoginExcuse(json("{}"), 5);
        sdk.bingDialog(json("{}"), 6);
        choose("Bind account", 0);
        pickGoogleAccount("cy@example.com");
        assertFalse(reply(6).getBoolean("is_ok"));
        assertTrue(reply(6).getString("s").contains("already linked to another user"));
    }
}
