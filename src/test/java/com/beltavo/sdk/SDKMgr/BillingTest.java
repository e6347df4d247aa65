/*
 * Tests billing end to end: product queries, one-time purchases, consumption, subscriptions,
 * acknowledgement and purchases validated through AppsFlyer. Some tests go through the sdk's JSON
 * methods and read Lua replies by call_guid; others call GooglePlayUtils and GoogleIap directly
 * and read the fields of Answers. A purchase goes through only after pay(); before it, googlePlay
 * fails with no payment. orders() counts order_info events logged to AppsFlyer, and these tests
 * expect stats 1 after a success and 0 after a failure.
 */
package com.beltavo.sdk.SDKMgr;

import static org.junit.Assert.*;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.OnQurchasesHistoryList;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.googleplaysdk.utils.GoogleIap;
import com.galtetec.googleplaysdk.utils.GooglePlayUtils;
import com.galtetec.interactivesdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingTest extends SdkHarness {
    /** Keeps the last answer of the billing wrappers' callbacks. */
    static class Answers implements PlayInterface, PurchasesResultInterface, QuerySkuDetailsInterface, OnQurchasesHistoryList {
        Purchase purchase;
        /**
         * Filled by both onBillingSetupFinished and onPurchaseHistoryResponse, so a test clears it
         * before a history query to see that query's own result.
         */
        List<Purchase> purchases;
        List<ProductDetails> products;
        /**
         * fail stores the code and message joined by a space, while onError stores the message
         * alone.
         */
        String error;

        public void succ(Purchase purchase) { this.purchase = purchase; }
        public void succ(List<ProductDetails> products) { this.products = products; }
        public void onBillingSetupFinished(List<Purchase> purchases) { this.purchases = purchases; }
        public void onPurchaseHistoryResponse(List<Purchase> records) { this.purchases = records; }
        public void fail(int code, String message) { error = code + " " + message; }
        public void onError(String error) { this.error = error; }
    }

    /** How many order_info events of that type and stats AppsFlyer logged. */
    private int orders(String type, String stats) {
        int count = 0;
        for (String line : logs("AppsFlyer")) {
            if (line.startsWith("order_info") && line.contains("type=" + type) && line.contains("stats=" + stats)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void querySkuDetailsRepliesToTheLuaFunctionNamedAtInit() throws Exception {
        // Of the two ids only gold_100 comes back, so skuList has one entry holding the
        // ProductDetails fields the bridge copies, and one successful queryProductDetails order is
        // logged.
        sdk.querySkuDetails(json("{\"list\": [\"gold_100\", \"gold_500\"]}"), 41);
        JSONObject sku = reply(41).getJSONArray("skuList").getJSONObject(0);
        assertTrue(reply(41).getBoolean("is_ok"));
        assertEquals(1, reply(41).getJSONArray("skuList").length());
        assertEquals("gold_100", sku.getString("Sku"));
        assertEquals("100 Gold", sku.getString("Title"));
        assertEquals("$0.99", sku.getString("OriginalPrice"));
        assertEquals("USD", sku.getString("PriceCurrencyCode"));
        assertEquals("inapp", sku.getString("Type"));
        assertEquals("gold_100", new JSONObject(sku.getString("OriginalJson")).getString("productId"));
        assertEquals(1, orders("queryProductDetails", "1"));

        sdk.querySkuDetails(json("{\"list\": [\"vip_month\"]}"), 42);
        // vip_month is a subscription, so the in-app query finds nothing and replies with i 20 and
        // the not-found message; a request without list throws.
        assertEquals("{\"is_ok\":false,\"i\":20,\"s\":\"未查询到商品\"}", reply(42).toString());
        assertThrows(JSONException.class, () -> sdk.querySkuDetails(json("{}"), 43));
    }

    @Test
    public void googlePlayFailsUnpaidOrUnknownAndNeedsAnAccountId() throws Exception {
        // Without pay() the purchase fails with no payment and logs one failed play order.
        sdk.googlePlay(json("{\"shopid\": \"gold_100\", \"accountid\": \"player-7\"}"), 1);
        assertFalse(reply(1).getBoolean("is_ok"));
        assertTrue(reply(1).getString("s").contains("no payment"));
        assertEquals(1, orders("play", "0"));

        sdk.googlePlay(json("{\"shopid\": \"nothing\", \"accountid\": \"player-7\"}"), 2);
        // An unknown id fails with the not-found message and, unlike querySkuDetails, no i field.
        assertEquals("{\"is_ok\":false,\"s\":\"未查询到商品\"}", reply(2).toString());

        pay();
        // Even with payment ready, a missing accountid throws before any reply or AppsFlyer log
        // for that product.
        assertThrows(JSONException.class, () -> sdk.googlePlay(json("{\"shopid\": \"gold_500\"}"), 3));
        assertNull(reply(3));
        assertFalse(logs("AppsFlyer").toString().contains("json=gold_500"));
    }

    @Test
    public void paidPurchaseIsListedThenConsumedOnce() throws Exception {
        sdk.queryPurchasesList(json("{}"), 1);
        // Before any purchase the owned list is empty, and the reply is the no-data message.
        assertEquals("{\"is_ok\":false,\"s\":\"未找到需要查询数据\"}", reply(1).toString());

        pay();
        sdk.googlePlay(json("{\"shopid\": \"gold_100\", \"accountid\": \"player-7\"}"), 2);
        JSONObject bought = reply(2);
        assertTrue(bought.getBoolean("is_ok"));
        assertEquals(Purchase.PurchaseState.PURCHASED, bought.getInt("PurchaseState"));
        assertEquals("com.beltavo.sdk", bought.getString("PackageName"));
        assertEquals("player-7", bought.getJSONObject("AccountIdentifiers").getString("obfuscatedAccountId"));
        assertTrue(bought.getString("OrderId").startsWith("GPA."));
        assertFalse(bought.getString("Signature").isEmpty());
        assertTrue(bought.getLong("PurchaseTime") > 0);
        String token = bought.getString("PurchaseToken");
        assertEquals(token, new JSONObject(bought.getString("OriginalJson")).getString("purchaseToken"));
        assertEquals(1, orders("verification", "1"));

        sdk.queryPurchasesList(json("{}"), 3);
        assertEquals(token, reply(3).getJSONArray("purchaseList").getJSONObject(0).getString("PurchaseToken"));

        // The first consumption with the token succeeds, the second fails as not owned, and
        // afterwards the owned list is empty again.
        sdk.consumption(json("{}").put("PurchaseToken", token), 4);
        assertEquals("{\"is_ok\":true}", reply(4).toString());
        sdk.consumption(json("{}").put("PurchaseToken", token), 5);
        assertFalse(reply(5).getBoolean("is_ok"));
        assertTrue(reply(5).getString("s").contains("not owned"));
        sdk.queryPurchasesList(json("{}"), 6);
        assertFalse(reply(6).getBoolean("is_ok"));
    }

    @Test
    public void subscriptionIsQueriedBoughtListedAndInHistory() throws Exception {
        Answers answers = new Answers();
        // Queried as SUBS, vip_month is found here although the in-app query above missed it.
        GooglePlayUtils.querySkuDetails(Collections.singletonList("vip_month"), answers, activity, GooglePlayUtils.SUBS);
        assertEquals("subs", answers.products.get(0).getType());

        pay();
        GooglePlayUtils.googlePlay(activity, "vip_month", GooglePlayUtils.SUBS, answers, "player-8");
        Purchase sub = answers.purchase;
        assertEquals("vip_month", sub.getProducts().get(0));
        // The subscription is listed by queryPurchasesSubs but not by the in-app list, which
        // answers with the no-data error.
        GooglePlayUtils.queryPurchasesSubs(answers);
        assertEquals(sub.getPurchaseToken(), answers.purchases.get(0).getPurchaseToken());
        GooglePlayUtils.queryPurchasesList(answers);
        assertEquals("未找到需要查询数据", answers.error);

        answers.purchases = null;
        // History is split the same way: the subscription's order appears in the subs history, and
        // the in-app history is empty.
        GoogleIap.getInstance().queryPurchaseHistoryAsyncSubs(answers);
        assertEquals(sub.getOrderId(), answers.purchases.get(0).getOrderId());
        answers.error = null;
        GoogleIap.getInstance().queryPurchaseHistoryAsyncInapp(answers);
        assertEquals("未找到需要查询数据", answers.error);
    }

    @Test
    public void handleacknowledgePurchaseAcknowledgesOnlyAnOwnedPurchase() throws Exception {
        pay();
        Answers answers = new Answers();
        GooglePlayUtils.googlePlay(activity, "gold_500", GooglePlayUtils.INAPP, answers, "player-9");
        // A fresh purchase is not yet acknowledged. Acknowledging it logs a second successful
        // verification; the first came from the purchase itself.
        assertFalse(answers.purchase.isAcknowledged());
        new GooglePlayUtils().handleacknowledgePurchase(answers.purchase, answers);
        assertEquals(2, orders("verification", "1"));

        // After consumption the purchase is no longer owned, so acknowledging it again logs one
        // failed verification.
        GooglePlayUtils.consumption(answers.purchase.getPurchaseToken(), new ConsumptionInterface() {
            public void successful() { }
            public void onError(String error) { fail(error); }
        });
        new GooglePlayUtils().handleacknowledgePurchase(answers.purchase, answers);
        assertEquals(1, orders("verification", "0"));
    }

    @Test
    public void googleInappAsksForRevenueThenHasAppsFlyerValidate() throws Exception {
        pay();
        Answers answers = new Answers();
        // Without REVENUE in values the purchase still completes, and a toast appears.
        GoogleIap.getInstance().googleInapp("gold_100", new HashMap<>(), "player-1", answers);
        assertNotNull(answers.purchase);
        assertEquals("请传入对应价格", ShadowToast.getTextOfLatestToast());

        Map<String, String> values = new HashMap<>();
        values.put(GoogleIap.REVENUE, "0.99");
        // With a revenue the purchase goes to AppsFlyer for validation; the refusal arrives on
        // onValidateInAppFailure and is logged under Utils.TAG.
        GoogleIap.getInstance().googleInapp("gold_100", values, "player-1", answers);
        assertTrue(logs("AppsFlyer").toString().contains("validate order " + answers.purchase.getOrderId()));
        assertTrue(logs(Utils.TAG).toString().contains("onValidateInAppFailure:validation refused"));
    }
}
