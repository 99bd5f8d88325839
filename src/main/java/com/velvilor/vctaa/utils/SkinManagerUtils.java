/*
 * Loads images from the app's assets under a skin directory and can wrap them as drawables.
 * getSkinBitmap opens "skin/file", decodes it and closes the stream. Any IOException, such as a
 * missing asset, yields null, and getSkinDrawable passes that null on instead of wrapping it.
 */
package com.velvilor.vctaa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/** Reads a skin's images from the app's assets, at "skin_N/file". A missing file gives null. */
public class SkinManagerUtils {
    private final Context context;

    private SkinManagerUtils(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance; nothing is shared between calls.
     */
    public static SkinManagerUtils getInstance(Context context) {
        return new SkinManagerUtils(context);
    }

    public Bitmap getSkinBitmap(String skin, String file) {
        try {
            InputStream in = context.getAssets().open(skin + "/" + file);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public Drawable getSkinDrawable(String skin, String file) {
        Bitmap bitmap = getSkinBitmap(skin, file);
        // Built with the app's Resources, so the drawable takes the screen's density.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
