package com.fennorix.app.addin.ads;

import android.view.View;

/** Runs on the UI thread: shows or hides the banner as owner.bannerVisible says. */
final class BannerVisibilityTask implements Runnable {
    BannerVisibilityTask(final AdAddin owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.bannerAdView != null) {
            owner.bannerAdView.setVisibility(owner.bannerVisible ? View.VISIBLE : View.GONE);
        }
    }

    final AdAddin owner;
}
