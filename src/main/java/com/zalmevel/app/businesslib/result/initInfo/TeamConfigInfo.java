/*
 * Holds team-level feature settings as public fields with accessor pairs. Four of them are ints
 * (file assistant, snapshot upload, open_unescape, img_to_txt) and start at 0. The rest are
 * strings that start at null. No accessor converts or checks a value, so callers must interpret
 * each string themselves.
 */
package com.zalmevel.app.businesslib.result.initInfo;

public class TeamConfigInfo {

    /**
     * 强制重新授权的时间间隔。小于等于0，不进行开关操作。
     * 触发该事件时，清除如指纹、位置信息等相关授权设置
     */
    public String and_force_relogin;
    /**
     * 是否开启文件助手
     */
    public int is_fileassist;
    /**
     * 是否支持会议视频
     */
    public String isMeetingVideo;
    /**
     * OFD处理模式
     */
    public String and_ofd;
    /**
     * 文件分享
     */
    public String and_file_share;
    /**
     * 网页更多菜单
     */
    public String and_webview_more;
    /**
     * 应用市场不显示未读数
     */
    public String no_application_badge;
    /**
     * 录音功能模拟器不可用
     */
    public String record_may_virtual_android;
    /**
     * 截屏设置
     */
    public String and_screenshot;

    /**
     * 是否开启快照上传
     */
    public int isOpenSnapShotUpload;

    /**
     * 根据解析地址打开应用
     */
    public int open_unescape;

    /**
     * 虚拟环境检测
     */
    public String and_virtual;

    /**
     * 识别图片文字
     **/
    public int img_to_txt;

    /**
     * 允许二级验证
     */
    public String allowSecondCheck;

    /**
     * img_to_txt is an int, so an unset value reads as 0 rather than null.
     */
    public int getImg_to_txt() {
        return img_to_txt;
    }

    public void setImg_to_txt(int img_to_txt) {
        this.img_to_txt = img_to_txt;
    }

    public String getIsMeetingVideo() {
        return isMeetingVideo;
    }

    public void setIsMeetingVideo(String isMeetingVideo) {
        this.isMeetingVideo = isMeetingVideo;
    }

    public int getOpen_unescape() {
        return open_unescape;
    }

    public void setOpen_unescape(int open_unescape) {
        this.open_unescape = open_unescape;
    }

    /**
     * Starts at 0 and returns whatever int was last set.
     */
    public int getIsOpenSnapShotUpload() {
        return isOpenSnapShotUpload;
    }

    public void setIsOpenSnapShotUpload(int isOpenSnapShotUpload) {
        this.isOpenSnapShotUpload = isOpenSnapShotUpload;
    }

    /**
     * This field is separate from ChatInfo's isFileassist, and setting one does not change the
     * other.
     */
    public int getIs_fileassist() {
        return is_fileassist;
    }

    public void setIs_fileassist(int is_fileassist) {
        this.is_fileassist = is_fileassist;
    }

    /**
     * Returns the interval as stored text. Converting it to a number, and applying the rule that a
     * value of zero or below leaves the switch alone, is up to the caller.
     */
    public String getAnd_force_relogin() {
        return and_force_relogin;
    }

    /**
     * No parsing happens here, so a non-numeric interval is stored as is.
     */
    public void setAnd_force_relogin(String and_force_relogin) {
        this.and_force_relogin = and_force_relogin;
    }

    public String getAnd_virtual() {
        return and_virtual;
    }

    public void setAnd_virtual(String and_virtual) {
        this.and_virtual = and_virtual;
    }

    public String getAnd_ofd() {
        return and_ofd;
    }

    public void setAnd_ofd(String and_ofd) {
        this.and_ofd = and_ofd;
    }

    public String getAnd_file_share() {
        return and_file_share;
    }

    public void setAnd_file_share(String and_file_share) {
        this.and_file_share = and_file_share;
    }

    public String getAnd_webview_more() {
        return and_webview_more;
    }

    public void setAnd_webview_more(String and_webview_more) {
        this.and_webview_more = and_webview_more;
    }

    public String getNo_application_badge() {
        return no_application_badge;
    }

    public void setNo_application_badge(String no_application_badge) {
        this.no_application_badge = no_application_badge;
    }

    public String getRecord_may_virtual_android() {
        return record_may_virtual_android;
    }

    public void setRecord_may_virtual_android(String record_may_virtual_android) {
        this.record_may_virtual_android = record_may_virtual_android;
    }

    /**
     * This field is independent of SysConfigInfo.and_screenshot, because the two live in different
     * objects and neither accessor touches the other.
     */
    public String getAnd_screenshot() {
        return and_screenshot;
    }

    public void setAnd_screenshot(String and_screenshot) {
        this.and_screenshot = and_screenshot;
    }

    /**
     * Stored as a string rather than an int, so a missing value is null instead of 0.
     */
    public String getAllowSecondCheck() {
        return allowSecondCheck;
    }

    public void setAllowSecondCheck(String allowSecondCheck) {
        this.allowSecondCheck = allowSecondCheck;
    }
}
