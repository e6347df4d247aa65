package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK (a social service, not rebuilt): turns the Facebook app's result
 * for a share into its callback. The result Intent's extra "error" is an error, otherwise
 * RESULT_OK is a success with the extra "post_id", and anything else a cancel.
 */
public class CallbackManager {
    private final Map<Integer, FacebookCallback<Sharer.Result>> callbacks = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerCallback(int requestCode, FacebookCallback<Sharer.Result> callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Sharer.Result> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("post_id")));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
