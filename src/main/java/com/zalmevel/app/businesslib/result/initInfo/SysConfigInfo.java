/*
 * Groups a set of system switches as public String fields, each with an accessor pair. The
 * switches cover network, safety scan, screenshot, HTTPS, proxy, root, clipboard protection, gray
 * release, a custom check page and three detection checks. Nothing here parses or validates the
 * strings, so each caller decides how a switch value is read. Because the fields are public, code
 * can change them directly or through the setters, and both routes touch the same value. A new
 * instance has every field null.
 */
package com.zalmevel.app.businesslib.result.initInfo;

public class SysConfigInfo {

    /**
     * 网络检测
     */
    public String and_network;
    /**
     * 启动全面安全检测
     */
    public String and_safe;
    /**
     * 是否允许截屏
     */
    public String and_screenshot;
    /**
     * 强制校验https
     */
    public String and_ssl;
    /**
     * 代理检测
     */
    public String and_proxy;
    /**
     * 是否Root监测
     */
    public String and_root;
    /**
     * 剪贴板保护
     */
    public String and_clipboard_protect;

    /**
     * 启用灰度发布
     */
    public String and_app_gray;

    /**
     * 自定义检测页面
     */
    public String and_custom_check_url;
    /*行为检测*/
    public String and_app_security_check;

    /*违规链接检测*/
    public String and_evil_url_check;

    /*违规WiFi检测*/
    public String and_evil_wifi_check;

    /**
     * Each getter below returns its field unchanged, so a switch that was never set comes back as
     * null.
     */
    public String getAnd_network() {
        return and_network;
    }

    public void setAnd_network(String and_network) {
        this.and_network = and_network;
    }

    public String getAnd_safe() {
        return and_safe;
    }

    public void setAnd_safe(String and_safe) {
        this.and_safe = and_safe;
    }

    public String getAnd_screenshot() {
        return and_screenshot;
    }

    public void setAnd_screenshot(String and_screenshot) {
        this.and_screenshot = and_screenshot;
    }

    public String getAnd_ssl() {
        return and_ssl;
    }

    public void setAnd_ssl(String and_ssl) {
        this.and_ssl = and_ssl;
    }

    public String getAnd_proxy() {
        return and_proxy;
    }

    public void setAnd_proxy(String and_proxy) {
        this.and_proxy = and_proxy;
    }

    public String getAnd_root() {
        return and_root;
    }

    public void setAnd_root(String and_root) {
        this.and_root = and_root;
    }

    public String getAnd_clipboard_protect() {
        return and_clipboard_protect;
    }

    public void setAnd_clipboard_protect(String and_clipboard_protect) {
        this.and_clipboard_protect = and_clipboard_protect;
    }

    /**
     * Reads and_app_gray under the property name grayscale, the only accessor pair in this class
     * whose name differs from its field.
     */
    public String getGrayscale() {
        return and_app_gray;
    }

    /**
     * Writes and_app_gray, so calling this setter or assigning the public field directly changes
     * the same value.
     */
    public void setGrayscale(String grayscale) {
        this.and_app_gray = grayscale;
    }

    /**
     * The custom check page address is kept as raw text, and no URL format is checked.
     */
    public String getAnd_custom_check_url() {
        return and_custom_check_url;
    }

    public void setAnd_custom_check_url(String and_custom_check_url) {
        this.and_custom_check_url = and_custom_check_url;
    }

    /**
     * The three detection switches below follow the same pattern: plain strings, null until set.
     */
    public String getAnd_app_security_check() {
        return and_app_security_check;
    }

    public void setAnd_app_security_check(String and_app_security_check) {
        this.and_app_security_check = and_app_security_check;
    }

    public String getAnd_evil_url_check() {
        return and_evil_url_check;
    }

    public void setAnd_evil_url_check(String and_evil_url_check) {
        this.and_evil_url_check = and_evil_url_check;
    }

    public String getAnd_evil_wifi_check() {
        return and_evil_wifi_check;
    }

    public void setAnd_evil_wifi_check(String and_evil_wifi_check) {
        this.and_evil_wifi_check = and_evil_wifi_check;
    }
}
