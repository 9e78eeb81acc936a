/*
 * Stand-in for the WeChat, QQ and Weibo SDKs (sign-in, share, pay, invoices): no such app is on
 * the device, so every sign-in ends cancelled, nothing is shared, and every payment stays unpaid.
 */
package com.zalmevel.app.thirdlogin.standin;

import java.util.ArrayList;
import java.util.List;

public class SocialSdk {

    /** WeChat's answer codes: 0 paid, -1 failed, -2 cancelled. */
    public static final int PAY_ERROR = -1;
    public static final String UNPAID = "unpaid";

    private static final List<String> SHARED = new ArrayList<>();

    /** Whether the app of the platform ("wechat", "qq", "weibo") is installed: never. */
    public static boolean isAppInstalled(String platform) {
        return false;
    }

    /** A share request; without the app nothing is sent, the request is only recorded. */
    public static boolean share(String platform, String content) {
        SHARED.add(platform + ":" + content);
        return isAppInstalled(platform);
    }

    public static List<String> sharedRequests() {
        return new ArrayList<>(SHARED);
    }
}
