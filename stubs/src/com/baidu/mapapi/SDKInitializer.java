// Stand-in for the Baidu map SDK (a renderer, not available here): initialising it does nothing,
// and no map is drawn.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
