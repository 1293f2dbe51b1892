/*
 * Tests of house ads fetched from a local HTTP server started for each test on a free port, and of
 * picture downloads into the ads folder. The "housead.url" system property points the add-in at
 * that server: startWithServer sets it and starts Entry again, and the @After method clears it and
 * stops the server. The tests poll with waitFor because the request and the downloads finish off
 * the main thread.
 */
package com.fennorix.app.addin.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Environment;

import com.fennorix.stubs.HouseAdServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Server house ads and picture download, against the house-ad server stand-in. */
public class HouseAdServerTest extends AppTestBase {
    private final HttpServer server;
    private final String address;

    public HouseAdServerTest() throws Exception {
        // Port 0 lets the system pick a free port; the address is built from the port read back
        // from the server.
        server = HouseAdServer.start(0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        System.clearProperty("housead.url");
        server.stop(0);
    }

    /** Starts the app again, now with the setting pointing at the server. */
    private void startWithServer() {
        System.setProperty("housead.url", address + "/ads");
        start();
    }

    @Test
    public void serverHouseAdsWinOverLocalOnes() throws Exception {
        startWithServer();
        // Once houseAd is set, the server ads replace the local ones, so "moreGame" opens the
        // first server game.
        waitFor(() -> ads.houseAd != null);
        assertArrayEquals(new String[] {"com.example.greenhills", "com.example.purplepeak"}, ads.houseAd.adPackageNames);
        entry.sendEvent("moreGame");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.greenhills", started().getDataString());
    }

    @Test
    public void failedRequestKeepsLocalHouseAds() {
        HouseAdManager local = ads.getActiveHouseAd();
        // Two failures: no property set, then a path the server does not serve; each time
        // AdInitTask leaves houseAd null and keeps the local manager active.
        for (String url : new String[] {null, address + "/none"}) {
            if (url != null) {
                System.setProperty("housead.url", url);
            }
            new AdInitTask(ads, entry).run();
            assertNull(ads.houseAd);
            assertSame(local, ads.getActiveHouseAd());
        }
    }

    @Test
    public void serverAdPicturesAreSavedInAdsFolder() throws Exception {
        startWithServer();
        File folder = new File(entry.getDataPath(), "ads");
        waitFor(() -> new File(folder, "green.png").exists() && new File(folder, "purple.png").exists());
    }

    @Test
    public void onlyUsableMissingPicturesAreFetchedAndFailuresLeaveNoFile() throws Exception {
        install("com.example.installed");
        File old = putPicture("red.png");
        Files.write(old.toPath(), "old".getBytes());
        String pics = address + "/pics/";
        new HouseAdManager(entry, "{\"adName\":\"M|F|I|R|G\",\"adLargePicUrl\":\"" + pics + "missing.png|" + pics
                + "purple.png|" + pics + "blue.png|" + pics + "red.png|" + pics + "green.png\","
                + "\"targetUrl\":\"t|false|t|t|t\",\"adPackageName\":\"m|f|com.example.installed|r|g\","
                + "\"incentivizedAdName\":\"\"}");
        File folder = old.getParentFile();
        waitFor(() -> new File(folder, "green.png").exists());
        // A failed download must also leave pendingDownloads, not only leave no file.
        assertFalse(HouseAdManager.pendingDownloads.contains(pics + "missing.png"));
        String[] saved = folder.list();
        Arrays.sort(saved);
        assertArrayEquals(new String[] {"green.png", "red.png"}, saved);
        assertEquals("old", new String(Files.readAllBytes(old.toPath())));

        // With external storage mounted, the ads directory is gamestudio/data/ads/ under the
        // external root instead of the app's files folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(Environment.getExternalStorageDirectory() + "/gamestudio/data/ads/",
                new HouseAdManager(entry, "{}").adDirectory);
    }
}
