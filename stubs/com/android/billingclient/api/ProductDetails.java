package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Google Play Billing (no Play Store here): one product of BillingClient's catalogue. */
public class ProductDetails {
    private final Map<String, String> fields = new LinkedHashMap<>();

    ProductDetails(String productId, String type, String title, String description, String price) {
        fields.put("productId", productId);
        fields.put("type", type);
        fields.put("title", title);
        fields.put("description", description);
        // Always in US dollars with a "$" prefix, whereas Play formats the price for the player's
        // currency and locale.
        fields.put("price", "$" + price);
        fields.put("price_currency_code", "USD");
    }

    public String getSku() {
        return fields.get("productId");
    }

    public String getType() {
        return fields.get("type");
    }

    public String getTitle() {
        return fields.get("title");
    }

    public String getDescription() {
        return fields.get("description");
    }

    public String getOriginalPrice() {
        return fields.get("price");
    }

    public String getPriceCurrencyCode() {
        return fields.get("price_currency_code");
    }

    public String getOriginalJson() {
        return new JSONObject(fields).toString();
    }
}
