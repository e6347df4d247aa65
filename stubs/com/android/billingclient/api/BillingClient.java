/*
 * Purchases live only in this instance's owned map and history list, so a new client starts with
 * none, unlike Play, which keeps them for the account.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's client. Billing needs the Play Store of a device, so it is
 * not rebuilt: this answers at once, on the calling thread, from a small catalogue and the
 * purchases made through it. No payment can be made here: launchBillingFlow answers unpaid.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static final List<ProductDetails> CATALOGUE = List.of(
            new ProductDetails("gold_100", "inapp", "100 Gold", "A pouch of 100 gold", "0.99"),
            new ProductDetails("gold_500", "inapp", "500 Gold", "A chest of 500 gold", "4.99"),
            new ProductDetails("vip_month", "subs", "VIP Month", "VIP perks for a month", "2.99"));
    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");
    /** Set by tests alone (through reflection), to let the flow pay; nothing else sets it. */
    private static boolean paid;

    private final Context context;
    private PurchasesUpdatedListener listener;
    private final Map<String, Purchase> owned = new LinkedHashMap<>();
    private final List<Purchase> history = new ArrayList<>();

    private BillingClient(Context context) {
        this.context = context;
    }

    public static BillingClient newBuilder(Context context) {
        return new BillingClient(context);
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing here. The library's call switches on pending purchases, and this class never
     * makes one.
     */
    public BillingClient enablePendingPurchases() {
        return this;
    }

    public BillingClient build() {
        return this;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Never calls onBillingServiceDisconnected, which the library may call when its connection
        // to Play drops.
        stateListener.onBillingSetupFinished(OK);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            ProductDetails details = find(product.productId, product.productType);
            if (details != null) {
                found.add(details);
            }
        }
        responseListener.onProductDetailsResponse(OK, found);
    }

    /**
     * Returns nothing and shows no screen, whereas the library returns a BillingResult and opens
     * Play's purchase screen; here the outcome reaches only the listener.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                    "billing stand-in: no payment can be made here"), null);
            return;
        }
        List<Purchase> made = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            String token = UUID.randomUUID().toString();
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("orderId", "GPA." + Integer.toUnsignedString(token.hashCode()));
            fields.put("packageName", context.getPackageName());
            fields.put("productId", item.productDetails.getSku());
            fields.put("purchaseTime", System.currentTimeMillis());
            fields.put("purchaseState", Purchase.PurchaseState.PURCHASED);
            fields.put("purchaseToken", token);
            fields.put("acknowledged", false);
            fields.put("obfuscatedAccountId", params.obfuscatedAccountId);
            made.add(keep(new JSONObject(fields)));
        }
        history.addAll(made);
        listener.onPurchasesUpdated(OK, made);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(OK, ofType(owned.values(), params.productType));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        responseListener.onPurchaseHistoryResponse(OK, ofType(history, params.productType));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean wasOwned = owned.remove(params.purchaseToken) != null;
        responseListener.onConsumeResponse(wasOwned ? OK : notOwned(params.purchaseToken), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = owned.get(params.purchaseToken);
        if (purchase == null) {
            responseListener.onAcknowledgePurchaseResponse(notOwned(params.purchaseToken));
            return;
        }
        try {
            keep(new JSONObject(purchase.getOriginalJson()).put("acknowledged", true));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        responseListener.onAcknowledgePurchaseResponse(OK);
    }

    private static BillingResult notOwned(String token) {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned: " + token);
    }

    private static ProductDetails find(String productId, String type) {
        for (ProductDetails details : CATALOGUE) {
            if (details.getSku().equals(productId) && details.getType().equals(type)) {
                return details;
            }
        }
        return null;
    }

    private static List<Purchase> ofType(Collection<Purchase> purchases, String type) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (find(purchase.getProducts().get(0), type) != null) {
                found.add(purchase);
            }
        }
        return found;
    }

    /** Signs the purchase JSON (a digest of it stands for Play's signature) and keeps it as owned. */
    private Purchase keep(JSONObject json) {
        String text = json.toString();
        try {
            Purchase purchase = new Purchase(text, UUID.nameUUIDFromBytes(text.getBytes()).toString());
            owned.put(purchase.getPurchaseToken(), purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
