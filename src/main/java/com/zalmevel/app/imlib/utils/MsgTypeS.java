/*
 * Turns a message's numeric type into a short localized label, for example for previews and
 * summaries. It uses the int constants declared here. getTypeString parses the message's type and
 * compares it against those constants in one if/else chain. Each label comes from LanguageUtil by
 * text id, with Chinese fallback text. Two types need more than their number: entity messages are
 * refined by an etype read from the first data value, and group-share messages by a subtype
 * string.
 */
package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;

public class MsgTypeS {
    //文本
    public static final int txt = 1;
    //图片
    public static final int img = 2;
    //语音
    public static final int voice = 3;
    //文件
    public static final int file = 4;
    //位置
    public static final int location = 5;
    //图文
    public static final int txt_img = 6;
    //视频
    public static final int media = 7;
    //实体
    public static final int entity = 8;
    //国际化
    public static final int internation = 9;
    //撤回推送
    public static final int revoke = 10;
    //抖一抖
    public static final int shake = 11;
    //通知
    public static final int notification = 14;
    //自定义
    public static final int custom = 15;
    //音频通话
    public static final int audio_call = 16;
    //聊天记录
    public static final int chat_record = 17;
    //视频通话
    public static final int video_call = 18;
    //公告
    public static final int notice = 19;
    //群分享
    public static final int group_share = 20;
    //表情
    public static final int expression = 21;
    //群接龙
    public static final int group_solitaire = 24;
    /**
     * Value 25; getTypeString returns an empty label for it, as it also does for internation.
     */
    public static final int add_noe = 25;
    // 富文本消息
    public static final int rich_txt = 26;

    /**
     * 获取消息类型文字
     */
    public static String getTypeString(Msg msg) {
        WeaverIMClient.getContext();
        // The type arrives as a string on the message and is parsed to an int so it can be
        // compared against the constants above.
        int type = NumberUtil.parseInt(msg.getType());
        if (type == txt) {
            return LanguageUtil.getTextFromId("68779", "文本");
        } else if (type == img) {
            return LanguageUtil.getTextFromId("41835", "图片");
        } else if (type == txt_img) {
            return LanguageUtil.getTextFromId("68780", "图文");
        } else if (type == voice) {
            return LanguageUtil.getTextFromId("57258", "语音");
        } else if (type == file) {
            return LanguageUtil.getTextFromId("41839", "文件");
        } else if (type == location) {
            return LanguageUtil.getTextFromId("41840", "位置");
        } else if (type == media) {
            return LanguageUtil.getTextFromId("57259", "视频");
        } else if (type == entity) {
            // With no data values the generic entity label is used; otherwise etype is taken from
            // the first value's entity, or from its txt when the entity is null. If both are null,
            // etype stays 0 and 0 is passed on.
            ArrayList<MsgDataValue> dt = msg.getDt();
            if (dt == null || dt.isEmpty()) {
                return LanguageUtil.getTextFromId("57535", "事项消息");
            }
            MsgDataValue dataValue = dt.get(0);
            MsgEntity msgEntity = dataValue.getEntity();
            int etype = 0;
            if (msgEntity == null) {
                MsgTxt msgTxt = dataValue.getTxt();
                if (msgTxt != null) {
                    etype = NumberUtil.parseInt(msgTxt.getEtype());
                }
            } else {
                etype = NumberUtil.parseInt(msgEntity.getEtype());
            }
            // The entity-type label itself comes from IMUtils. For example, a value whose entity
            // has etype "3" yields IMUtils.getEntityTypeName(3).
            return IMUtils.getEntityTypeName(etype);
        } else if (type == internation) {
            // International messages deliberately get an empty label rather than falling through
            // to the unsupported text.
            return "";
        } else if (type == shake) {
            return LanguageUtil.getTextFromId("41841", "抖一抖");
        } else if (type == audio_call) {
            return LanguageUtil.getTextFromId("159949", "音频通话");
        } else if (type == chat_record) {
            return LanguageUtil.getTextFromId("40710", "聊天记录");
        } else if (type == video_call) {
            return LanguageUtil.getTextFromId("41837", "视频通话");
        } else if (type == group_share) {
            // The subtype string t on the first data value's txt selects the label: "1" card, "0"
            // group share, "2" topic. A missing list, a null txt or any other t falls through to
            // the group-share label below.
            ArrayList<MsgDataValue> dt = msg.getDt();
            if (dt != null && !dt.isEmpty()) {
                MsgTxt msgTxt = dt.get(0).getTxt();
                if (msgTxt != null) {
                    String t = msgTxt.getT();
                    if ("1".equals(t)) {
                        return LanguageUtil.getTextFromId("87574", "名片");
                    } else if ("0".equals(t)) {
                        return LanguageUtil.getTextFromId("85779", "群分享");
                    } else if ("2".equals(t)) {
                        return LanguageUtil.getTextFromId("57260", "话题");
                    }
                }
            }
            return LanguageUtil.getTextFromId("85779", "群分享");
        } else if (type == expression) {
            return LanguageUtil.getTextFromId("93675", "表情");
        } else if (type == notice) {
            return LanguageUtil.getTextFromId("41560", "群公告");
        } else if (type == group_solitaire) {
            return LanguageUtil.getTextFromId("140606", "群接龙");
        } else if (type == add_noe) {
            return "";
        } else {
            // Types with a constant but no branch here (revoke, notification, custom, rich_txt)
            // also end up with this unsupported-type label.
            return LanguageUtil.getTextFromId("93290", "暂不支持该消息类型");
        }
    }
}
