/*
 * Tests the bridge's rewarded ads, event logging and AppsFlyer purchase validation. Each test
 * calls the sdk's JSON methods and then compares what Lua's _PlayRewardVideoEvent function or a
 * reply received, and what was logged under a given tag.
 */
package com.beltavo.sdk.SDKMgr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.json.JSONException;
import org.junit.Test;

public class AdsAndEventsTest extends SdkHarness {
    private String rewardEvents() throws JSONException {
        return lua("_PlayRewardVideoEvent").toString();
    }

    @Test
    public void showRewardedReportsShowRewardCloseAndLogsTheShowEvents() throws Exception {
        // FairBid has already been started by the time the test body runs.
        assertEquals("[started for app 120631]", logs("FairBid").toString());
        assertEquals("{\"is_ok\":true}", sdk.queryRewarded(json("{}")).toString());
        sdk.showRewarded(json("{\"reward_type\": 2}"), 1);
        // One show yields three events in order, show, reward and close, and logs two AppsFlyer
        // show events; the next line shows an ad is ready again after the close.
        assertEquals("[{\"event\":\"onShow\"}, {\"event\":\"onReward\"}, {\"event\":\"onClose\"}]", rewardEvents());
        assertEquals("[iaa_exp_show {}, iaa_rwdall_show {}]", logs("AppsFlyer").toString());
        assertTrue(sdk.queryRewarded(json("{}")).getBoolean("is_ok"));
    }

    @Test
    public void nothingReadyOfflineMeansShowError() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network no ad becomes ready, so queryRewarded is false and the second
        // show ends with onShowError naming the placement.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        sdk.showRewarded(json("{\"reward_type\": 0}"), 1);
        assertEquals("{\"is_ok\":false}", sdk.queryRewarded(json("{}")).toString());
        sdk.showRewarded(json("{\"reward_type\": 0}"), 2);
        assertTrue(rewardEvents().endsWith("{\"event\":\"onShowError\",\"s\":\"no rewarded ad ready for placement reward_main\"}]"));
    }

    @Test
    public void rewardTypeOutOfRangeReachesCatchErrorWithoutOnShow() throws Exception {
        sdk.showRewarded(json("{\"reward_type\": 7}"), 1);
        // reward_type 7 sends showRewarded into CatchError under SDKBase's tag before onShow and
        // before any AppsFlyer event, yet onReward and onClose still arrive.
        assertEquals("[{\"event\":\"onReward\"}, {\"event\":\"onClose\"}]", rewardEvents());
        assertEquals("[showRewarded]", logs("SDKBase").toString());
        assertTrue(logs("AppsFlyer").isEmpty());
    }

    @Test
    public void eventLogsNestedParamsAndNeedsAName() throws Exception {
        sdk.event(json("{\"event_name\": \"level_up\", \"event_params\": {\"bonus\": {\"gold\": 5}, \"items\": [1, \"axe\"]}}"));
        sdk.event(json("{\"event_name\": \"tutorial_done\"}"));
        String logged = logs("AppsFlyer").toString();
        assertTrue(logged, logged.startsWith("[level_up {"));
        // Nested params reach AppsFlyer as maps and lists, as JsonToMapTree builds them. An event
        // without event_params logs an empty map, and one without event_name throws JSONException.
        assertTrue(logged, logged.contains("bonus={gold=5}") && logged.contains("items=[1, axe]"));
        assertTrue(logged, logged.endsWith(", tutorial_done {}]"));
        assertThrows(JSONException.class, () -> sdk.event(json("{\"event_params\": {}}")));
    }

    @Test
    public void playValidationIsRefusedAndNeedsEveryPlayField() throws Exception {
        sdk.playValidation(json("{\"playOrderid\": \"GPA.1\", \"playSignin\": \"sig\", \"playJson\": \"{}\", \"playRevenue\": \"0.99\", "
                + "\"event_params\": {\"af_currency\": \"USD\"}}"), 1);
        // Validation is refused here, so the reply has is_ok false and an error naming the order;
        // the currency in event_params is passed through as a param.
        assertFalse(reply(1).getBoolean("is_ok"));
        assertTrue(reply(1).getString("error").contains("refused for order GPA.1"));
        assertTrue(logs("AppsFlyer").toString().contains("{af_currency=USD}"));

        // Without playSignin the call throws before AppsFlyer is asked about that order.
        assertThrows(JSONException.class, () -> sdk.playValidation(
                json("{\"playOrderid\": \"GPA.2\", \"playJson\": \"{}\", \"playRevenue\": \"1\"}"), 2));
        assertFalse(logs("AppsFlyer").toString().contains("GPA.2"));
    }
}
