/*
 * Turns JSON requests from the game into calls on login, analytics, billing, rewarded-ad and share
 * wrappers, and turns their callbacks back into JSON. Each request method reads its arguments from
 * _call_json, registers an anonymous callback that captures call_guid, and returns null, so the
 * reply is built later inside that callback. A few methods (event, firebaseSignOut, queryRewarded)
 * finish at once and take no guid. showRewarded pushes its progress to the Lua side through
 * CallLua instead of a guid reply. The methods read the activity field inherited from SDKBase for
 * the fragment manager, analytics and billing calls.
 */
package com.beltavo.sdk.SDKMgr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.galtetec.appsflyersdk.callback.PlayCallback;
import com.galtetec.appsflyersdk.init.AppsflyerInit;
import com.galtetec.facebooksdk.ShareUtils;
import com.galtetec.facebooksdk.callBack.FacebookShareCallBack;
import com.galtetec.fybersdk.callBack.AdRewardedCallBack;
import com.galtetec.fybersdk.init.FyberAd;
import com.galtetec.googleplaysdk.callback.ConsumptionInterface;
import com.galtetec.googleplaysdk.callback.PlayInterface;
import com.galtetec.googleplaysdk.callback.PurchasesResultInterface;
import com.galtetec.googleplaysdk.callback.QuerySkuDetailsInterface;
import com.galtetec.googleplaysdk.utils.GooglePlayUtils;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.config.NoAdInit;
import com.galtetec.loginsdk.callback.DialogInterface;
import com.galtetec.loginsdk.callback.LoginMangerInterface;
import com.galtetec.loginsdk.callback.UserTokenInterface;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;
import com.galtetec.loginsdk.loginutils.LoginManger;
import com.galtetec.loginsdk.loginutils.LoginUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridges game-side calls to the GalteTec SDK wrappers. Methods taking a call_guid return null
 * at once and answer later through CallSDKResponse with that guid. If building a reply throws, the
 * error goes to CatchError and that guid never gets a reply. Replies carry "is_ok", with the
 * payload or error text under "s", except where noted.
 */
public class SDKGalteTecAndroid extends SDKBase {

	private static final JSONObject emptyJson = new JSONObject();
	/**
	 * Runs the base initialisation with the same arguments before GameConfig.adInit, so the base
	 * setup is done first; the ad config gets the activity passed in here, not the inherited
	 * field.
	 */
	@Override
	public void InitSDK(String _so_mgr, JSONObject config_json, Activity _activity) throws Exception{
		super.InitSDK(_so_mgr, config_json, _activity);
		GameConfig.adInit(_activity);
	}

