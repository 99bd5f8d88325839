/*
 * Builds cache file paths: a URL becomes a file name from its hash code, placed in a fixed cache
 * folder under external storage when mounted, or under the data directory otherwise.
 */
package com.velvilor.vctaa.cache;

import android.content.Context;
import android.os.Environment;

public class FileCache extends AbstractFileCache {

    public FileCache(Context context) {
        super(context);
    }

    @Override
    public String getSavePath(String url) {
        // hashCode may be negative, giving names like "-1234"; URLs with equal hash codes share
        // one file.
        String filename = String.valueOf(url.hashCode());
        return getCacheDir() + filename;
    }

    @Override
    public String getCacheDir() {
        return getSaveFilePath();
    }

    public static String getSaveFilePath() {
        String savePath = "";
        if (hasSDCard()) {
            savePath = getRootFilePath() + "jingqutongxingzheng"
                    + "/cache/";
        } else {
            savePath = getRootFilePath() + "jingqutongxingzheng"
                    + "/cache/";
        }
        return savePath;
    }

    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/";
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/data/";
        }
    }

    public static boolean hasSDCard() {
        // Only the fully mounted state counts; read-only storage falls back to the data directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

}
