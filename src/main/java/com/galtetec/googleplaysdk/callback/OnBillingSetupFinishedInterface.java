/*
 * Called when billing setup finishes; it has no failure method.
 */
package com.galtetec.googleplaysdk.callback;

public interface OnBillingSetupFinishedInterface {
    void succ();
}