	/**
	 * Shows the login dialog on the activity's fragment manager. Success text is parsed as a JSON
	 * object and nested under "s". If it is not valid JSON, the JSONException lands in CatchError
	 * and this guid gets no reply. Error text is passed through as a plain string.
	 */
	public JSONObject onLoginDialog(JSONObject _call_json, final int call_guid) throws Exception{
	    LoginDialogInit.getInstance().onLoginDialog(new DialogInterface() {
            @Override
            public void onfull(String message) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", true);
                    _res.put("s", new JSONObject(message));
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("onLoginDialog", e);
                }
            }

            @Override
            public void onError(String er) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", false);
                    _res.put("s", er);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("onLoginDialog", e);
                }
            }
        }, activity.getFragmentManager());
	    return null;
	}
	
	/**
	 * The reply shape matches the dialog flows, except that the error reply also carries the
	 * numeric code under "i". For example, code 3 with text "x" gives
	 * {"is_ok":false,"i":3,"s":"x"}.
	 */
	public JSONObject guestLoginExcuse(JSONObject _call_json, final int call_guid) throws Exception{
	    LoginManger.getInstance().guestLoginExcuse(new LoginMangerInterface() {
            @Override
            public void onfull(String message) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", true);
                    _res.put("s", new JSONObject(message));
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("guestLoginExcuse", e);
                }
            }

            @Override
            public void onError(int code, String er) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", false);
                    _res.put("i", code);
                    _res.put("s", er);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("guestLoginExcuse", e);
                }
            }
        });
        return null;
    }

    /**
     * The token goes under "s" as a raw string and is not parsed, unlike the dialog replies.
     * Because nothing is parsed, building this reply cannot fail on bad JSON.
     */
    public JSONObject getUserToken(JSONObject _call_json, final int call_guid) throws Exception{
        LoginUtils.getInstance().getUserToken(new UserTokenInterface() {
            @Override
            public void onfull(String token) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", true);
                    _res.put("s", token);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("getUserToken", e);
                }
            }

            @Override
            public void onError(String er) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", false);
                    _res.put("s", er);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("getUserToken", e);
                }
            }
        });
        return null;
    }

    /**
     * Same reply shape as onLoginDialog: a parsed JSON object under "s" on success, plain text
     * under "s" on error. A non-JSON success message goes to CatchError with no reply.
     */
    public JSONObject onSwitchDialog(JSONObject _call_json, final int call_guid) throws Exception{
        LoginDialogInit.getInstance().onSwitchDialog(new DialogInterface() {
            @Override
            public void onfull(String message) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", true);
                    _res.put("s", new JSONObject(message));
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("onSwitchDialog", e);
                }
            }

            @Override
            public void onError(String er) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", false);
                    _res.put("s", er);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("onSwitchDialog", e);
                }
            }
        }, activity.getFragmentManager());
        return null;
    }

    /**
     * Synchronous: takes no guid, signs out through LoginUtils and returns null, so the caller
     * gets no reply saying that sign-out finished.
     */
    public JSONObject firebaseSignOut(JSONObject _call_json) throws Exception{
        LoginUtils.getInstance().firebaseSignOut();
        return null;
    }

    /**
     * Same reply shape as onLoginDialog and onSwitchDialog, and it also needs the activity's
     * fragment manager to show the dialog.
     */
    public JSONObject bingDialog(JSONObject _call_json, final int call_guid) throws Exception{
        LoginDialogInit.getInstance().bingDialog(new DialogInterface() {
            @Override
            public void onfull(String message) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", true);
                    _res.put("s", new JSONObject(message));
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("bingDialog", e);
                }
            }

            @Override
            public void onError(String er) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", false);
                    _res.put("s", er);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("bingDialog", e);
                }
            }
        }, activity.getFragmentManager());
        return null;
    }

    /**
     * Fire-and-forget analytics event with no guid and no reply. A missing "event_name" makes
     * getString throw, and that exception propagates to the caller before anything is sent.
     */
    public JSONObject event(JSONObject _call_json) throws Exception{
        JSONObject event_params= _call_json.optJSONObject("event_params");
        // optJSONObject returns null both when the key is absent and when its value is not an
        // object, such as an array. Either way, the event is sent with an empty params object.
        if (event_params==null){
            event_params=new JSONObject("{}");
        }
        // The params are converted with JsonToMapTree here, while playValidation converts the same
        // key with JsonToMapString.
        AppsflyerInit.getInstance().event(activity, JsonToMapTree(event_params), _call_json.getString("event_name"));
        return  null;
    }

    /**
     * Reads four required strings. If any one is missing, getString throws before the validation
     * call, so no callback is registered and the caller sees the exception. The revenue is passed
     * on as the string it was read as.
     */
    public JSONObject playValidation(JSONObject _call_json, final int call_guid) throws Exception{
        JSONObject event_params= _call_json.optJSONObject("event_params");
        if (event_params==null){
            event_params=new JSONObject("{}");
        }
        AppsflyerInit.getInstance().playValidation(activity, _call_json.getString("playOrderid"), _call_json.getString("playSignin"), _call_json.getString("playJson"), _call_json.getString("playRevenue"), JsonToMapString(event_params), new PlayCallback() {
            @Override
            public void onValidateInApp() {
                try {
                    JSONObject _res = new JSONObject();
                    // A successful validation reply carries only is_ok, with no payload.
                    _res.put("is_ok", true);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("playValidation", e);
                }
            }

            @Override
            public void onValidateInAppFailure(String error) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", false);
                    // The failure text goes under "error", not "s" as in most other replies.
                    _res.put("error", error);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("playValidation", e);
                }
            }
        });
        return null;
    }

    /**
     * Starts an in-app purchase for "shopid". Java evaluates arguments left to right: "shopid" is
     * read first, then the callback is built, then "accountid" is read. A missing "accountid"
     * therefore still throws before GooglePlayUtils.googlePlay runs.
     */
    public JSONObject googlePlay(JSONObject _call_json, final int call_guid) throws Exception{
        GooglePlayUtils.googlePlay(activity, _call_json.getString("shopid"), GooglePlayUtils.INAPP, new PlayInterface() {
            @Override
            public void succ(Purchase purchase) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", true);
                    // Purchase fields are flattened into the top level of the reply next to is_ok,
                    // with no "s" wrapper. queryPurchasesList uses the same field names for each
                    // of its entries.
                    _res.put("OrderId", purchase.getOrderId());
                    _res.put("AccountIdentifiers", purchase.getAccountIdentifiers());
                    _res.put("OriginalJson", purchase.getOriginalJson());
                    _res.put("PackageName", purchase.getPackageName());
                    _res.put("PurchaseState", purchase.getPurchaseState());
                    _res.put("PurchaseTime", purchase.getPurchaseTime());
                    _res.put("PurchaseToken", purchase.getPurchaseToken());
                    _res.put("Signature", purchase.getSignature());
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("googlePlay", e);
                }
            }

            @Override
            public void fail(int er, String message) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", false);
                    // Only the message goes under "s"; the numeric code er is not put into this
                    // reply.
                    _res.put("s", message);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("googlePlay", e);
                }
            }
        }, _call_json.getString("accountid"));
        return null;
    }

    /**
     * Consumes the purchase named by the "PurchaseToken" string, which is the field of that name
     * from a googlePlay or queryPurchasesList reply. A success reply carries only is_ok.
     */
    public JSONObject consumption(JSONObject _call_json, final int call_guid) throws Exception{
        GooglePlayUtils.consumption(_call_json.getString("PurchaseToken"), new ConsumptionInterface() {
            @Override
            public void successful() {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", true);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("consumption", e);
                }
            }

            @Override
            public void onError(String error) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", false);
                    _res.put("s", error);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("consumption", e);
                }
            }
        });
        return null;
    }

    /**
     * No request keys are read. Each purchase becomes one object in "purchaseList", in the order
     * the list gives. An empty list yields an empty array with is_ok true, so is_ok alone does not
     * mean that any purchase exists.
     */
    public JSONObject queryPurchasesList(JSONObject _call_json, final int call_guid) throws Exception{
        GooglePlayUtils.queryPurchasesList(new PurchasesResultInterface() {
            @Override
            public void onBillingSetupFinished(List<Purchase> purchases) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", true);
                    JSONArray jsonArray=new JSONArray();
                    JSONObject one;
                    // If the list is null, the loop throws a NullPointerException, which goes to
                    // CatchError, and this guid gets no reply.
                    for (Purchase purchase:purchases){
                        one = new JSONObject();
                        one.put("OrderId", purchase.getOrderId());
                        one.put("AccountIdentifiers", purchase.getAccountIdentifiers());
                        one.put("OriginalJson", purchase.getOriginalJson());
                        one.put("PackageName", purchase.getPackageName());
                        one.put("PurchaseState", purchase.getPurchaseState());
                        one.put("PurchaseTime", purchase.getPurchaseTime());
                        one.put("PurchaseToken", purchase.getPurchaseToken());
                        one.put("Signature", purchase.getSignature());
                        jsonArray.put(one);
                    }
                    _res.put("purchaseList", jsonArray);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("queryPurchasesList", e);
                }
            }

            @Override
            public void onError(String error) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", false);
                    _res.put("s", error);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("queryPurchasesList", e);
                }
            }
        });
        return null;
    }

    /**
     * The "list" array is converted with JsonToArrayString and queried as in-app products with the
     * current activity. A missing "list" throws before the query starts.
     */
    public JSONObject querySkuDetails(JSONObject _call_json, final int call_guid) throws Exception{
        GooglePlayUtils.querySkuDetails(JsonToArrayString(_call_json.getJSONArray("list")), new QuerySkuDetailsInterface() {
            @Override
            public void succ(List<ProductDetails> skuDetailsList) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", true);
                    JSONArray jsonArray=new JSONArray();
                    JSONObject one;
                    // Each details entry becomes one object, and the array goes under "skuList".
                    // An empty result gives an empty array with is_ok true.
                    for (ProductDetails details:skuDetailsList){
                        one = new JSONObject();
                        one.put("Description", details.getDescription());
                        one.put("OriginalJson", details.getOriginalJson());
                        one.put("OriginalPrice", details.getOriginalPrice());
                        one.put("PriceCurrencyCode", details.getPriceCurrencyCode());
                        one.put("Sku", details.getSku());
                        one.put("Title", details.getTitle());
                        one.put("Type", details.getType());
                        jsonArray.put(one);
                    }
                    _res.put("skuList", jsonArray);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("querySkuDetails", e);
                }
            }

            @Override
            public void fail(int er, String message) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("is_ok", false);
                    // Unlike googlePlay's failure reply, this one keeps the code under "i" next to
                    // the message under "s".
                    _res.put("i", er);
                    _res.put("s", message);
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("querySkuDetails", e);
                }
            }
        }, activity, GooglePlayUtils.INAPP);
        return null;
    }

    /**
     * Synchronous: the reply is returned directly instead of through a guid, with is_ok set to the
     * boolean from FyberAd's queryRewarded.
     */
    public JSONObject queryRewarded(JSONObject _call_json) throws Exception{
        JSONObject _res = new JSONObject();
        _res.put("is_ok", FyberAd.getInstance().queryRewarded());
        return _res;
    }

    /**
     * Progress goes to the Lua handler "_PlayRewardVideoEvent" through CallLua, one message per
     * callback with the callback's name under "event". So a single show can produce several
     * messages, such as onShow, onReward and onClose.
     */
    public JSONObject showRewarded(JSONObject _call_json, final int call_guid) throws Exception{
        FyberAd.getInstance().showRewarded(new AdRewardedCallBack() {
            @Override
            public void onClose() {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onClose");
                    // onClose is sent as its own message, separate from onReward, so the Lua side
                    // tells the two apart by the "event" value.
                    CallLua("_PlayRewardVideoEvent", _res);
                }catch (Exception e){
                    CatchError("showRewarded", e);
                }
            }

            @Override
            public void onShow() {
                try {
                    // Show event per reward type; index 0 is the catch-all event, sent on every show
                    String[] shows={"iaa_rwdall_show", "iaa_gold_show", "iaa_exp_show", "iaa_advance_show", "iaa_goldshard_show", "iaa_gift_show", "iaa_book_show"};
                    // reward_type is read from the request when the ad is shown, not when
                    // showRewarded is called. A missing key, or a value outside 0 to 6, throws
                    // before any analytics event is sent. The exception goes to CatchError, and
                    // the "onShow" message then never reaches Lua.
                    int reward_type = _call_json.getInt("reward_type");
                    JSONObject ev=new JSONObject();
                    ev.put("event_name", shows[reward_type]);
                    ev.put("event_params", new JSONObject("{}"));
                    // For example, reward_type 2 sends "iaa_exp_show". Then ev is reused with only
                    // its name changed to send "iaa_rwdall_show", and both calls share the same
                    // empty params object.
                    event(ev);
                    ev.put("event_name", shows[0]);
                    event(ev);
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onShow");
                    // The Lua "onShow" message is sent only after both analytics events have gone
                    // out without throwing.
                    CallLua("_PlayRewardVideoEvent", _res);
                }catch (Exception e){
                    CatchError("showRewarded", e);
                }
            }

            @Override
            public void onReward() {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onReward");
                    CallLua("_PlayRewardVideoEvent", _res);
                }catch (Exception e){
                    CatchError("showRewarded", e);
                }
            }

            @Override
            public void onShowError(String er) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onShowError");
                    // The show error text goes under "s", next to the event name "onShowError".
                    _res.put("s", er);
                    CallLua("_PlayRewardVideoEvent", _res);
                }catch (Exception e){
                    CatchError("showRewarded", e);
                }
            }
        });
        return null;
    }

    /**
     * Share replies use "event" instead of "is_ok". The possible values are "onSuccess" with the
     * post id under "post_id", "onCancel", or "onError" with the exception text under "err".
     */
    public JSONObject facebookShareLink(JSONObject _call_json, final int call_guid) throws Exception{
        ShareUtils.getInstance().facebookShareLink(_call_json.getString("url"), new FacebookShareCallBack() {
            @Override
            public void onSuccess(Sharer.Result message) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onSuccess");
                    _res.put("post_id", message.getPostId());
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("facebookShareLink", e);
                }
            }

            @Override
            public void onCancel() {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onCancel");
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("facebookShareLink", e);
                }
            }

            @Override
            public void onError(FacebookException er) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onError");
                    _res.put("err", er.toString());
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("facebookShareLink", e);
                }
            }
        });
        return null;
    }

    public JSONObject facebookShareImage(JSONObject _call_json, final int call_guid) throws Exception{
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
        // that null is passed on to the share call as is. "desc" is read after decoding, so a
        // missing "desc" throws only once the file has been read.
        Bitmap bitmap = BitmapFactory.decodeFile(_call_json.getString("path"));
        ShareUtils.getInstance().facebookShareImage(bitmap, _call_json.getString("desc"), new FacebookShareCallBack() {
            @Override
            public void onSuccess(Sharer.Result result) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onSuccess");
                    _res.put("post_id", result.getPostId());
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("facebookShareImage", e);
                }
            }

            @Override
            public void onCancel() {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onCancel");
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("facebookShareImage", e);
                }
            }

            @Override
            public void onError(FacebookException er) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onError");
                    _res.put("err", er.toString());
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("facebookShareImage", e);
                }
            }
        });
        return null;
    }

    /**
     * Needs "url", "tag" and "desc", and a missing one throws before the share starts. Replies
     * have the same event-based shape as facebookShareLink.
     */
    public JSONObject shareHashTag(JSONObject _call_json, final int call_guid) throws Exception{
        ShareUtils.getInstance().shareHashTag(_call_json.getString("url"), _call_json.getString("tag"), _call_json.getString("desc"), new FacebookShareCallBack() {
            @Override
            public void onSuccess(Sharer.Result result) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onSuccess");
                    _res.put("post_id", result.getPostId());
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("shareHashTag", e);
                }
            }

            @Override
            public void onCancel() {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onCancel");
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("shareHashTag", e);
                }
            }

            @Override
            public void onError(FacebookException er) {
                try {
                    JSONObject _res = new JSONObject();
                    _res.put("event", "onError");
                    _res.put("err", er.toString());
                    CallSDKResponse(call_guid, _res);
                }catch (Exception e){
                    CatchError("shareHashTag", e);
                }
            }
        });
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are passed on only to NoAdInit here, with the request code, result code
        // and intent unchanged.
        NoAdInit.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
