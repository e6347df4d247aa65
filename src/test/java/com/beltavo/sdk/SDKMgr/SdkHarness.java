/*
 * Gives each test a fresh Robolectric Activity and an SDKGalteTecAndroid set up with it, and reads
 * back what the SDK sends to Lua from captured standard output. Tests call sdk methods with a call
 * guid, then use reply or lua to parse lines of the form "[Lua] func json" out of everything
 * printed since setup. Static state of GoogleIap and of the billing client is cleared before each
 * test, so that a purchase or a payment permission does not carry over.
 */
package com.beltavo.sdk.SDKMgr;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.galtetec.googleplaysdk.utils.GoogleIap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Plays the game: an Activity, the real SDKGalteTecAndroid after InitSDK, and what reaches Lua. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkHarness {
    /**
     * The Lua callback name handed to InitSDK; reply looks only at lines for this name.
     */
    static final String LUA_RESPONSE = "_SDKResponse";
    protected Activity activity;
    protected SDKGalteTecAndroid sdk;
    private final ByteArrayOutputStream stdout = new ByteArrayOutputStream();
    private PrintStream realStdout;

    @Before
    public void startGame() throws Exception {
        // Statics can outlive a single test in the same JVM, so they are cleared before InitSDK
        // runs.
        setStatic(GoogleIap.class, "googleIap", null);
        setStatic(BillingClient.class, "paid", false);
        realStdout = System.out;
        // Autoflush keeps the buffer current after each println, and UTF-8 matches the charset lua
        // decodes with.
        System.setOut(new PrintStream(stdout, true, "UTF-8"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new SDKGalteTecAndroid();
        sdk.InitSDK(LUA_RESPONSE, new JSONObject(), activity);
    }

    @After
    public void restoreStdout() {
        // Without this, output from later tests in the JVM would keep going into this test's
        // buffer.
        System.setOut(realStdout);
    }

    /** Lets the billing stand-in's flow pay: test code alone does this. */
    protected static void pay() throws Exception {
        setStatic(BillingClient.class, "paid", true);
    }

    /**
     * Reflection reaches private statics such as BillingClient.paid, which has no setter.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static JSONObject json(String text) throws JSONException {
        return new JSONObject(text);
    }

    /** The arguments that reached the global Lua function func, in order. */
    protected List<JSONObject> lua(String func) throws JSONException {
        List<JSONObject> calls = new ArrayList<>();
        String prefix = "[Lua] " + func + " ";
        // Rescans all output on every call. The prefix ends in a space, so a line for
        // "_SDKResponseX" is not taken as one for "_SDKResponse".
        for (String line : stdout.toString(StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith(prefix)) {
                // The rest of the line must be a single JSON object, or JSONException is thrown.
                calls.add(new JSONObject(line.substring(prefix.length())));
            }
        }
        return calls;
    }

    /** The last reply to call_guid that reached the Lua function named at InitSDK. */
    protected JSONObject reply(int callGuid) throws JSONException {
        // Stays null when no reply carries the guid.
        JSONObject res = null;
        for (JSONObject call : lua(LUA_RESPONSE)) {
            if (call.getInt("call_guid") == callGuid) {
                res = call.getJSONObject("res");
            }
        }
        return res;
    }

    /** The messages logged under tag, in order. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps android.util.Log calls in the order they were made, grouped by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
