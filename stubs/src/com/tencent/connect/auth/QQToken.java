// Stand-in for the Tencent QQ sign-in SDK (a sign-in service, not available here).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
