package com.velvilor.vctaa.cache;

import android.content.Context;

import java.io.File;

/**
 * A folder of cached files, one file a URL. Subclasses say where the folder is and how a URL
 * maps to a file in it; the folder is made when the cache is created.
 */
public abstract class AbstractFileCache {

    public AbstractFileCache(Context context) {
        new File(getCacheDir()).mkdirs();
    }

    /** The path of the file that caches the given URL. */
    public abstract String getSavePath(String url);

    /** The cache folder, ending in a separator. */
    public abstract String getCacheDir();
}
