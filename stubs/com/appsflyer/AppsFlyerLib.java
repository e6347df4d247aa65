package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK, an attribution service that is not rebuilt here. Events are
 * written to Android's log under the tag "AppsFlyer". Purchase validation is a purchase check that
 * stays in force: with no validation server here, every purchase is refused.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> values) {
        Log.i(TAG, eventName + " " + values);
    }

    public void validateAndLogInAppPurchase(Context context, String orderId, String signature, String purchaseData,
                                            String price, Map<String, String> params,
                                            AppsFlyerInAppPurchaseValidatorListener listener) {
        Log.i(TAG, "validate order " + orderId + " price " + price + " " + params);
        listener.onValidateInAppFailure("validation refused for order " + orderId + ": no AppsFlyer validation server here");
    }
}
