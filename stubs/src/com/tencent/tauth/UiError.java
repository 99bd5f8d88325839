// Stand-in for the Tencent QQ sign-in SDK (a sign-in service, not available here).
package com.tencent.tauth;

public class UiError {
}
