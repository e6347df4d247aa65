package com.beltavo.sdk.SDKMgr;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, under Robolectric: builds an Activity, starts SDKGalteTecAndroid with InitSDK,
 * calls the method named by -Dcall with the JSON of -Djson (call_guid 1 where it takes one) and
 * prints the direct return value. Replies show as the Lua stand-in's "[Lua] ..." lines. It is not
 * one of the tests; the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void callSdk() throws Exception {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKGalteTecAndroid sdk = new SDKGalteTecAndroid();
        sdk.InitSDK("_SDKResponse", new JSONObject(), activity);
        String call = System.getProperty("call", "queryRewarded");
        JSONObject json = new JSONObject(System.getProperty("json", "{}"));
        Object returned;
        try {
            returned = SDKGalteTecAndroid.class.getMethod(call, JSONObject.class, int.class).invoke(sdk, json, 1);
        } catch (NoSuchMethodException e) {
            returned = SDKGalteTecAndroid.class.getMethod(call, JSONObject.class).invoke(sdk, json);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println(call + " returned " + returned);
    }
}
