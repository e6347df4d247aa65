/*
 * Thin singleton over AppsFlyerLib. event logs a named event with its values through logEvent.
 * playValidation forwards a Google Play purchase's order id, signature, purchase JSON, revenue and
 * extra params to validateAndLogInAppPurchase, and the answer arrives on the PlayCallback passed
 * in.
 */
package com.galtetec.appsflyersdk.init;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.galtetec.appsflyersdk.callback.PlayCallback;

import java.util.Map;

public class AppsflyerInit {
    private static AppsflyerInit appsflyerInit;

    /**
     * Creates the one instance lazily on the first call; every later call returns that same
     * object.
     */
    public static AppsflyerInit getInstance() {
        if (appsflyerInit == null) {
            appsflyerInit = new AppsflyerInit();
        }
        return appsflyerInit;
    }

    /** Logs the event with its values through AppsFlyer. */
    public void event(Activity activity, Map<String, Object> values, String eventName) {
        AppsFlyerLib.getInstance().logEvent(activity, eventName, values);
    }

    /** Asks AppsFlyer to validate a Google Play purchase; the answer reaches playCallback. */
    public void playValidation(Activity activity, String orderId, String signature, String purchaseJson, String revenue,
                               Map<String, String> params, PlayCallback playCallback) {
        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(activity, orderId, signature, purchaseJson, revenue, params, playCallback);
    }
}
