package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

import com.fennorix.app.entry.EventNames;

/** The exit dialog's neutral button opens the store page of the ad picked for the dialog. */
final class NeutralButtonListener implements DialogInterface.OnClickListener {
    NeutralButtonListener(final HouseAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.openStoreLink();
        owner.context.logEvent("clickGameExitNeutralAd", EventNames.NO_ARGS);
    }

    final HouseAdManager owner;
}
