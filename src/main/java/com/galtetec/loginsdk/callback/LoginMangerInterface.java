/*
 * Answer of a guest login: the user's JSON message, or a code and error.
 */
package com.galtetec.loginsdk.callback;

public interface LoginMangerInterface {
    void onfull(String message);

    void onError(int code, String er);
}
