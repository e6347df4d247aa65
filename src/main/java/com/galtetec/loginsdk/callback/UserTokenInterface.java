/*
 * Answer of a token request: the ID token, or an error.
 */
package com.galtetec.loginsdk.callback;

public interface UserTokenInterface {
    void onfull(String token);

    void onError(String er);
}
