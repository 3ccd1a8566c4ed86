/*
 * Stand-in for the ads library's AdListener: onAdFailedToLoad(errorCode) is called on a failed
 * load and does nothing unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }
}
