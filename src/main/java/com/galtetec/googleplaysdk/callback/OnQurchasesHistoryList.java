/*
 * Answer of a purchase-history query: the records found, or an error message.
 */
package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface OnQurchasesHistoryList {
    void onPurchaseHistoryResponse(List<Purchase> records);

    void onError(String error);
}
