/*
 * Answer of a purchase: the Purchase, or a code and message.
 */
package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.Purchase;

public interface PlayInterface {
    void succ(Purchase purchase);

    void fail(int code, String message);
}
