/*
 * Receives a rewarded ad's show, reward, close and failure moments.
 */
package com.galtetec.fybersdk.callBack;

public interface AdRewardedCallBack {
    void onClose();

    void onShow();

    void onReward();

    void onShowError(String er);
}
