package com.fennorix.platform.assets;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/** Opens files from the app's assets, which Entry hands over at start. */
public final class AssetOpener {
    private static AssetManager assets;

    private AssetOpener() {
    }

    public static void init(AssetManager assetManager) {
        assets = assetManager;
    }

    public static InputStream open(String dir, String name) throws IOException {
        return assets.open(dir + name);
    }
}
