/*
 * The game's activity: onCreate registers the asset manager with AssetOpener, creates and
 * initializes the one AdAddin, and pins its banner, if any, to the bottom of a FrameLayout. Game
 * events, the back key (sent as "gameExit") and every lifecycle call are forwarded to that add-in,
 * and commands reach it only when their id starts with its event prefix. The remaining methods are
 * small helpers for logging, opening URLs, screen height, data path and package name.
 */
package com.fennorix.app.entry;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennorix.app.addin.ads.AdAddin;
import com.fennorix.app.addin.core.AddinBase;
import com.fennorix.platform.assets.AssetOpener;

import java.util.Arrays;

/** The game's activity and the app's start: it creates the ad add-in and hands it the game's events. */
public class Entry extends Activity {
    public AddinBase addin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AssetOpener.open reads the AssetManager stored here, so it is set before the add-in is
        // created and initialized.
        AssetOpener.init(getAssets());
        FrameLayout content = new FrameLayout(this);
        addin = new AdAddin();
        addin.initialize(this);
        View banner = addin.getBannerView();
        // getBannerView may return null, as it does after release; the content then stays an empty
        // FrameLayout.
        if (banner != null) {
            content.addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        setContentView(content);
    }

    /** The game hands an event, such as "level1", "moreGame" or "gameExit", to the add-in. */
    public void sendEvent(String event) {
        addin.handleEvent(event);
    }

    /** A command goes to the add-in whose event prefix starts its id. */
    public Object sendCommand(String commandId, Object... params) {
        // An id without the add-in's prefix never reaches the add-in and yields null.
        return commandId.startsWith(addin.getEventPrefix()) ? addin.handleCommand(commandId, params) : null;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes the activity by
        // itself; quitting is left to the add-in's handling of "gameExit".
        sendEvent("gameExit");
    }

    @Override
    protected void onStart() {
        super.onStart();
        addin.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        addin.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        addin.onResume();
    }

    @Override
    protected void onPause() {
        // Pause, stop and destroy reach the add-in before super, the reverse of start, restart and
        // resume, so the add-in acts while the activity is still in the earlier state.
        addin.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        addin.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // EntryTest expects getBannerView and getActiveHouseAd to return null once this release
        // has run.
        addin.release();
        super.onDestroy();
    }

    public void logEvent(String event, Object[] args) {
        // Written to logcat under tag "Entry" as the name plus the argument array, e.g.
        // "showGameExitNoAd []"; the tests read events back through that tag.
        Log.i("Entry", event + " " + Arrays.toString(args));
    }

    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public String getDataPath() {
        return getFilesDir().getAbsolutePath();
    }

    public String getAppPackageName() {
        return getPackageName();
    }
}
