// Stand-in for the Umeng share SDK (not available here).
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
