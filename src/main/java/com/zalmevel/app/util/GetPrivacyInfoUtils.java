/*
 * Exposes strings that come from native code through JNI. The static block loads native-lib when
 * the class is first initialized. If that load fails, the error is raised then and no method here
 * can run.
 */
package com.zalmevel.app.util;

/**
 * 敏感信息获取，包括appId,appSecret,qqid等
 * */
public class GetPrivacyInfoUtils {
    static {
        System.loadLibrary("native-lib");
    }

    public static native String stringGetKey();

    public static native String getInsideWXAppId();
    public static native String getInsideWXAppSecret();

    public static native String getPlayStoreWXAppId();
    public static native String getPlayStoreWXAppSecret();

    public static native String getE10WXAppId();
    public static native String getE10WXAppSecret();

    public static native String getInsideQQId();
    public static native String getPlayStoreQQId();

    public static native String getInsideWeiBoId();
    public static native String getPlayStoreWeiBoId();

}
