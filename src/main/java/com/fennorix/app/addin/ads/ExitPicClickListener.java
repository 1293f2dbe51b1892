/*
 * Handles a tap on the exit dialog's ad picture: it opens the store link for the owner's
 * selectedIndex, then logs the click.
 */
package com.fennorix.app.addin.ads;

import android.view.View;

import com.fennorix.app.entry.EventNames;

final class ExitPicClickListener implements View.OnClickListener {
    ExitPicClickListener(final HouseAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openStoreLink();
        owner.context.logEvent("clickGameExitPicAd", EventNames.NO_ARGS);
    }
    
    final HouseAdManager owner;
}
