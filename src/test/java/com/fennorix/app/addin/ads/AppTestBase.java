/*
 * Shared Robolectric set-up for the ad tests: before each test it builds Entry through setup(),
 * which runs the activity lifecycle up to resume, and keeps the activity and its AdAddin. Helpers
 * run the main looper, poll a condition, read the "Entry" log tag, take the next started intent,
 * mark packages installed and copy stub pictures into the ads folder under getDataPath().
 */
package com.fennorix.app.addin.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.fennorix.app.entry.Entry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Starts Entry as the app does, with the shipped config; the house-ad server is not running. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Store pages of the first two house ads, red and blue; tests compare the data of started
     * intents with them.
     */
    static final String RED_TARGET = "https://play.google.com/store/apps/details?id=com.example.redracer";
    static final String BLUE_TARGET = "https://play.google.com/store/apps/details?id=com.example.bluesky";
    ActivityController<Entry> controller;
    Entry entry;
    AdAddin ads;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(Entry.class).setup();
        entry = controller.get();
        ads = (AdAddin) entry.addin;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms up to 100 times, about 5 s, then fails the test if the condition still
        // does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static String logs() {
        // Joins every message of tag "Entry" with newlines, so a test can compare the whole log or
        // just its end.
        return ShadowLog.getLogsForTag("Entry").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
    }

    Intent started() {
        return shadowOf(entry).getNextStartedActivity();
    }

    void install(String... packageNames) {
        for (String packageName : packageNames) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            // Registers the package with Robolectric's PackageManager, so
            // PlatformUtil.isAppInstalled then reports it installed.
            shadowOf(entry.getPackageManager()).installPackage(info);
        }
    }

    /** Puts a picture of stubs/pics into the ads folder, as a finished download would. */
    File putPicture(String name) throws Exception {
        File file = new File(entry.getDataPath() + "/ads/", name);
        file.getParentFile().mkdirs();
        // Files.copy without REPLACE_EXISTING throws if the picture is already there, so each name
        // is put once per test.
        Files.copy(Paths.get("stubs/pics", name), file.toPath());
        return file;
    }
}
