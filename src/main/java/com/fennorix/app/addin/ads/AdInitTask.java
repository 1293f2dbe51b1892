/*
 * Runs once on a background thread started by initialize: it clears the ad-show delay, decodes the
 * request URL from a byte table with ByteCodec, and sends the app package name to that URL, with
 * the reply going to the addin's adCallback.
 */
package com.fennorix.app.addin.ads;

import com.fennorix.app.entry.Entry;
import com.fennorix.lib.codec.ByteCodec;
import com.fennorix.lib.net.NetworkClient;

import java.util.HashMap;
import java.util.Map;

final class AdInitTask implements Runnable {
    AdInitTask(AdAddin owner, Entry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    public void run() {
        //只延时一次，不再延时
        this.owner.lastAdShowTime = 0;
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("packageName",entry.getAppPackageName()); //把包名作为参数传回给服务器
        byte[] b = {-83, 103, -22, 47, 59, -26, -27, -83, -59, 19, -98, 95, 1, -55, -54, -38, -38, 16, -60, 71, 72, -127, -124, -64, -56, 73, -119, 64, 86, -56, -122, -61, -126, 6, -114, 66, 84, -124, -54, -52, -55, 73, -102, 71, 75};
        ByteCodec.init();
        b = ByteCodec.decode(b);
        String url = new String(b);
        NetworkClient.request(url, map, owner.adCallback, false);
    }
    final AdAddin owner;
    final Entry entry;
}
