package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for the Facebook SDK's share dialog (a social service, not rebuilt): starts the
 * Facebook app's share for a result, with the content in the Intent's extras; content it cannot
 * share is refused at once through the callback's onError.
 */
public class ShareDialog {
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_SHARE = "com.facebook.platform.action.SHARE";
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        String refused = content.putInto(intent);
        if (refused != null) {
            callback.onError(new FacebookException(refused));
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
