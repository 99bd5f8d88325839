package com.velvilor.vctaa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen skin type in the app's prefs ("Config"). Type N is the skin "skin_N"; while no
 * type is set there is no skin name.
 */
public class SkinConfigManagerUtils {
    private static final String KEY_SKIN_TYPE = "cur_skin_type";
    private final SharedPreferences prefs;

    private SkinConfigManagerUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("Config", Context.MODE_PRIVATE);
    }

    public static SkinConfigManagerUtils getInstance(Context context) {
        return new SkinConfigManagerUtils(context);
    }

    public void setCurSkinType(int type) {
        prefs.edit().putInt(KEY_SKIN_TYPE, type).commit();
    }

    /** "skin_N" for the stored type N, or null while none is set. */
    public String getSkinFileName() {
        if (!prefs.contains(KEY_SKIN_TYPE)) return null;
        return "skin_" + prefs.getInt(KEY_SKIN_TYPE, 0);
    }
}
