// Stand-in for the Tencent QQ sign-in SDK (a sign-in service, not available here). The app only
// declares fields of this type.
package com.tencent.connect.auth;

public class QQAuth {
}
