/*
 * Runs under Robolectric as a single @Test but prints instead of asserting: it starts the house-ad
 * HTTP server on port 8765, builds Entry, then sends each comma-separated name from the "events"
 * system property. After the start and after every event, settle waits and runs the main looper,
 * and print reports only what changed since the step before.
 */
package com.fennorix.app.entry;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fennorix.stubs.HouseAdServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start, for a person to watch, not a test: runs the house-ad server stand-in on
 * 127.0.0.1:8765, launches Entry under Robolectric, hands it the game events of -Devents one by one
 * and prints what was logged and what is on screen. Kept out of the plain test run (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Index of the next unprinted log message, so each step prints only the new ones.
     */
    private int logged;
    /**
     * The dialog already printed, so a dialog that is still showing is not reported again.
     */
    private AlertDialog shownDialog;

    @Test
    public void start() throws Exception {
        // The server is stopped in finally, so a failing step still frees the fixed port for the
        // next run.
        HttpServer server = HouseAdServer.start(8765);
        try {
            Entry entry = Robolectric.buildActivity(Entry.class).setup().get();
            settle();
            print(entry, "start");
            // With no property the split yields one empty string, which the isEmpty check skips;
            // "a,,b" likewise sends only a and b.
            for (String event : System.getProperty("events", "").split(",")) {
                if (!event.isEmpty()) {
                    entry.sendEvent(event);
                    settle();
                    print(entry, event);
                }
            }
        } finally {
            server.stop(0);
        }
    }

    /** Lets the background work (server request, picture downloads) and the main looper run. */
    private static void settle() throws InterruptedException {
        // A fixed 1.5 s sleep gives background work time but does not wait for it to end, so a
        // slow download may only show up in a later step.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void print(Entry entry, String step) {
        System.out.println("== " + step);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Entry");
        for (; logged < logs.size(); logged++) {
            System.out.println("logged: " + logs.get(logged).msg);
        }
        View banner = entry.addin.getBannerView();
        if (banner != null) {
            System.out.println("banner: " + (banner.isShown() ? "shown" : "hidden") + ", "
                    + banner.getWidth() + "x" + banner.getHeight() + " px at the bottom");
        }
        System.out.println("ads folder: " + Arrays.toString(new File(entry.getDataPath(), "ads").list()));
        // Drains every intent started since the last step; an explicit intent prints its class,
        // and a house-ad one its picture and URL extras.
        for (Intent i; (i = shadowOf(entry).getNextStartedActivity()) != null; ) {
            System.out.println("started: " + (i.getComponent() != null ? i.getComponent().getClassName() + " " : "")
                    + i.getAction() + " " + i.getData() + (i.hasExtra("adPic")
                    ? " adPic=" + i.getStringExtra("adPic") + " adURL=" + i.getStringExtra("adURL") : ""));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            // The first child of the dialog's custom area is its picture, when it has one.
            View picture = ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
            StringBuilder buttons = new StringBuilder();
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                // Only visible buttons are listed, so a hidden neutral button, as in the no-ad
                // dialog, is left out.
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    buttons.append(" [").append(button.getText()).append(']');
                }
            }
            System.out.println("dialog: title=" + shadowOf(dialog).getTitle() + " message="
                    + shadowOf(dialog).getMessage() + (picture != null ? " picture "
                    + picture.getLayoutParams().height + " px high" : "") + " buttons:" + buttons);
        }
    }
}
