/*
 * Fetches bitmaps for ImageViews off the UI thread and sets them back on it. displayImage records
 * which URL each view last asked for and answers at once from a process-wide LRU memory cache.
 * Otherwise it queues a Loader on a shared pool of five daemon threads. The Loader reads the file
 * cache, or downloads the image and then writes that file, fills the memory cache and posts the
 * bitmap to the main looper. Both on the worker and on the UI thread, it drops the result when the
 * view's recorded URL has since changed.
 */
package com.velvilor.vctaa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.velvilor.vctaa.cache.AbstractFileCache;
import com.velvilor.vctaa.cache.FileCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Shows images from URLs in ImageViews. Images are fetched on background threads, kept in
 * memory and in the FileCache folder, and set on the UI thread. A view reused for another URL
 * before its image arrives is left alone, and a failed load leaves the view's own image.
 */
public class ImageLoader {
    /**
     * Shared by every ImageLoader. Its budget is an eighth of the VM's max heap in bytes, and
     * sizeOf counts each bitmap's byte count. A 256 MB heap, for example, allows 32 MB of bitmaps
     * before the least recently used are evicted.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /**
     * Daemon threads don't keep the process alive. At most five loads run at once, and the rest
     * wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(5,
            new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ImageLoader");
                    t.setDaemon(true);
                    return t;
                }
            });

    private final AbstractFileCache fileCache;
    /**
     * Holds the last URL requested for each view. Weak keys let a discarded view drop out, and the
     * synchronized wrapper covers puts from the UI thread and reads from workers.
     */
    private final Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
    }

    /**
     * Shows the image of url in imageView. With isLoadOnlyFromCache (the list is busy
     * scrolling) only the memory and file caches are read, nothing is downloaded.
     */
    public void displayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // Recorded before the cache check, so a Loader still queued for an older URL of this
        // reused view sees the change and gives up.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.execute(new Loader(url, imageView, isLoadOnlyFromCache));
    }

    /**
     * Returns the decoded file-cache copy if the file exists. Otherwise it returns null when only
     * the cache may be used, or downloads through HttpUtils.target(url). A non-200 reply, an I/O
     * failure or undecodable bytes give null.
     */
    private Bitmap getBitmap(String url, boolean onlyFromCache) {
        File file = new File(fileCache.getSavePath(url));
        try {
            if (file.isFile()) {
                byte[] cached = readAll(new FileInputStream(file));
                return BitmapFactory.decodeByteArray(cached, 0, cached.length);
            }
            if (onlyFromCache) {
                return null;
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtils.target(url))
                    .openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }
            byte[] data = readAll(conn.getInputStream());
            conn.disconnect();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Only bytes that decode are saved, so a failed decode is not cached and is fetched
            // again on the next request.
            if (bitmap != null) {
                try {
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                } catch (IOException e) {
                    // The file cache can't be written here; the image is still shown.
                }
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try {
            // Reads until read returns -1 at end of stream; the finally closes the stream even
            // when a read throws.
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return buf.toByteArray();
    }

    private class Loader implements Runnable {
        private final String url;
        private final ImageView imageView;
        private final boolean onlyFromCache;

        Loader(String url, ImageView imageView, boolean onlyFromCache) {
            this.url = url;
            this.imageView = imageView;
            this.onlyFromCache = onlyFromCache;
        }

        public void run() {
            // Skips the work when the view was rebound to another URL while this task waited in
            // the queue.
            if (!url.equals(imageViews.get(imageView))) {
                return;
            }
            final Bitmap bitmap = getBitmap(url, onlyFromCache);
            if (bitmap == null) {
                return;
            }
            memoryCache.put(url, bitmap);
            handler.post(new Runnable() {
                public void run() {
                    // Checked again on the UI thread, since the view may have been rebound during
                    // the download.
                    if (url.equals(imageViews.get(imageView))) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }
}
