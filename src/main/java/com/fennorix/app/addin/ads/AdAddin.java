/*
 * Wires banner and interstitial ads plus house ads into the host app. initialize reads a
 * properties file, builds one shared request, creates the banner and up to six interstitial slots,
 * loads the last slot first, and starts a background task that fetches a house-ad config from a
 * server. handleEvent turns app events into handler messages that AdMessageCallback runs, while
 * InterstitialListener moves currentAdIndex across the slots. Once AdConfigCallback sets the
 * server-provided house-ad manager, it takes priority over the local one. release drops these
 * references, so later calls find these fields null.
 */
package com.fennorix.app.addin.ads;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.fennorix.app.addin.core.AddinBase;
import com.fennorix.app.entry.Entry;
import com.fennorix.lib.net.EventCallback;
import com.fennorix.platform.assets.AssetOpener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.util.Properties;

public class AdAddin extends AddinBase {

    /**
     * Loaded from assets in initialize; if opening the file fails, the error is printed, the
     * properties stay empty, every getProperty below returns null and no ads are created.
     */
    private Properties adConfig;
    AdRequest adRequest; // 谷歌广告请求
    AdView bannerAdView; // 谷歌横幅广告组件
    private HouseAdManager localHouseAd;// 本地广告
    HouseAdManager houseAd; // 从服务器获取的广告
    boolean bannerVisible = true; // 横幅广告可见

    /**
     * Index of the interstitial slot being loaded or shown; initialize sets it to the last slot
     * and InterstitialListener moves it downward on load failures.
     */
    int currentAdIndex = 0;
    InterstitialAd interstitialAds[] = new InterstitialAd[6]; // 插屏谷歌广告
    /**
     * Start of the five-second gap checked in handleEvent; initialize sets it to now, then
     * AdInitTask resets it to 0, so the startup delay lasts only until that background task runs.
     */
    long lastAdShowTime = 0; // 上次显示广告时间，用来防止广告展示太频繁

    @Override
    public void initialize(Entry entry) {
        super.initialize(entry);
        adConfig = new Properties();
        InputStream is;
        try {
            is = AssetOpener.open("configs/", "ads.config.xml");
            adConfig.load(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 广告请求构建器
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR); // 使用模拟器作为测试设备
        adRequest = builder.build(); // 创建广告请求

        // 广告单元ID如果为null，就不创建广告
        String id = adConfig.getProperty("banner_ad_unit_id");
        // A missing key and the literal text "null" both mean the unit is not configured.
        if (id != null && !id.equals("null")) {
            bannerAdView = new AdView(host); // 创建横幅广告组件
            bannerAdView.setAdSize(AdSize.SMART_BANNER); // 设置横幅大小
            bannerAdView.setAdUnitId(id); // 设置广告单元ID
            bannerAdView.loadAd(adRequest); // 绑定广告请求
        }
        // Loading starts from the highest slot, e.g. index 5 of six; slots without a unit id stay
        // null, and only the current slot is requested here.
        currentAdIndex = interstitialAds.length - 1;
        for (int i = 0; i < interstitialAds.length; i++) {
            id = adConfig.getProperty("interstitial_ad_unit_id_" + i);
            if (id != null && !id.equals("null")) {
                interstitialAds[i] = new InterstitialAd(host);
                interstitialAds[i].setAdUnitId(id);
                interstitialAds[i].setAdListener(adListener);
            }
        }
        // If the last slot has no unit id, no interstitial request is made during initialize.
        if (interstitialAds[currentAdIndex] != null) {
            interstitialAds[currentAdIndex].loadAd(adRequest);//开始请求广告
        }
        // 本地广告
        String adJson = adConfig.getProperty("local_hs_ad_json");
        if (adJson != null) {
            localHouseAd = new HouseAdManager(host, adJson);
        }
        lastAdShowTime = System.currentTimeMillis();
        // The server fetch runs off the calling thread; its answer arrives later through
        // adCallback.
        new Thread(new AdInitTask(this, entry)).start();
    }

    @Override
    public String getEventPrefix() {
        return "Ad_";
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onSettingChanged(Object data) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * One listener is shared by every interstitial slot, so each slot's load and close events
     * drive the same index logic.
     */
    private AdListener adListener = new InterstitialListener(this);

    @Override
    public Object handleCommand(Object commandId, Object... params) {
        // Only this command is handled, and params[0] must be a Boolean or the cast throws; the
        // view change is posted to the UI thread through bannerVisibleRunnable, and any other
        // command returns null with no effect.
        if ("Ad_bannerVisible".equals(commandId)) {
            bannerVisible = (Boolean) params[0];
            host.runOnUiThread(bannerVisibleRunnable);
        }
        return null;
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs this addin; message 0 (a
     * full-screen ad for an event) and message 1 (the exit dialog) are handled by
     * AdMessageCallback.
     */
    private Handler handler = new Handler(new AdMessageCallback(this));


    @Override
    public void handleEvent(String event) {
        if (event != null) {
            if (event.equals("gameExit")) {
                handler.sendEmptyMessage(1);
            } else if (event.equals("moreGame")) {
                HouseAdManager adManager = getActiveHouseAd();
                if (adManager != null) {
                    adManager.showMoreGame();
                }
            } else {
                // Every other event may trigger a full-screen ad, but only when more than 5000 ms
                // have passed since lastAdShowTime; e.g. an event 3 s after the last interstitial
                // is dropped, not queued.
                if (System.currentTimeMillis() - lastAdShowTime > 5000) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.obj = event;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    @Override
    public View getBannerView() {
        return bannerAdView;
    }
    /**
     * Prefers the server-provided manager once AdConfigCallback has set it, otherwise the one
     * built from the local config; returns null if neither exists.
     */
    public HouseAdManager getActiveHouseAd() {
        return houseAd == null ? localHouseAd : houseAd;
    }

    @Override
    public void release() {
        adConfig.clear();
        adConfig = null;
        adRequest = null;
        // The banner is destroyed before its reference is cleared so the ad view can free its
        // resources.
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        bannerAdView = null;
        adListener = null;
        interstitialAds = null;
        adCallback = null;
        if (localHouseAd != null) {
            localHouseAd.release();
            localHouseAd = null;
        }
        if (houseAd != null) {
            houseAd.release();
            houseAd = null;
        }
    }


    private Runnable bannerVisibleRunnable = new BannerVisibilityTask(this);
    /**
     * Handed to NetworkClient by AdInitTask; a result with id 1 replaces houseAd.
     */
    EventCallback adCallback = new AdConfigCallback(this);
}
