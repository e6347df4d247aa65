package com.appsflyer;

/** Stand-in for the AppsFlyer SDK (an attribution service, not rebuilt): see AppsFlyerLib. */
public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
