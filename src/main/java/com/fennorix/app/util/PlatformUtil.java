/*
 * Static Android checks: whether a package is installed, judged by PackageManager finding its
 * info; whether the Play Store app is present; whether external storage is mounted; and the
 * external storage root path.
 */
package com.fennorix.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public final class PlatformUtil {
    private PlatformUtil() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Google Play is there when the Play Store app is installed. */
    public static boolean isGooglePlayAvailable(Context context) {
        return isAppInstalled(context, "com.android.vending");
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
