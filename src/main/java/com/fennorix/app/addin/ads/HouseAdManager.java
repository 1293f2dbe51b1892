/*
 * Manages the app's own promotions from a JSON config whose fields each hold a pipe-separated
 * list, with one entry per ad at the same index. The constructor parses the lists and starts
 * JsonLoadTask to download the pictures. showFullscreenAd, showMoreGame and showExitDialog then
 * pick an ad by scanning round-robin from currentIndex, skipping entries marked "false" and apps
 * already installed. selectedIndex links the chosen ad to the later openStoreLink call made by the
 * dialog buttons or the picture listener. release clears the arrays and listeners.
 */
package com.fennorix.app.addin.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennorix.app.entry.DialogText;
import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.EventNames;
import com.fennorix.app.util.PlatformUtil;
import com.fennorix.lib.lifecycle.AdHost;
import com.fennorix.lib.net.NetworkClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class HouseAdManager implements AdHost {
    
    /*
     * 相关变量、常量的定义
     */
    private int selectedIndex;
    /**
     * Shared cursor for showFullscreenAd and pickNextAdIndex; it points to the next ad to try and
     * wraps to 0 at the end of the list.
     */
    private int currentIndex;
    /**
     * Index i across adNames, adPicUrls, targetUrls and adPackageNames describes one ad; the loops
     * iterate by adPackageNames.length and read the other arrays at the same index.
     */
    private String[] adNames;
    public String[] incentivizedAdNames;
    String[] adPicUrls;
    String[] targetUrls;
    String[] adPackageNames;
    /**
     * Picture cache folder, on external storage when available and otherwise under the app data
     * path; each file is named by NetworkClient.getFileName of its picture URL.
     */
    String adDirectory;
    Entry context;
    private View.OnClickListener picClickListener = new ExitPicClickListener(this);
    /**
     * Static and synchronized, so download tasks from every manager instance share one list of
     * URLs in progress.
     */
    static List<String> pendingDownloads = Collections.synchronizedList(new ArrayList<String>());
    JSONObject adJson; // Json值
    /*
     * 一些对程序流程的处理
     */
    // 初始化
    public HouseAdManager(Entry context, String adJson) {
        this.context = context;
        // With null JSON, adJson stays null and each display method takes its no-ad path.
        if (adJson != null) {
            if (PlatformUtil.isExternalStorageAvailable()) {
                adDirectory = PlatformUtil.getExternalStoragePath() + "/gamestudio/data/ads/";
            } else {
                adDirectory = this.context.getDataPath() + "/ads/";
            }
            try {
                this.adJson = new JSONObject(adJson);
                // 从JSON数据中读取广告的各项数据
                adNames = parseField(this.adJson, "adName");
                adPicUrls = parseField(this.adJson, "adLargePicUrl");
                targetUrls = parseField(this.adJson, "targetUrl");
                adPackageNames = parseField(this.adJson, "adPackageName");
                incentivizedAdNames = parseField(this.adJson, "incentivizedAdName");
                // Picture downloads start only after all five fields have parsed.
                new Thread(new JsonLoadTask(this)).start();
            } catch (Exception e) {
                this.adJson = null; // A missing field leaves no usable ads.
                e.printStackTrace();
            }
        }
    }

    public final String[] getIncentivizedAdNames() {
       return incentivizedAdNames;
    }

    // 根据字段名称从JSON数据中提取字段
    private static String[] parseField(JSONObject json, String field)
            throws JSONException {
        // Splits on a literal '|' (escaped because split takes a regex); e.g. "a|b|c" gives three
        // entries, while "a|b|" gives two because split drops trailing empty strings.
        return json.getString(field).split("\\|");
    }

    // 显示全屏广告
    public final boolean showFullscreenAd() {
        if (adJson == null) { // JSON数据为null的情况
            context.logEvent("showHsFullscreenAd", new Object[]{"jsonObject=null"});
        } else {
            try {
                // 循环查找存在、展示的广告，如果所有广告都不存在就不展示
                for (int i = 0; i < adPackageNames.length; i++) {
                    String adPackageName = adPackageNames[currentIndex];
                    // An ad qualifies when none of its package, picture and target entries is the
                    // text "false" and its package is not installed on the device.
                    if (!adPackageName.equals("false") && !adPicUrls[currentIndex].equals("false") && !targetUrls[currentIndex].equals("false") && !PlatformUtil.isAppInstalled(context, adPackageName)) {
                        String adFileName = NetworkClient.getFileName(adPicUrls[currentIndex]);
                        File adPic = new File(adDirectory, adFileName);
                        // 找到广告图片文件，就显示全屏广告
                        if (adPic.exists()) {
                            Intent intent = new Intent();
                            String adURL = targetUrls[currentIndex];
                            intent.putExtra("adURL", adURL);
                            intent.putExtra("adPic", adPic.getAbsolutePath());
                            intent.setClass(context, HsFullscreenAd.class);
                            context.startActivity(intent);
                            context.logEvent("showHsFullscreenAd", new Object[]{adURL});
                        }
                        // The cursor moves past a qualifying ad even when its picture is missing,
                        // so the next call tries the following ad.
                        currentIndex++;
                        // 如果currentIndex已经超出数组范围，则重置到0
                        if (currentIndex == adPackageNames.length) {
                            currentIndex = 0;
                        }
                        // 找到可用广告即返回true，图片尚未下载时不显示
                        return true;
                    }
                    currentIndex++;
                    if (currentIndex == adPackageNames.length) {
                        currentIndex = 0;
                    }
                }
            } catch (Exception e) {
                // Any exception ends the search and is reported like finding no ad.
                e.printStackTrace();
            }
            context.logEvent("showHsFullscreenAd", new Object[]{"no Ad"});
        }
        return false;
    }

    // 显示游戏+
    public final void showMoreGame() {
        // selectedIndex is kept for openStoreLink, which reads targetUrls at that index.
        selectedIndex = pickNextAdIndex(); // 获取一个可用的广告
        if (selectedIndex != -1) { // 表示有可用的广告
            openStoreLink();
            context.logEvent("clickMoreGame", EventNames.NO_ARGS);
        } else { // 没有可用的广告
            openWebsite();
        }
    }

    // 打开网页
    final void openWebsite() {
        String urlString = "http://games.example";
        context.openUrl(urlString);
        context.logEvent("openUrl", new Object[]{urlString});
    }

    public final void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false); // 不可通过按返回键取消
        // 否定按钮
        builder.setNegativeButton(DialogText.NEGATIVE_TEXT, negativeListener);
        // 获取可显示的广告下标
        selectedIndex = pickNextAdIndex();
        // With a chosen ad the dialog gets all three buttons, and it shows the picture if the file
        // is cached, otherwise a text dialog naming the ad.
        if (selectedIndex != -1) {
            // 肯定按钮
            builder.setPositiveButton(DialogText.POSITIVE_TEXT, positiveListener);
            // 中立按钮
            builder.setNeutralButton(DialogText.NEUTRAL_TEXT, neutralListener);
            // 有可用的广告
            String adFileName = NetworkClient.getFileName(adPicUrls[selectedIndex]); // 获取图片文件名
            File adPic = new File(adDirectory, adFileName); // 读取图片文件
            if (!adPic.exists()) {// 如果图片文件不存在
                // 显示文字对话框
                builder.setTitle(DialogText.TITLE_TEXT);
                builder.setMessage("AD:" + adNames[selectedIndex]);
                builder.show();
                context.logEvent("showGameExitNoPicAd", EventNames.NO_ARGS);
            } else {
                // 创建一个图片组件
                ImageView imgView = new ImageView(context);
                try {
                    // 解码图片文件
                    imgView.setImageBitmap(BitmapFactory.decodeFile(adPic.getAbsolutePath()));
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY); // 设置图片显示方式
                    imgView.setOnClickListener(picClickListener);
                    AlertDialog dialog = builder.create();
                    // 一个带图片的dialog
                    dialog.setView(imgView, 0, 0, 0, 0);
                    // 对话框显示时的监听
                    dialog.setOnShowListener(new ExitDialogShowListener(this));
                    // The image view is attached to a parent only once the dialog shows, so its
                    // layout params are read after show(); the height is 70% of the screen, e.g.
                    // 1920 px gives 1344.
                    dialog.show();
                    // 设置dialog图片大小
                    ViewGroup.LayoutParams lp = imgView.getLayoutParams();
                    lp.height = (int) (context.getScreenHeight() * 0.7f);
                    imgView.setLayoutParams(lp);
                    // 居中显示
                    dialog.getWindow().setGravity(Gravity.CENTER);
                } catch (Exception e) {
                    // 如果无法显示图片，则显示文本广告
                    e.printStackTrace();
                    // If decoding or showing the picture throws, the same builder is reused for a
                    // text dialog, and the picture event below is still logged.
                    builder.setTitle(DialogText.TITLE_TEXT);
                    builder.setMessage("AD:" + adNames[selectedIndex]);
                    builder.show();
                }
                context.logEvent("showGameExitPicAd", EventNames.NO_ARGS);
            }
        } else {
            // 没有可用广告，只显示退出提示
            builder.setPositiveButton(DialogText.CONFIRM_TEXT, positiveListener);
            builder.setTitle(DialogText.TITLE_TEXT);
            builder.show();
            context.logEvent("showGameExitNoAd", EventNames.NO_ARGS);
        }
    }

    // 选择哪个广告显示
    private int pickNextAdIndex() {
        // Returns the first qualifying ad found in one pass from currentIndex, or -1, and moves
        // the shared cursor past it; e.g. with 4 ads, cursor 3, ad 3 installed and ad 0
        // qualifying, it returns 0 and leaves the cursor at 1.
        int nextIndex = -1;
        if (adJson != null) {
            for (int i = 0; i < adPackageNames.length; i++) {
                String adPackageName = adPackageNames[currentIndex];
                if (!adPackageName.equals("false") && !adPicUrls[currentIndex].equals("false") && !targetUrls[currentIndex].equals("false") && !PlatformUtil.isAppInstalled(context, adPackageName)) {
                    nextIndex = currentIndex;
                    currentIndex++;
                    if (currentIndex == adPackageNames.length) {
                        currentIndex = 0;
                    }
                    break;
                }
                currentIndex++;
                if (currentIndex == adPackageNames.length) {
                    currentIndex = 0;
                }
            }
        }
        return nextIndex;
    }

    // 打开链接
    final void openStoreLink() {
        // Uses selectedIndex from the last showMoreGame or showExitDialog pick, so it must hold a
        // valid index when this is called.
        String targetUrl = targetUrls[selectedIndex];
        if (PlatformUtil.isGooglePlayAvailable(context)) { // 检查当前设备是否支持Google Play
            try {
                // Appends a referrer parameter carrying this app's package name with '&', then
                // targets the Play Store activity directly.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl + "&referrer=utm_source%3D" + context.getPackageName()));
                intent.setClassName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                context.logEvent("getItOnGooglePlay", new Object[]{targetUrl});
            } catch (Exception err) { // 无法打开谷歌市场时
                // If the store activity cannot be started, the plain target URL opens instead,
                // without the referrer.
                context.openUrl(targetUrl); // 直接跳转
            }
        } else {
            context.openUrl(targetUrl); // 直接跳转
        }
    }

    private DialogInterface.OnClickListener positiveListener = new PositiveButtonListener(this);
    private DialogInterface.OnClickListener negativeListener = new NegativeButtonListener(this);
    private DialogInterface.OnClickListener neutralListener = new NeutralButtonListener(this);

    @Override
    public void release() {
        // After release adJson is null, so showFullscreenAd and pickNextAdIndex take their no-ad
        // paths.
        adJson = null;
        adPicUrls = null;
        adNames = null;
        targetUrls = null;
        adDirectory = null;
        adPackageNames = null;
        incentivizedAdNames = null;
        positiveListener = null;
        negativeListener = null;
        neutralListener = null;
        picClickListener = null;
    }
}
