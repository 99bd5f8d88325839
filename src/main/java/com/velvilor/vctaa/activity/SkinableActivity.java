package com.velvilor.vctaa.activity;

import android.support.v4.app.FragmentActivity;

/**
 * A support FragmentActivity whose screens re-colour themselves for the chosen skin in
 * changeSkin().
 */
public class SkinableActivity extends FragmentActivity {

    /** Applies the current skin to this screen's views; screens with skinned views override it. */
    protected void changeSkin() {
    }
}
