// Stand-in for the Google Mobile Ads SDK (an ad service, served by no registry here): a well-formed
// unit id loads at once; a malformed one reports onAdFailedToLoad(1) later on the main looper.
// show() counts as shown and closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
        if (!loaded) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(1));
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdClosed();
        }
    }
}
