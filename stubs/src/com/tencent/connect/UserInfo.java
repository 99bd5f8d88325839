// Stand-in for the Tencent QQ sign-in SDK (a sign-in service, not available here):
// asking for the user's profile answers cancel.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onCancel();
    }
}
