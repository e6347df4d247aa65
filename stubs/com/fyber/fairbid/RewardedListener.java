package com.fyber.fairbid;

/** Stand-in for the FairBid ad SDK (an ad service, not rebuilt): see Rewarded. */
public interface RewardedListener {
    void onShow(String placementId);

    void onCompletion(String placementId, boolean userRewarded);

    void onHide(String placementId);

    void onShowFailure(String placementId, String message);
}
