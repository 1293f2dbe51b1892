/*
 * Robolectric tests, built on AppTestBase's started Entry, of the screens the ad add-in opens:
 * interstitial showing and reloading, full-screen house ads taken in turn, the HsFullscreenAd
 * activity, the exit dialog with and without a picture, and the "moreGame" store link. Each test
 * drives the app through entry.sendEvent or the back key, runs the main looper with idle(), and
 * then reads the result from logged events, started intents or the latest AlertDialog.
 */
package com.fennorix.app.addin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennorix.app.entry.DialogText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Interstitials, the full-screen house ad, the exit dialog and more games. */
public class AdScreensTest extends AppTestBase {
    /**
     * The back key sends "gameExit"; idle runs the pending main-looper work before the latest
     * dialog is read.
     */
    private AlertDialog exitDialog() {
        entry.onBackPressed();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void gameEventShowsLoadedInterstitialAtMostOnceIn5sAndGamePlusNone() throws Exception {
        // Three events give one expected show line: "gamePlus" shows nothing, and "level2", coming
        // right after "level1", falls inside the 5 s gap the test name gives.
        waitFor(() -> ads.lastAdShowTime == 0);
        for (String event : new String[] {"gamePlus", "level1", "level2"}) {
            entry.sendEvent(event);
            idle();
        }
        assertEquals("showAdMobFullscreenAd [level1]", logs());
    }

    @Test
    public void withoutInterstitialUsableHouseAdsOpenFullScreenInTurn() throws Exception {
        // Emptying slot 5, the slot loaded at start, and zeroing lastAdShowTime makes the next
        // game event fall back to house ads.
        ads.interstitialAds[5] = null;
        ads.lastAdShowTime = 0;
        String red = putPicture("red.png").getAbsolutePath();
        String blue = putPicture("blue.png").getAbsolutePath();
        // Red, blue, red: the house ads open in turn and wrap back to the first.
        for (String picture : new String[] {red, blue, red}) {
            entry.sendEvent("level");
            idle();
            Intent intent = started();
            assertEquals(HsFullscreenAd.class.getName(), intent.getComponent().getClassName());
            assertEquals(picture, intent.getStringExtra("adPic"));
        }
        // With both advertised games installed no house ad is usable, and the add-in logs "no Ad"
        // instead.
        install("com.example.redracer", "com.example.bluesky");
        entry.sendEvent("level");
        idle();
        assertTrue(logs().endsWith("showHsFullscreenAd [no Ad]"));
    }

    @Test
    public void closedInterstitialReloadsLastSlotAndFailedLoadStepsDownWrapping() {
        ads.lastAdShowTime = 0;
        entry.sendEvent("level1");
        idle();
        assertTrue(ads.interstitialAds[5].isLoaded());

        // A "malformed" unit id forces a failed load: failure at 0 wraps to 5, at 5 steps to 4,
        // and with slot 3 null a failure at 4 skips to 2, which then loads.
        ads.currentAdIndex = 0;
        ads.interstitialAds[0].setAdUnitId("malformed");
        ads.interstitialAds[0].loadAd(ads.adRequest);
        idle();
        assertEquals(5, ads.currentAdIndex);
        ads.interstitialAds[5].setAdUnitId("malformed");
        ads.interstitialAds[5].loadAd(ads.adRequest);
        idle();
        assertEquals(4, ads.currentAdIndex);
        assertTrue(ads.interstitialAds[4].isLoaded());
        ads.interstitialAds[3] = null;
        ads.interstitialAds[4].setAdUnitId("malformed");
        ads.interstitialAds[4].loadAd(ads.adRequest);
        idle();
        assertTrue(ads.interstitialAds[2].isLoaded());
    }

    @Test
    public void fullScreenHouseAdShowsPictureAndTapOpensUrl() throws Exception {
        Intent intent = new Intent(entry, HsFullscreenAd.class).putExtra("adURL", RED_TARGET)
                .putExtra("adPic", putPicture("red.png").getAbsolutePath());
        HsFullscreenAd screen = Robolectric.buildActivity(HsFullscreenAd.class, intent).setup().get();
        ImageView picture = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(96, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
        picture.performClick();
        assertEquals(RED_TARGET, shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitDialogShowsPictureWhoseTapAndButtonsOpenStoreGoBackOrQuit() throws Exception {
        putPicture("red.png");
        AlertDialog dialog = exitDialog();
        View picture = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // The dialog picture is 70% of the screen height, cut to an int: an 800 px screen gives
        // 560.
        assertEquals((int) (entry.getScreenHeight() * 0.7f), picture.getLayoutParams().height);
        assertEquals(Gravity.CENTER, dialog.getWindow().getAttributes().gravity);
        // Not cancelable, so back or a touch outside cannot dismiss it.
        assertFalse(shadowOf(dialog).isCancelable());
        // The picture tap and the neutral button both open RED_TARGET, the store page of the first
        // house ad.
        picture.performClick();
        assertEquals(RED_TARGET, started().getDataString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(RED_TARGET, started().getDataString());

        // Each exitDialog() call presses back again and reads the newest dialog.
        exitDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(entry.isFinishing());
        exitDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void exitDialogWithoutPictureNamesAdAndWithoutUsableAdOnlyConfirms() {
        AlertDialog dialog = exitDialog();
        assertEquals(DialogText.TITLE_TEXT, shadowOf(dialog).getTitle());
        // With no picture in the ads folder the message names the ad as "AD:" plus its name.
        assertEquals("AD:Red Racer", shadowOf(dialog).getMessage());
        install("com.example.redracer", "com.example.bluesky");
        dialog = exitDialog();
        assertEquals(DialogText.CONFIRM_TEXT, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertTrue(logs().endsWith("showGameExitNoAd []"));
        // Feeding adCallback a server response carrying only an adName still leaves the dialog
        // with just the confirm label.
        ads.adCallback.onResult(1, "{\"adName\":\"Server\"}");
        assertEquals(DialogText.CONFIRM_TEXT, exitDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }

    @Test
    public void moreGameOpensNextStoreLinkWithReferrerOnlyOnGooglePlayElseWebsite() {
        // Without the Play Store the first link opens through a plain view intent; once
        // "com.android.vending" is installed, the next ad's link targets that package and carries
        // a URL-encoded referrer naming the app package.
        entry.sendEvent("moreGame");
        assertEquals(RED_TARGET, started().getDataString());
        assertTrue(logs().contains("clickMoreGame"));
        install("com.android.vending");
        entry.sendEvent("moreGame");
        Intent store = started();
        assertEquals("com.android.vending", store.getComponent().getPackageName());
        assertEquals(BLUE_TARGET + "&referrer=utm_source%3Dcom.fennorix.app", store.getDataString());
        // When every advertised game is installed, the link falls back to the website address.
        install("com.example.redracer", "com.example.bluesky");
        entry.sendEvent("moreGame");
        assertEquals("http://games.example", started().getDataString());
    }
}
