/*
 * Checks the SDK's three Facebook shares: a link, an image, and a link with a hashtag and text.
 * Each test starts a share with a call guid, takes the activity the SDK started for a result,
 * feeds a chosen result back through sdk.onActivityResult, and checks both the Intent's extras and
 * the Lua reply for that guid. The results are chosen to reach success, cancel and error, and the
 * inputs are chosen to reach the failures that happen before any activity starts.
 */
package com.beltavo.sdk.SDKMgr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Native graphics, so that a path that is no image decodes to null as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends SdkHarness {
    /** Plays the Facebook app: answers the share it was started for. */
    private Intent answerShare(int resultCode, Intent result) {
        // Null when the SDK started nothing for a result, and the next line then throws a
        // NullPointerException.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is sent back unchanged so that the SDK can route the result to the
        // waiting share.
        sdk.onActivityResult(share.requestCode, resultCode, result);
        return share.intent;
    }

    @Test
    public void facebookShareLinkAnswersSuccessCancelAndError() throws Exception {
        sdk.facebookShareLink(json("{\"url\": \"https://example.com/game\"}"), 1);
        // RESULT_OK with a post_id extra must give an onSuccess reply that carries the same id.
        Intent share = answerShare(Activity.RESULT_OK, new Intent().putExtra("post_id", "10_77"));
        assertEquals("https://example.com/game", share.getStringExtra("url"));
        assertEquals("{\"event\":\"onSuccess\",\"post_id\":\"10_77\"}", reply(1).toString());

        sdk.facebookShareLink(json("{\"url\": \"https://example.com/game\"}"), 2);
        answerShare(Activity.RESULT_CANCELED, null);
        assertEquals("{\"event\":\"onCancel\"}", reply(2).toString());

        sdk.facebookShareLink(json("{\"url\": \"https://example.com/game\"}"), 3);
        // An error extra outranks RESULT_OK: the reply is onError and carries the error text.
        answerShare(Activity.RESULT_OK, new Intent().putExtra("error", "network down"));
        assertEquals("onError", reply(3).getString("event"));
        assertTrue(reply(3).getString("err").contains("network down"));
    }

    @Test
    public void facebookShareImageSharesARealImageAndRefusesAPathThatDoesNotDecode() throws Exception {
        // An 8 by 6 PNG written with the JDK's ImageIO gives a file that decodes; its width of 8
        // is checked below to prove the bitmap came from this file.
        File image = File.createTempFile("shot", ".png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", image);
        sdk.facebookShareImage(json("{\"desc\": \"my castle\"}").put("path", image.getPath()), 4);
        Intent share = answerShare(Activity.RESULT_OK, new Intent().putExtra("post_id", "10_78"));
        assertEquals(8, ((Bitmap) share.getParcelableExtra("photo0")).getWidth());
        assertEquals("my castle", share.getStringExtra("caption0"));
        assertEquals("10_78", reply(4).getString("post_id"));

        // A path that does not decode must reply onError at once and start no activity.
        sdk.facebookShareImage(json("{\"path\": \"/no/such/image.png\", \"desc\": \"x\"}"), 5);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("onError", reply(5).getString("event"));
        assertTrue(reply(5).getString("err").contains("bitmap"));
    }

    @Test
    public void shareHashTagSharesLinkWithHashtagAndTextAndNeedsEveryKey() throws Exception {
        sdk.shareHashTag(json("{\"url\": \"https://example.com/e\", \"tag\": \"#castle\", \"desc\": \"Join me\"}"), 6);
        Intent share = answerShare(Activity.RESULT_OK, new Intent().putExtra("post_id", "10_79"));
        assertEquals("#castle", share.getStringExtra("hashtag"));
        assertEquals("Join me", share.getStringExtra("quote"));
        assertEquals("https://example.com/e", share.getStringExtra("url"));
        assertEquals("10_79", reply(6).getString("post_id"));

        // A missing tag key escapes shareHashTag as a JSONException rather than as a Lua reply,
        // and no share is started.
        assertThrows(JSONException.class, () -> sdk.shareHashTag(json("{\"url\": \"https://example.com/e\", \"desc\": \"d\"}"), 7));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
