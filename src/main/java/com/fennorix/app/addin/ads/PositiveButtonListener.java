/*
 * A click on the exit dialog's positive button calls finish() on owner.context, ending that
 * activity; neither dialog nor which is read.
 */
package com.fennorix.app.addin.ads;

import android.content.DialogInterface;

/** The exit dialog's positive button quits the game. */
final class PositiveButtonListener implements DialogInterface.OnClickListener {
    PositiveButtonListener(final HouseAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.context.finish();
    }

    final HouseAdManager owner;
}
