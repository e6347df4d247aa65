package com.android.billingclient.api;

/** Stand-in for Google Play Billing (no Play Store here); see BillingClient. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
