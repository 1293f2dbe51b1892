/*
 * Moves the addin's interstitial slot cursor. After a shown ad closes, it reloads from the last
 * slot. After a failed load, it steps down one slot, wrapping from 0 to the last and skipping null
 * slots, then requests that slot.
 */
package com.fennorix.app.addin.ads;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener extends AdListener {
    InterstitialListener(final AdAddin owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClosed() {
        owner.currentAdIndex = owner.interstitialAds.length - 1; // 从最后一个广告单元开始重新请求
        owner.interstitialAds[owner.currentAdIndex].loadAd(owner.adRequest);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // 如果当前的广告单元加载失败，就加载前一个，到头后回到最后一个
        owner.currentAdIndex--;
        if (owner.currentAdIndex == -1) {
            owner.currentAdIndex = owner.interstitialAds.length - 1;
        }
        if (owner.interstitialAds[owner.currentAdIndex] == null) { // An unset slot is skipped like a failed one.
            onAdFailedToLoad(errorCode);
            return;
        }
        owner.interstitialAds[owner.currentAdIndex].loadAd(owner.adRequest);
    }
    
    
    final AdAddin owner;
}
