/*
 * Checks for a newer app version on a new background thread and shows a dialog on the UI thread.
 * The worker fetches VERSION_URL with HttpUtils.get, parses the reply with Gson into a VersionBean
 * and compares its versionCode with the installed package's. Only when the tag is SUCCESS, in any
 * case, and the server's code is greater is showUpdate posted to the main looper.
 */
package com.velvilor.vctaa.utils;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.velvilor.vctaa.bean.VersionBean;

/**
 * Asks the server for the latest version of the app and tells the user when it is newer than the
 * installed one.
 */
public class UpdateUtil {
    private static final String VERSION_URL = "http://app.android.vctaa.com/v2/Help/version";
    private final Context context;

    public UpdateUtil(Context context) {
        this.context = context;
    }

    public void checkUpdateInfo() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null reply, bad JSON or a missing package all end in the catch below, so a
                    // failed check shows nothing.
                    final VersionBean info = new Gson().fromJson(HttpUtils.get(VERSION_URL), VersionBean.class);
                    int current = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    if ("SUCCESS".equalsIgnoreCase(info.getTag()) && info.getVersionCode() > current) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUpdate(info.getVersionName());
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showUpdate(String versionName) {
        // The dialog needs a live window, so the post is dropped when the context is an Activity
        // that is already finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("新版本 " + versionName + " 已发布，请更新。")
                .setPositiveButton("确定", null)
                .show();
    }
}
