/*
 * Runs rewarded ads through FairBid for a single placement. init reads the app id and placement id
 * from the manifest meta-data, starts FairBid, registers this object as the rewarded listener and
 * requests a first ad. showRewarded stores the caller's callback and shows the ad on GameConfig's
 * activity; FairBid's listener calls are then relayed to that stored callback. init must run
 * before queryRewarded or showRewarded, because placementId is unset until then.
 */
package com.galtetec.fybersdk.init;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fyber.fairbid.FairBid;
import com.fyber.fairbid.Rewarded;
import com.fyber.fairbid.RewardedListener;
import com.galtetec.fybersdk.callBack.AdRewardedCallBack;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.Utils;

/** Rewarded ads through FairBid, with the app id and placement id of the manifest's meta-data. */
public class FyberAd implements RewardedListener {
    private static FyberAd fyberAd;
    private String placementId;
    private AdRewardedCallBack adRewardedCallBack;

    public static FyberAd getInstance() {
        if (fyberAd == null) {
            fyberAd = new FyberAd();
        }
        return fyberAd;
    }

    /** Starts the ad SDK and requests the first rewarded ad. */
    public void init(Activity activity) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA);
            placementId = appInfo.metaData.getString("fyber_rewarded_id");
            // get plus String.valueOf accepts an app id that the manifest stores as a number,
            // where getString would give null.
            FairBid.start(String.valueOf(appInfo.metaData.get("fyber_app_id")), activity);
            Rewarded.setRewardedListener(this);
            Rewarded.request(placementId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Whether a rewarded ad is ready to show. */
    public boolean queryRewarded() {
        return Rewarded.isAvailable(placementId);
    }

    public void showRewarded(AdRewardedCallBack callBack) {
        // The listener methods below report to whichever callback was stored most recently.
        adRewardedCallBack = callBack;
        Rewarded.show(placementId, GameConfig.getActivity());
    }

    @Override
    public void onShow(String placementId) {
        adRewardedCallBack.onShow();
    }

    @Override
    public void onCompletion(String placementId, boolean userRewarded) {
        // onReward fires only when FairBid reports that the reward was earned; onClose still
        // arrives from onHide.
        if (userRewarded) {
            adRewardedCallBack.onReward();
        }
    }

    @Override
    public void onHide(String placementId) {
        adRewardedCallBack.onClose();
        // Requests the next ad after each close, so queryRewarded can turn true again.
        Rewarded.request(placementId);
    }

    @Override
    public void onShowFailure(String placementId, String message) {
        Utils.log("rewarded show failed: " + message);
        adRewardedCallBack.onShowError(message);
    }
}
