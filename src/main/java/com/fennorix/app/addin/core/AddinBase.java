package com.fennorix.app.addin.core;

import android.view.View;

import com.fennorix.app.entry.Entry;

/**
 * Base of the app's add-ins: Entry creates each one, initializes it, and hands it lifecycle
 * calls, game events and the commands whose id starts with its event prefix.
 */
public abstract class AddinBase {
    public Entry host;

    public void initialize(Entry entry) {
        host = entry;
    }

    public abstract String getEventPrefix();

    public abstract void onRestart();

    public abstract void onSettingChanged(Object data);

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onPause();

    public abstract void onResume();

    public abstract Object handleCommand(Object commandId, Object... params);

    public abstract void handleEvent(String event);

    public abstract View getBannerView();

    public abstract void release();
}
