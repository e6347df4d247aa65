package com.fyber.fairbid;

import android.content.Context;
import android.util.Log;

/** Stand-in for the FairBid ad SDK (an ad service, not rebuilt): keeps the app id it starts with. */
public class FairBid {
    static Context context;

    public static void start(String appId, Context context) {
        Log.i("FairBid", "started for app " + appId);
        FairBid.context = context;
    }
}
