package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

/** The exit dialog's negative button goes back to the game. */
final class NegativeButtonListener implements DialogInterface.OnClickListener {
    NegativeButtonListener(final HouseAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final HouseAdManager owner;
}
