// Stand-in for the Tencent QQ sign-in SDK (a sign-in service, not available here):
// every login answers cancel, and no login result ever arrives.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;
    private String openId;
    private String accessToken;
    private String expiresIn;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
    }

    public static void handleResultData(Intent data, IUiListener listener) {
        listener.onCancel();
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public QQToken getQQToken() {
        return token;
    }
}
