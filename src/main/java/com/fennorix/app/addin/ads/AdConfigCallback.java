/*
 * Receives the server's house-ad reply and, only for request id 1, builds a new HouseAdManager
 * from the response text and stores it as the addin's houseAd.
 */
package com.fennorix.app.addin.ads;

import com.fennorix.lib.net.EventCallback;

final class AdConfigCallback implements EventCallback {
    AdConfigCallback(final AdAddin owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int id, String response) {
        if (id == 1) {
            owner.houseAd = new HouseAdManager(owner.host, response);
        }
    }

    final AdAddin owner;
}
