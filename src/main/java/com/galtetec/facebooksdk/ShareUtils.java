/*
 * Shares links, photos and hashtagged links through Facebook's ShareDialog. Each public method
 * builds its ShareContent and passes it to share(), which opens a new dialog on GameConfig's
 * activity and registers the caller's callback on the single CallbackManager held here. The caller
 * learns the outcome only after that manager receives the activity result, so getCallbackManager
 * must keep returning this same object.
 */
package com.galtetec.facebooksdk;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.galtetec.facebooksdk.callBack.FacebookShareCallBack;
import com.galtetec.interactivesdk.config.GameConfig;

/**
 * Shares through Facebook's share dialog on the game's activity. The answer comes back as an
 * activity result, which NoAdInit hands to the callback manager here.
 */
public class ShareUtils {
    private static ShareUtils shareUtils;
    /**
     * Created once with the singleton and shared by every dialog, so each callback registered in
     * share() hangs off the one manager that receives activity results.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public static ShareUtils getInstance() {
        if (shareUtils == null) {
            shareUtils = new ShareUtils();
        }
        return shareUtils;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void facebookShareLink(String url, FacebookShareCallBack callBack) {
        share(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build(), callBack);
    }

    public void facebookShareImage(Bitmap bitmap, String desc, FacebookShareCallBack callBack) {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).setCaption(desc).build();
        share(new SharePhotoContent.Builder().addPhoto(photo).build(), callBack);
    }

    /**
     * The same link content as facebookShareLink, with desc added as the quote and tag added as a
     * hashtag.
     */
    public void shareHashTag(String url, String tag, String desc, FacebookShareCallBack callBack) {
        share(new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(desc)
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(tag).build())
                .build(), callBack);
    }

    private void share(ShareContent content, FacebookShareCallBack callBack) {
        // Takes the activity kept by GameConfig.adInit, so adInit must have run before any share.
        ShareDialog shareDialog = new ShareDialog(GameConfig.getActivity());
        shareDialog.registerCallback(callbackManager, callBack);
        shareDialog.show(content);
    }
}
