package com.fyber.fairbid;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for FairBid's rewarded ads (an ad service, not rebuilt). A request fills its placement
 * at once while the started SDK's device is online. Showing a filled placement reports show,
 * completion with reward, then hide, and empties it; an empty one reports a show failure.
 */
public class Rewarded {
    private static final Set<String> filled = new HashSet<>();
    private static RewardedListener listener;

    public static void setRewardedListener(RewardedListener rewardedListener) {
        listener = rewardedListener;
    }

    public static void request(String placementId) {
        if (FairBid.context == null) {
            return;
        }
        NetworkInfo network = ((ConnectivityManager) FairBid.context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            filled.add(placementId);
        }
    }

    public static boolean isAvailable(String placementId) {
        return filled.contains(placementId);
    }

    public static void show(String placementId, Activity activity) {
        if (!filled.remove(placementId)) {
            listener.onShowFailure(placementId, "no rewarded ad ready for placement " + placementId);
            return;
        }
        listener.onShow(placementId);
        listener.onCompletion(placementId, true);
        listener.onHide(placementId);
    }
}
