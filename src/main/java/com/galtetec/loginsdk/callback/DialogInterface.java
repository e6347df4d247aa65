/*
 * Answer of a login dialog: a sign-in message, or an error.
 */
package com.galtetec.loginsdk.callback;

public interface DialogInterface {
    void onfull(String message);

    void onError(String er);
}
