package com.android.billingclient.api;

/** Stand-in for Google Play Billing (no Play Store here); see BillingClient. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
