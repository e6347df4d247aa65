package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (no Play Store here); see BillingClient. */
public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<Purchase> purchaseHistoryRecordList);
}
