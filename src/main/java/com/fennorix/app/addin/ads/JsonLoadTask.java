/*
 * Downloads, on its own thread, the picture of each qualifying house ad whose file is not yet in
 * the ad directory. Its filter matches the one used when choosing ads, so only pictures that could
 * be shown are fetched. Each URL is registered in the shared pendingDownloads list, so a task
 * skips any URL another task has already listed. A failed download skips only that picture.
 */
package com.fennorix.app.addin.ads;

import com.fennorix.app.util.PlatformUtil;
import com.fennorix.lib.net.NetworkClient;

import java.io.File;

final class JsonLoadTask implements Runnable {
    JsonLoadTask(HouseAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // When parsing failed, adJson is null and nothing is fetched.
        if (owner.adJson != null) {
            try {
                for (int i = 0; i < owner.adPackageNames.length; i++) {
                    String adPackageName = owner.adPackageNames[i];
                    if (!adPackageName.equals("false")
                            && !owner.adPicUrls[i].equals("false")
                            && !owner.targetUrls[i].equals("false")
                            && !PlatformUtil.isAppInstalled(owner.context, adPackageName)) {
                        String adFileName = NetworkClient.getFileName(owner.adPicUrls[i]);
                        File adFile = new File(owner.adDirectory, adFileName);
                        // An existing file counts as cached, so a picture is fetched only while
                        // its file is absent from the directory.
                        if (!adFile.exists()) {
                            File parentDirs = adFile.getParentFile();
                            // mkdirs creates the whole ads path on first use, including any
                            // missing parent folders.
                            if (!parentDirs.exists()) {
                                parentDirs.mkdirs();
                            }
                            final String adUrl = owner.adPicUrls[i];
                                try {
                                    // Skips URLs another task is already fetching; the URL is
                                    // dropped from the list once the download returns or fails.
                                    if (!HouseAdManager.pendingDownloads.contains(adUrl)) {
                                        HouseAdManager.pendingDownloads.add(adUrl);
                                        NetworkClient.download(adFile, adUrl);
                                        HouseAdManager.pendingDownloads.remove(adUrl);
                                    }
                                } catch (Exception e) {
                                    HouseAdManager.pendingDownloads.remove(adUrl);
                                    e.printStackTrace();
                                }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    final HouseAdManager owner;
}
