/*
 * Tests of what Entry's start leaves in place: the banner shown at the bottom, the last
 * interstitial slot loaded, the local house ads read from config, and an add-in that still
 * initializes without a config file. Further tests cover the "Ad_bannerVisible" command, release
 * on destroy, and the incentivized ad names.
 */
package com.fennorix.app.addin.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;

import com.fennorix.platform.assets.AssetOpener;

import org.junit.Test;

/** The start, banner visibility, release and incentivized ad names. */
public class EntryTest extends AppTestBase {
    @Test
    public void startShowsBannerAtBottomLoadsLastInterstitialAndLocalHouseAds() throws Exception {
        View banner = ads.getBannerView();
        assertTrue(banner.isShown());
        // The banner's bottom equals its parent's height, which places it at the bottom edge as
        // Entry.onCreate's Gravity.BOTTOM sets.
        assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());
        assertEquals(5, ads.currentAdIndex);
        assertTrue(ads.interstitialAds[5].isLoaded());
        assertFalse(ads.interstitialAds[0].isLoaded());
        assertArrayEquals(new String[] {"com.example.redracer", "com.example.bluesky", "false"},
                ads.getActiveHouseAd().adPackageNames);
        waitFor(() -> ads.lastAdShowTime == 0);
        // The system assets lack the app's config, so this checks that initialize still completes
        // without one.
        AssetOpener.init(Resources.getSystem().getAssets()); // no config file: every slot unset
        new AdAddin().initialize(entry);
    }

    @Test
    public void bannerVisibleCommandHidesAndShowsBanner() {
        // The id carries the add-in's prefix, so Entry routes it; idle lets the queued visibility
        // change run on the main looper.
        entry.sendCommand("Ad_bannerVisible", false);
        idle();
        assertFalse(ads.getBannerView().isShown());
        entry.sendCommand("Ad_bannerVisible", true);
        idle();
        assertTrue(ads.getBannerView().isShown());
    }

    @Test
    public void endingEntryReleasesAddinAndBothHouseAdManagers() {
        HouseAdManager local = ads.getActiveHouseAd();
        // A server response first makes a second manager active, so release can be checked on both
        // the local and the server manager.
        ads.adCallback.onResult(1, "{\"adName\":\"S\",\"adLargePicUrl\":\"false\",\"targetUrl\":\"false\","
                + "\"adPackageName\":\"false\",\"incentivizedAdName\":\"S\"}");
        HouseAdManager server = ads.getActiveHouseAd();
        // Pause, stop and destroy run in order; destroy is where Entry calls addin.release.
        controller.pause().stop().destroy();
        assertNull(ads.getActiveHouseAd());
        assertNull(ads.getBannerView());
        assertNull(local.getIncentivizedAdNames());
        assertNull(server.getIncentivizedAdNames());
    }

    @Test
    public void incentivizedAdNamesListTheConfigEntries() {
        assertArrayEquals(new String[] {"Red Racer", "Blue Sky"}, ads.getActiveHouseAd().getIncentivizedAdNames());
    }
}
