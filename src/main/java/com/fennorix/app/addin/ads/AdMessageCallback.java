/*
 * Runs the addin's ad decisions on the handler's thread. Message 0 carries an event name and shows
 * the current interstitial if it has loaded, otherwise falls back to a house full-screen ad;
 * message 1 opens the house exit dialog. Other message codes are ignored, and returning false lets
 * the Handler's own handleMessage run too.
 */
package com.fennorix.app.addin.ads;

import android.os.Handler;
import android.os.Message;

final class AdMessageCallback implements Handler.Callback {
    AdMessageCallback(final AdAddin owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                String event = msg.obj.toString();
                // Events named "gamePlus" never show an ad of either kind.
                if (event != null && !event.equals("gamePlus")) { // 不展示游戏+的广告
                    // 如果谷歌广告加载完成了，则优先展示谷歌广告
                    if (owner.interstitialAds[owner.currentAdIndex] != null
                            && owner.interstitialAds[owner.currentAdIndex].isLoaded()) {
                        // The time is recorded only for interstitials, so a house ad shown in the
                        // else branch does not restart the five-second gap.
                        owner.lastAdShowTime = System.currentTimeMillis();
                        owner.interstitialAds[owner.currentAdIndex].show();
                        owner.host.logEvent("showAdMobFullscreenAd",
                                new Object[]{event});
                    } else {// 反之则尝试展示自推广告
                        HouseAdManager houseAd = owner.getActiveHouseAd();
                        if (houseAd != null) {
                            houseAd.showFullscreenAd();
                        }
                    }
                }
                break;
            }
            case 1:
                HouseAdManager houseAd = owner.getActiveHouseAd();
                if (houseAd != null) {
                    houseAd.showExitDialog();
                }
                break;
        }
        return false;
    }


    final AdAddin owner;
}
