package com.galtetec.appsflyersdk.callback;

import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;

/** The answer of AppsFlyer's purchase validation: onValidateInApp(), onValidateInAppFailure(String). */
public interface PlayCallback extends AppsFlyerInAppPurchaseValidatorListener {
}
