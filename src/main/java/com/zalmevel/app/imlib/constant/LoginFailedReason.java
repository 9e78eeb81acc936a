/*
 * Maps login failure codes to constants carrying a localized message, and fromCode selects one
 * from a server code.
 */
package com.zalmevel.app.imlib.constant;

import com.zalmevel.app.util.language.LanguageUtil;

public enum LoginFailedReason {

    /**
     * Each message is fetched from LanguageUtil while the enum class initializes and is stored in
     * a final field. It stays in the language active at that moment even if the app language
     * changes later.
     */
    kLoginTokenError(1100, LanguageUtil.getTextFromId("207991", "token错误")),  //加载语言资源"token错误"
    kLoginTokenExpired(1101, LanguageUtil.getTextFromId("210597", "token过期")),  //加载语言资源"token过期"
    kLoginAccountNotMatch(1102, LanguageUtil.getTextFromId("210174", "登陆账号不匹配")),  //加载语言资源"登陆账号不匹配"
    kLoginInfoLogined(1103, LanguageUtil.getTextFromId("210175", "账号已登陆")),  //加载语言资源"账号已登陆"
    kLoginAppKeyError(1104, LanguageUtil.getTextFromId("208004", "登录appkey错误")),  //加载语言资源"登录appkey错误"
    kLoginCorpNotExist(1105, LanguageUtil.getTextFromId("208005", "企业不存在")),  //加载语言资源"企业不存在"
    kLoginUserNotExist(1106, LanguageUtil.getTextFromId("209051", "用户不存在")),  //加载语言资源"用户不存在"
    kLoginUserDisable(1107, LanguageUtil.getTextFromId("208007", "用户被禁用")),  //加载语言资源"用户被禁用"
    kLoginUserForceLogout(1108, LanguageUtil.getTextFromId("208008", "用户被踢出")),  //加载语言资源"用户被踢出"
    kLoginUserNotLogin(1109, LanguageUtil.getTextFromId("209130", "未登陆")),  //加载语言资源"未登陆"
    kLoginDevForceLogout(1110, LanguageUtil.getTextFromId("210176", "设备被强踢")),  //加载语言资源"设备被强踢"

    /**
     * Fallback for codes without a case. Its code is 0, not the incoming value, so the original
     * code is lost once converted.
     */
    unknown(0, LanguageUtil.getTextFromId("70124", "未知原因")); //加载语言资源"未知原因"

    public final int code;
    public final String message;

    LoginFailedReason(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Covers 1100 to 1110, matching the login codes in ImErrorCode. 1111, 0 or any other value
     * gives unknown.
     */
    public static LoginFailedReason fromCode(int code) {
        switch (code) {
            case 1100:
                return kLoginTokenError;
            case 1101:
                return kLoginTokenExpired;
            case 1102:
                return kLoginAccountNotMatch;
            case 1103:
                return kLoginInfoLogined;
            case 1104:
                return kLoginAppKeyError;
            case 1105:
                return kLoginCorpNotExist;
            case 1106:
                return kLoginUserNotExist;
            case 1107:
                return kLoginUserDisable;
            case 1108:
                return kLoginUserForceLogout;
            case 1109:
                return kLoginUserNotLogin;
            case 1110:
                return kLoginDevForceLogout;
            default:
                return unknown;
        }
    }
}
