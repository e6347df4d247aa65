/*
 * Answer with no payload on success, or a code and message on failure.
 */
package com.galtetec.googleplaysdk.callback;

public interface StartPlayInterface {
    void succ();

    void fail(int code, String msg);
}
