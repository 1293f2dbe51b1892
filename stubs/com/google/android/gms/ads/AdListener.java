// Stand-in for the Google Mobile Ads SDK (an ad service, served by no registry here): only the
// members this app calls.
package com.google.android.gms.ads;

/** Told when an interstitial closes or fails to load. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
