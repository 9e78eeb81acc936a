/*
 * Answers feature-switch questions from the message settings held by CommonRequestHelper, which
 * are split into chat, group and file sections. Every public check fetches the settings again
 * through the private getters, so it reflects whatever the helper holds at call time. When a
 * section is missing, most switches default to on and count any non-zero value as enabled. A few
 * opt-in switches default to off and need exactly 1. Numeric limits fall back to fixed defaults
 * when their section is missing or the value is 0.
 */
package com.zalmevel.app.businesskit.util;

import android.text.TextUtils;

import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.result.msginfo.ChatInfo;
import com.zalmevel.app.businesslib.result.msginfo.FileInfo;
import com.zalmevel.app.businesslib.result.msginfo.MsgGroupInfo;

public class ChatInfoUtils {
    /**
     * No local copy is kept; every check calls back into the helper.
     */
    private static GetMsgInfo getMsgInfo() {
        return CommonRequestHelper.getHelper().getMsgInfoData();
    }

    /**
     * Each section getter returns null when the whole settings object is absent, and the checks
     * treat that null as a signal to use their default.
     */
    private static ChatInfo getChatInfo() {
        if (getMsgInfo() != null) {
            return getMsgInfo().getChatInfo();
        }
        return null;
    }

    private static MsgGroupInfo getGroupInfo() {
        if (getMsgInfo() != null) {
            return getMsgInfo().getGroupInfo();
        }
        return null;
    }

    private static FileInfo getFileInfo() {
        if (getMsgInfo() != null) {
            return getMsgInfo().getFileInfo();
        }
        return null;
    }

    public static String getChatShowName() {
        if (getChatInfo() != null) {
            return getChatInfo().getChatName();
        }
        return null;
    }

    /**
     * Default-on pattern: a missing chat section or any non-zero value, including 2, counts as
     * enabled, and only 0 disables.
     */
    public static boolean isChatInfoOpen() {
        return getChatInfo() == null || getChatInfo().getIsChat() != 0;
    }

    public static boolean isChatInfoAllowEmoji() {
        return getChatInfo() == null || getChatInfo().getAllowEmoji() != 0;
    }

    /**
     * Default-off pattern: this is true only when the section exists and the value is exactly 1,
     * so 0, 2 or a missing section all mean off.
     */
    public static boolean isDealLaterOpen() {
        return getChatInfo() != null && getChatInfo().getMsgHandleLater() == 1;
    }

    public static boolean isChatInfoOnlineStateOpen() {
        return getChatInfo() == null || getChatInfo().getOnlineState() != 0;
    }

    public static boolean isChatInfoReadStateOpen() {
        return getChatInfo() == null || getChatInfo().getReadState() != 0;
    }

    public static boolean isChatInfoCopyMsg() {
        return getChatInfo() == null || getChatInfo().getCopyMsg() != 0;
    }

    public static boolean isChatInfoConGroup() {
        return getChatInfo() == null || getChatInfo().getConGroup() != 0;
    }

    public static boolean isChatInfoDelMsg() {
        return getChatInfo() != null && getChatInfo().getDelMsg() == 1;
    }

    /**
     * A missing section or a value of 0 yields 180, while a value of 60 is returned as is. Any
     * exception is printed and also falls back to 180.
     */
    public static int getChatInfoLimitTime() {
        try {
            if (!(getChatInfo() == null || getChatInfo().getRevokeLimit() == 0)) {
                return getChatInfo().getRevokeLimit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 180;
    }

    public static boolean isChatInfoShakeMsg() {
        return getChatInfo() == null || getChatInfo().getShakeMsg() != 0;
    }

    public static boolean isChatInfoMultiTeam() {
        return getChatInfo() == null || getChatInfo().getMultiTeam() != 0;
    }

    /**
     * Grouping must be enabled first, so with canGroup 0 this is false even when isCreate is 1.
     * With no group section, both checks default to true.
     */
    public static boolean isGroupInfoCreate() {
        return isGroupInfoEnable() && (getGroupInfo() == null || getGroupInfo().getIsCreate() != 0);
    }

    public static boolean isGroupInfoEnable() {
        return getGroupInfo() == null || getGroupInfo().getCanGroup() != 0;
    }

    /**
     * Uses the same fallback as the revoke limit, with 2000 as the default when the section is
     * missing or the value is 0.
     */
    public static int getGroupInfoMemberLimit() {
        try {
            if (!(getGroupInfo() == null || getGroupInfo().getMemberLimit() == 0)) {
                return getGroupInfo().getMemberLimit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2000;
    }

    public static boolean isGroupInfoAnon() {
        return getGroupInfo() == null || getGroupInfo().getIsAnon() != 0;
    }

    public static boolean isGroupInfoShare() {
        return getGroupInfo() == null || getGroupInfo().getIsShare() != 0;
    }

    public static boolean isGroupInfoSearch() {
        return getGroupInfo() == null || getGroupInfo().getIsSearch() != 0;
    }

    public static boolean isGroupInfoTopic() {
        return getGroupInfo() != null && getGroupInfo().getIsTopic() == 1;
    }

    public static boolean isGroupSetRule() {
        return getGroupInfo() != null && 1 == getGroupInfo().getIsSetRule();
    }

    public static boolean isGroupTopMsg() {
        return getGroupInfo() != null && 1 == getGroupInfo().getTopMsg();
    }

    public static boolean isFileInfoSendImage() {
        return getFileInfo() == null || getFileInfo().getSendImage() != 0;
    }

    public static boolean isFileInfoSendFile() {
        return getFileInfo() == null || getFileInfo().getSendFile() != 0;
    }

    /**
     * Uses the same fallback pattern and returns 200 when there is no file section or the value is
     * 0.
     */
    public static int getFileInfoSendSizeLimit() {
        try {
            if (!(getFileInfo() == null || getFileInfo().getSendSizeLimit() == 0)) {
                return getFileInfo().getSendSizeLimit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 200;
    }

    public static boolean isFileInfoDownloadImage() {
        return getFileInfo() == null || getFileInfo().getDownloadImage() != 0;
    }

    public static boolean isFileInfoDownloadFile() {
        return getFileInfo() == null || getFileInfo().getDownloadFile() != 0;
    }

    /**
     * Empty strings are turned into null, so callers need only a null check to cover both missing
     * and empty values.
     */
    public static String getFileInfoDownloadTypeLimit() {
        if (getFileInfo() == null || TextUtils.isEmpty(getFileInfo().getDownloadTypeLimit())) {
            return null;
        }
        return getFileInfo().getDownloadTypeLimit();
    }

    public static boolean isFileInfoPreviewFile() {
        return getFileInfo() == null || getFileInfo().getPreviewFile() != 0;
    }

    public static boolean isOpenSecrestChat() {
        return getChatInfo() != null && 1 == getChatInfo().getSecurityChat();
    }

    public static String getFileInfoPreviewTypeLimit() {
        if (getFileInfo() == null || TextUtils.isEmpty(getFileInfo().getPreviewTypeLimit())) {
            return null;
        }
        return getFileInfo().getPreviewTypeLimit();
    }

    public static boolean isMergeRepetitiveReplyOpen() {
        return getChatInfo() != null && getChatInfo().getMergeRepetitiveReply() == 1;
    }

    public static boolean isVideoMeetingOpen() {
        return getChatInfo() != null && getChatInfo().getVideoCall() == 1;
    }

    public static boolean isXiaoEAssistantOpen() {
        return getChatInfo() != null && getChatInfo().getXiaoEAssistant() == 1;
    }
}
