package com.galtetec.facebooksdk.callBack;

import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/** The answer of a share: onSuccess(Sharer.Result), onCancel(), onError(FacebookException). */
public interface FacebookShareCallBack extends FacebookCallback<Sharer.Result> {
}
