/*
 * Runs the Google Play Billing purchase, query, acknowledge and consume flows for one shared
 * BillingClient, reporting each stage as an AppsFlyer "order_info" event through order. The public
 * entry points set TYPE (in-app or subscription) and then call the shared query methods, which
 * read TYPE when they build their request, so TYPE must be set before any of them runs. The
 * purchase path is googlePlay, then startConnection, then queryProductDetails, then
 * launchBillingFlow. Its result comes back asynchronously in purchasesUpdatedListener, which
 * acknowledges the purchase, calls the stored playInterface and, unless afchase is set, sends the
 * purchase to AppsFlyer validation with the caller's map. Product, account id, extra map and
 * callback live in instance fields that the latest googlePlay call overwrites.
 */
package com.galtetec.googleplaysdk.utils;

import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.OnBillingSetupFinishedInterface;
import com.galtetec.googleplaysdk.callback.OnQurchasesHistoryList;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.googleplaysdk.callback.StartPlayInterface;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleIap {
    /**
     * Error code passed to StartPlayInterface.fail when the billing service disconnects during
     * startConnection.
     */
    private static final int ErrorCode1 = 17;
    private static final int ErrorCode2 = 18;
    private static final int ErrorCode3 = 19;
    private static final int ErrorCode4 = 20;
    private static final int ErrorCode5 = 21;
    /**
     * Message sent to query callbacks when a purchase or history query finds no records or returns
     * a non-OK code.
     */
    private static final String Error1 = "未找到需要查询数据";
    /**
     * Connection-failure message, used when startConnection reports a disconnect or a purchase
     * query gets SERVICE_DISCONNECTED.
     */
    private static final String Errormsg1 = "google 连接失败";
    private static final String Errormsg2 = "用户取消购买";
    private static final String Errormsg3 = "未知错误";
    private static final String Errormsg4 = "未查询到商品";
    private static final String Errormsg5 = "订单验证失败";
    private static final String ConsError = "订单消耗失败";
    /**
     * Product type strings for the Play Billing API, stored in TYPE by the entry points below.
     */
    private static final String GOOGLEINAPP = "inapp";
    private static final String GOOGLESUBS = "subs";
    /**
     * Key that callers must put in the map given to googleInapp or googleSubs; appsflyerPurchase
     * reads the revenue amount from it.
     */
    public static final String REVENUE = "REVENUE";
    /**
     * Lazily created by getInstance on first call and reused afterwards; GooglePlayUtils reaches
     * all billing work through it.
     */
    private static GoogleIap googleIap;
    private boolean PlayAf = false;
    /**
     * Callback for the purchase currently in progress; purchasesUpdatedListener calls it, so
     * googlePlay must set it before a purchase result arrives.
     */
    public PlayInterface playInterface;

    public static GoogleIap getInstance() {
        if (googleIap == null) {
            googleIap = new GoogleIap();
        }
        return googleIap;
    }

    /**
     * When true, purchasesUpdatedListener skips the AppsFlyer validation step;
     * GooglePlayUtils.googlePlay sets it to true.
     */
    public boolean isAfchase() {
        return afchase;
    }

    public void setAfchase(boolean afchase) {
        this.afchase = afchase;
    }

    /**
     * Declared before billingClient because Java runs field initializers in order; moving it below
     * would hand setListener a null listener.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Only an OK code with a non-null list counts as a result; every other code, cancel
            // included, goes to playInterface.fail.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Every update is logged with status "1" before its state is checked, so
                    // pending purchases also produce an event.
                    order(purchase.getOriginalJson(), "play", "1", purchase.getPurchaseToken());
                    // Only PURCHASED purchases are acknowledged and reported as success; PENDING
                    // or other states are skipped after logging.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        Utils.log("购买未完成，状态" + purchase.getPurchaseState());
                        continue;
                    }
                    // Acknowledgement runs asynchronously, so succ is called before the
                    // acknowledge result is known.
                    handleacknowledgePurchase(purchase, playInterface);
                    playInterface.succ(purchase);
                    if (!afchase) {
                        appsflyerPurchase(purchase);
                    }
                }
                Utils.log("购买成功");
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                playInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                Utils.log("购买出错" + billingResult.getDebugMessage());
                order(billingResult.getDebugMessage(), "play", "0", "");
            } else {
                playInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                Utils.log("购买出错2" + billingResult.getDebugMessage());
                order(billingResult.getDebugMessage(), "play", "0", "");
            }
        }
    };
    /**
     * Built once per instance from whatever activity GameConfig returns at first getInstance, so
     * that activity must already be set; enablePendingPurchases allows the PENDING state handled
     * above.
     */
    private BillingClient billingClient = BillingClient.newBuilder(GameConfig.getActivity()).setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build();
    /**
     * Product type read by queryProductDetails, queryPurchasesAsync and queryPurchaseHistoryAsync
     * when they build a request; empty until an entry point sets it.
     */
    private String TYPE = "";
    /**
     * Product id of the latest googlePlay call, added to the AppsFlyer map as af_content_id.
     */
    private String ID = "";
    private String aId;
    private boolean afchase = false;
    /**
     * Extra AppsFlyer values for the current purchase; replaced on each googlePlay call after the
     * previous map is cleared.
     */
    private Map<String, String> hashmap = new HashMap<>();

    /**
     * Establish a connection to the billing client
     */
    private void startConnection(StartPlayInterface startPlayInterface) {
        // A new connection is started for every operation that needs one; callers continue only
        // from the callbacks.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A non-OK setup result calls neither succ nor fail, so the caller's callback is
                // never invoked in that case.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    startPlayInterface.succ();
                    Utils.log("连接Google成功");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                startPlayInterface.fail(ErrorCode1, Errormsg1);
                Utils.log("连接Google出错");
            }
        });
    }

    /**
     * Query product details associated with the specified product.
     **/
    public void queryProductDetails(String product, QuerySkuDetailsInterface querySkuDetailsInterface) {
        // Queries a single product id with the current TYPE, so the caller must set TYPE first.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList
                .of(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(product)
                        .setProductType(TYPE)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        // Does not connect by itself; googlePlay calls it only after startConnection succeeds,
        // while querySkuDetailsInapp and querySkuDetailsSubs call it directly and rely on an
        // existing connection.
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(
                            BillingResult billingResult,
                            List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // An OK response with an empty or null list is treated as failure and
                            // reported with ErrorCode4 (20).
                            if (productDetailsList != null && productDetailsList.size() != 0) {
                                querySkuDetailsInterface.succ(productDetailsList);
                                Utils.log("查询商品成功");
                                order("", "queryProductDetails", "1", "");
                            } else {
                                querySkuDetailsInterface.fail(ErrorCode4, Errormsg4);
                                Utils.log("查询商品为0或者空");
                                order("", "queryProductDetails", "0", "");
                            }
                        } else {
                            // Non-OK responses pass the billing response code through instead of
                            // one of the class's own codes.
                            querySkuDetailsInterface.fail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                            Utils.log("查询商品失败" + billingResult.getDebugMessage());
                            order("", "queryProductDetails", "0", "");
                        }
                    }
                }
        );
    }

    /**
     * Start a purchase flow
     */
    public void launchBillingFlow(ProductDetails product) {
        // Wraps the one ProductDetails into the single-item list the flow needs; the purchase
        // result arrives later in purchasesUpdatedListener, not from this call.
        ImmutableList productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(product)
                                .build()
                );
        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(aId)
                        .build();
        billingClient.launchBillingFlow(GameConfig.getActivity(), billingFlowParams);
    }

    /**
     * 消耗
     */
    public void handlePurchase(String purchase, ConsumptionInterface ci) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    ci.successful();
                    order("", "consumption", "1", purchaseToken);
                    Utils.log("消耗成功");
                } else {
                    order("", "consumption", "0", purchaseToken);
                    ci.onError(billingResult.getDebugMessage());
                    Utils.log("消耗失败" + billingResult.getDebugMessage());
                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 传入af的值建议不要传入中文比如 key = 价格
     *
     * @param purchases
     */
    private void appsflyerPurchase(Purchase purchases) {
        // With no REVENUE entry, or an empty one, a Toast is shown and no validation is sent.
        String revenue = hashmap.get(REVENUE);
        if (revenue == null || revenue.isEmpty()) {
            Toast.makeText(GameConfig.getActivity(), "请传入对应价格", Toast.LENGTH_LONG).show();
        } else {
            // Adds the product id of the latest googlePlay call to the caller's map before it is
            // sent.
            hashmap.put("af_content_id", ID);
            Utils.log(hashmap.toString() + purchases.getOrderId());
            // Sends the order id, signature and original JSON with the revenue to AppsFlyer; both
            // callbacks only log, so validation failure does not affect the purchase result
            // already reported.
            AppsflyerInit.getInstance().playValidation(GameConfig.getActivity(),
                    purchases.getOrderId(), purchases.getSignature(), purchases.getOriginalJson(),
                    revenue, hashmap, new PlayCallback() {

                        @Override
                        public void onValidateInApp() {
                            Utils.log("onValidateInApp");
                            // Purchase verified
                        }

                        @Override
                        public void onValidateInAppFailure(String s) {
                            Utils.log("onValidateInAppFailure:" + s);
                            // Purchase could not be validated
                        }
                    });
        }
    }

    /**
     * 确认购买
     */
    public void handleacknowledgePurchase(Purchase purchase, PlayInterface pi) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                AcknowledgePurchaseResponseListener mAcknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            order(purchase.getOriginalJson(), "verification", "1", purchase.getPurchaseToken());
                        } else {
                            order(purchase.getOriginalJson(), "verification", "0", purchase.getPurchaseToken());
                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, mAcknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * 查询购买
     *
     * @param purchasesResultInterface
     */
    public void queryPurchasesAsync(PurchasesResultInterface purchasesResultInterface) {
        // Connects first; only a successful setup issues the query, and a disconnect reports the
        // connection-failure message.
        startConnection(new StartPlayInterface() {
            @Override
            public void fail(int code, String msg) {
                purchasesResultInterface.onError(Errormsg1);
            }

            @Override
            public void succ() {
                billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(TYPE)  // or BillingClient.ProductType.SUBS
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(BillingResult billingResult, List purchases) {
                                // OK with a non-empty list goes to onBillingSetupFinished; OK with
                                // no purchases and any code other than SERVICE_DISCONNECTED report
                                // Error1.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Process the result.
                                    if (purchases != null && purchases.size() != 0) {
                                        purchasesResultInterface.onBillingSetupFinished(purchases);
                                    } else {
                                        purchasesResultInterface.onError(Error1);
                                        Utils.log("未找到查询订单");
                                    }
                                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                                    Utils.log("查询订单出错"+billingResult.toString());
                                    purchasesResultInterface.onError(Errormsg1);
                                } else {
                                    purchasesResultInterface.onError(Error1);
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * 查询交易记录
     *
     * @param onQurchasesHistoryList
     */

    public void queryPurchaseHistoryAsync(OnQurchasesHistoryList onQurchasesHistoryList) {
        // Same connect-then-query pattern as queryPurchasesAsync, with each outcome also recorded
        // as a "queryPurchaseHistoryAsync" event.
        startConnection(new StartPlayInterface() {
            @Override
            public void fail(int code, String msg) {
                onQurchasesHistoryList.onError(Errormsg1);
                order("", "queryPurchaseHistoryAsync", "0", "");
            }

            @Override
            public void succ() {
                billingClient.queryPurchaseHistoryAsync(
                        QueryPurchaseHistoryParams.newBuilder()
                                .setProductType(TYPE)
                                .build(),
                        new PurchaseHistoryResponseListener() {
                            @Override
                            public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                                  List purchaseHistoryRecordList) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() != 0) {
                                        onQurchasesHistoryList.onPurchaseHistoryResponse(purchaseHistoryRecordList);
                                        Utils.log("提取交易成功");
                                        // On success the event's json field carries the number of
                                        // records as text, for example "3" for three records.
                                        order(purchaseHistoryRecordList.size() + "", "queryPurchaseHistoryAsync", "0", "");

                                    } else {
                                        onQurchasesHistoryList.onError(Error1);
                                        Utils.log("提取交易失败" + billingResult.getDebugMessage());
                                        order("", "queryPurchaseHistoryAsync", "1", "");
                                    }
                                } else {
                                    onQurchasesHistoryList.onError(Error1);
                                    Utils.log("提取交易失败");
                                    order("", "queryPurchaseHistoryAsync", "0", "");
                                }
                            }
                        }
                );
            }
        });
    }


    /**
     * 主流程
     *
     * @param product
     * @param aId
     * @param map
     */

    private void googlePlay(String product, String aId, Map<String, String> map, PlayInterface playInterface) {
        // orEmpty clears the previous map before taking the new one, so values from an earlier
        // purchase never carry over; a null map becomes an empty HashMap.
        hashmap = orEmpty(map);
        this.ID = product;
        this.aId = orEmpty(aId);
        this.playInterface = playInterface;
        Utils.log("ID" + product);
        // Marks the start of a purchase attempt as an "activatePlay" event with the product id.
        order(product, "activatePlay", "0", "");
        startConnection(new StartPlayInterface() {
            @Override
            public void fail(int code, String msg) {
                playInterface.fail(code, msg);
                Utils.log("支付" + msg + "" + code);
            }

            @Override
            public void succ() {
                // The product query reads TYPE, so the type chosen by the caller decides whether
                // an in-app or subscription product is looked up.
                queryProductDetails(product, new QuerySkuDetailsInterface() {
                    @Override
                    public void fail(int code, String msg) {
                        playInterface.fail(code, msg);
                        Utils.log("查询" + msg + "" + code);
                    }

                    @Override
                    public void succ(List<ProductDetails> productDetails) {
                        Utils.log("查询成功");
                        // One product id was queried, so this normally launches one flow; each
                        // returned detail would start its own flow.
                        for (ProductDetails pd : productDetails) {
                            Utils.log("查询发起");
                            launchBillingFlow(pd);
                        }
                    }
                });
            }
        });

    }

    /**
     * 唤起订阅
     */
    public void googleSubs(String product, Map<String, String> map, String aId, PlayInterface playInterface) {
        // TYPE is set before googlePlay because the product query inside it reads TYPE.
        this.playInterface = playInterface;
        TYPE = GOOGLESUBS;
        googlePlay(product, aId, map, playInterface);
    }

    /**
     * 唤起内购
     */
    public void googleInapp(String product, Map<String, String> map, String aId, PlayInterface playInterface) {
        this.playInterface = playInterface;
        TYPE = GOOGLEINAPP;
        googlePlay(product, aId, map, playInterface);
    }

    /**
     * 查询商品id
     *
     * @param pri
     */
    public void queryPurchasesAsyncInapp(PurchasesResultInterface pri) {
        // Sets the type for queryPurchasesAsync; the three setters below do the same for their own
        // queries.
        TYPE = GOOGLEINAPP;
        queryPurchasesAsync(pri);
    }

    /**
     * 查询商品id
     *
     * @param pri
     */
    public void queryPurchasesAsyncSubs(PurchasesResultInterface pri) {
        TYPE = GOOGLESUBS;
        queryPurchasesAsync(pri);
    }

    /**
     * 查询交易
     *
     * @param list
     */
    public void queryPurchaseHistoryAsyncInapp(OnQurchasesHistoryList list) {
        TYPE = GOOGLEINAPP;
        queryPurchaseHistoryAsync(list);
    }

    /**
     * 查询交易
     *
     * @param list
     */
    public void queryPurchaseHistoryAsyncSubs(OnQurchasesHistoryList list) {
        TYPE = GOOGLESUBS;
        queryPurchaseHistoryAsync(list);
    }

    /**
     * 查询商品
     *
     * @param product
     * @param qsdi
     */
    public void querySkuDetailsInapp(String product, QuerySkuDetailsInterface qsdi) {
        TYPE = GOOGLEINAPP;
        queryProductDetails(product, qsdi);
    }

    /**
     * 查询商品
     *
     * @param product
     * @param qsdi
     */
    public void querySkuDetailsSubs(String product, QuerySkuDetailsInterface qsdi) {
        TYPE = GOOGLESUBS;
        queryProductDetails(product, qsdi);
    }

    private String orEmpty(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * 清除数据
     *
     * @param msp
     * @return
     */
    private Map orEmpty(Map<String, String> msp) {
        if (hashmap != null) {
            hashmap.clear();
        }
        return msp == null ? new HashMap<String, String>() : msp;

    }

    /**
     * Packs the four values into a map and sends it as the AppsFlyer "order_info" event; stats is
     * "1" or "0" for the stage outcome.
     */
    public void order(String json, String type, String stats, String token) {
        Map<String, Object> mlist = new HashMap<>();
        mlist.put("json", json);
        mlist.put("type", type);
        mlist.put("stats", stats);
        mlist.put("token", token);
        AppsflyerInit.getInstance().event(GameConfig.getActivity(), mlist, "order_info");
    }

    /**
     * Set from the setup callback in retryBillingServiceConnection and used as its loop condition.
     */
    boolean isConnectionEstablished = false;

    /**
     * Calls startConnection until three failures are counted or isConnectionEstablished is set;
     * tries grows only when startConnection throws, and the flag changes only when the
     * asynchronous OK callback runs.
     */
    private void retryBillingServiceConnection(OnBillingSetupFinishedInterface onBillingSetupFinishedInterface) {
        int tries = 1;
        do {
            try {
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode()
                                == BillingClient.BillingResponseCode.OK) {
                            // The billing client is ready.
                            isConnectionEstablished = true;
                            onBillingSetupFinishedInterface.succ();
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                });
            } catch (Exception e) {
                tries++;
            }
        } while (tries <= 3 && !isConnectionEstablished);
    }

}
