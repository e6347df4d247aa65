/*
 * Answer of a product-details query: the details list, or a code and message.
 */
package com.galtetec.googleplaysdk.callback;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface QuerySkuDetailsInterface {
    void succ(List<ProductDetails> productDetails);

    void fail(int code, String message);
}
