package com.fennorix.app.addin.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

/** When the exit dialog with a picture shows, its window wraps the picture. */
final class ExitDialogShowListener implements DialogInterface.OnShowListener {
    ExitDialogShowListener(final HouseAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) dialog).getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    final HouseAdManager owner;
}
