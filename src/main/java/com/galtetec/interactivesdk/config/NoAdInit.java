package com.galtetec.interactivesdk.config;

import android.content.Intent;

import com.galtetec.facebooksdk.ShareUtils;
import com.galtetec.loginsdk.loginutils.LoginDialogInit;

/** The one place where the game's activity results arrive; each goes to the part waiting for it. */
public class NoAdInit {
    private static NoAdInit noAdInit;

    public static NoAdInit getInstance() {
        if (noAdInit == null) {
            noAdInit = new NoAdInit();
        }
        return noAdInit;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginDialogInit.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareUtils.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }
}
