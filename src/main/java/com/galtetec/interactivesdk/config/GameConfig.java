package com.galtetec.interactivesdk.config;

import android.app.Activity;

import com.galtetec.fybersdk.init.FyberAd;

/** Holds the game's activity, which every GalteTec SDK part uses. */
public class GameConfig {
    private static Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    /** Keeps the activity and starts the rewarded ads. */
    public static void adInit(Activity _activity) {
        activity = _activity;
        FyberAd.getInstance().init(_activity);
    }
}
