/*
 * Static entry points that turn string arguments into calls on the GoogleIap singleton, choosing
 * between in-app and subscription methods. A type equal to INAPP picks the in-app path, and any
 * other value picks the subscription path. googlePlay sets afchase on GoogleIap, so purchases
 * started here skip the AppsFlyer validation step and only report through the given callback.
 * Query and consume calls pass their callbacks straight through.
 */
package com.galtetec.googleplaysdk.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class GooglePlayUtils {
    /**
     * 订阅
     */
    public static String SUBS = "SUBS";
    /**
     * 应用内购
     */
    public static String INAPP = "INAPP";
    public static String SpKey = "play_json";
    /**
     * Callback from the latest googlePlay call; handleacknowledgePurchase passes this stored value
     * on.
     */
    public static PlayInterface playInterface;

    public static BillingClient billingClient;
    /**
     * Type string from the latest googlePlay call.
     */
    public static String type = "";
    private static final int SHOPP = 0;
    private static final int ORDERERROR = 1;


    /**
     * @param productId 商品id
     * @param type      "INAPP" 应用内购，"SUBS" 订阅
     */
    public static void googlePlay(Activity activity, String productId, String type, PlayInterface playInterface, String orderNo) {
        GooglePlayUtils.playInterface = playInterface;
        GooglePlayUtils.type = type;
        // Turns off AppsFlyer validation in GoogleIap, which also means no REVENUE entry is needed
        // in the empty map passed below.
        GoogleIap.getInstance().setAfchase(true);
        // Exact match on "INAPP"; any other string, including lowercase "inapp", goes to the
        // subscription branch.
        if (type.equals(INAPP)) {
            GoogleIap.getInstance().googleInapp(productId, new HashMap<>(), orderNo, GooglePlayUtils.playInterface);
        } else {
            GoogleIap.getInstance().googleSubs(productId, new HashMap<String, String>(), orderNo, GooglePlayUtils.playInterface);
        }
    }

    /**
     * 商品查询
     *
     * @param productId 商品id
     * @param qsdi       商品查询
     * @param activity   app的上下文
     * @param type       "INAPP" 应用内购，"SUBS" 订阅
     */
    public static void querySkuDetails(List<String> productId, QuerySkuDetailsInterface qsdi, Activity activity, String type) {
        // Only the first id is queried; an empty list makes List.get throw
        // IndexOutOfBoundsException.
        String product = productId.get(0);
        // This query does not open a connection, so the billing client must already be connected,
        // for example by an earlier purchase or purchase query.
        if (type.equals(INAPP)) {
            GoogleIap.getInstance().querySkuDetailsInapp(product, qsdi);
        } else {
            GoogleIap.getInstance().querySkuDetailsSubs(product, qsdi);
        }

    }

    /**
     * @param purchase          GooglePlay 支付回调参数
     * @param consumptionInterface 消耗
     */
    public static void consumption(String purchase, ConsumptionInterface consumptionInterface) {
        GoogleIap.getInstance().handlePurchase(purchase, consumptionInterface);
    }


    /**
     * 确认订单
     */
    public void handleacknowledgePurchase(Purchase purchase, PlayInterface pi) {
        GoogleIap.getInstance().handleacknowledgePurchase(purchase, playInterface);
    }

    /**
     * 查询订单
     */

    public static void queryPurchasesList(PurchasesResultInterface pri) {
        GoogleIap.getInstance().queryPurchasesAsyncInapp(pri);
    }

    /**
     * Reads the boolean "play_verify" from application meta-data; a missing key reads as false
     * through Bundle.getBoolean, and the initial true is returned only when the package lookup
     * throws.
     */
    private static boolean getPlayVerify() {
        boolean play_verify = true;
        try {
            ApplicationInfo appInfo = GameConfig.getActivity().getPackageManager().getApplicationInfo(GameConfig.getActivity().getPackageName(),
                    PackageManager.GET_META_DATA);
            play_verify = appInfo.metaData.getBoolean("play_verify");
            Utils.log("google  验证状态 " + play_verify);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return play_verify;
    }

    /**
     * @param purchase 用户android 端的购买凭证
     */
    private static void handlePurchase(Purchase purchase) {
    }

    /**
     * Sends the same "order_info" event as GoogleIap.order and logs the fields, catching any
     * exception so logging never breaks the caller.
     */
    private static void playLog(String json, String type, String stats, String token) {
        try {
            GoogleIap.getInstance().order(json, type, stats, token);
            Utils.log(json + "\n" + type + "\n" + stats + "\n" + token);
        } catch (Exception e) {
            Utils.log("订单提交出错，抛出错误" + e.getMessage());
        }
    }

    // ---------------------------------------------------------------------------------
    // ------------------------------订阅-----------------------------------------------
    // ---------------------------------------------------------------------------------

    /**
     * 查询订阅
     *
     * @param pri
     */
    public static void queryPurchasesSubs(PurchasesResultInterface pri) {
        GoogleIap.getInstance().queryPurchasesAsyncSubs(pri);
    }

}
