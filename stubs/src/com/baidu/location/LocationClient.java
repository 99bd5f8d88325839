// Stand-in for the Baidu location SDK (a device service, not available here). The app only
// declares a field of this type; the stand-in gives no location fix.
package com.baidu.location;

public class LocationClient {
}
