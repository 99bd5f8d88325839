// Stand-in for the Baidu map (a renderer, not available here): it draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {

    public void setMapStatus(MapStatusUpdate update) {
    }
}
