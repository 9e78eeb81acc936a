/*
 * Static helpers for UI text and icons. Android resources are looked up through an application
 * Context stored by init. Localized labels come from LanguageUtil with Chinese fallback text. File
 * names and message-center session types are mapped to drawables, and resource ids are converted
 * to and from android.resource URIs. init must run before getString, getIdEntry, getColor or
 * getDimensionPixelSize, because those read sContext directly.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.DimenRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.Objects;

public class ResourcesUtils {

    /**
     * Stays null until init is called.
     */
    private static Context sContext;

    public static void init(Context context) {
        // Keeping the application context means the static field never holds on to the component
        // that called init.
        sContext = context.getApplicationContext();
    }

    public static String getString(@StringRes int resId) {
        return sContext.getString(resId);
    }

    public static String getString(@StringRes int resId, Object... objs) {
        // objs are passed as format arguments for the string resource.
        return sContext.getString(resId, objs);
    }

    public static String getIdEntry(@IdRes int id) {
        // Returns only the entry-name part of the resource id, without its package or type.
        return sContext.getResources().getResourceEntryName(id);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(sContext, resId);
    }

    public static int getDimensionPixelSize(@DimenRes int resId) {
        return sContext.getResources().getDimensionPixelSize(resId);
    }

    public static String getSecretConversationSubTitle() {
        return LanguageUtil.getTextFromId("119509", "点击查看最新消息");
    }

    public static String getSecretNotificationSubTitle(ChatTarget chatTarget) {
        // A null target gives the generic text, SECRET_PRIVATE the single-chat text, GROUP the
        // group text, and any other conversation type the generic text.
        return chatTarget == null ?
                LanguageUtil.getTextFromId("119510", "您收到一条消息") :
                (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) ?
                        LanguageUtil.getTextFromId("104650", "您收到一条单人消息") :
                        (chatTarget.getConversationType() == ConversationType.GROUP) ?
                                LanguageUtil.getTextFromId("104649", "您收到一条群组消息") :
                                LanguageUtil.getTextFromId("119510", "您收到一条消息");
    }

    /**
     * Int-based counterpart of MsgTypeS.getTypeString without per-message detail. Type 8 always
     * gets the generic entity label, and 20 always gets group share. 26 is handled here, while 9,
     * 25 and any unlisted type get the unsupported text.
     */
    public static String getTypeString(int type) {
        String typeString;
        switch (type) {
            case 1:
                typeString = LanguageUtil.getTextFromId("68779", "文本");
                break;
            case 2:
                typeString = LanguageUtil.getTextFromId("41835", "图片");
                break;
            case 3:
                typeString = LanguageUtil.getTextFromId("57258", "语音");
                break;
            case 4:
                typeString = LanguageUtil.getTextFromId("41839", "文件");
                break;
            case 5:
                typeString = LanguageUtil.getTextFromId("41840", "位置");
                break;
            case 6:
                typeString = LanguageUtil.getTextFromId("68780", "图文");
                break;
            case 7:
                typeString = LanguageUtil.getTextFromId("57259", "视频");
                break;
            case 8:
                typeString = LanguageUtil.getTextFromId("57535", "事项消息");
                break;
            case 11:
                typeString = LanguageUtil.getTextFromId("41841", "抖一抖");
                break;
            case 16:
                typeString = LanguageUtil.getTextFromId("159949", "音频通话");
                break;
            case 17:
                typeString = LanguageUtil.getTextFromId("40710", "聊天记录");
                break;
            case 18:
                typeString = LanguageUtil.getTextFromId("41837", "视频通话");
                break;
            case 20:
                typeString = LanguageUtil.getTextFromId("85779", "群分享");
                break;
            case 19:
                typeString = LanguageUtil.getTextFromId("41560", "群公告");
                break;
            case 21:
                typeString = LanguageUtil.getTextFromId("93675", "表情");
                break;
            case 24:
                typeString = LanguageUtil.getTextFromId("140606", "群接龙");
                break;
            case 26:
                // Removes every square bracket from the localized text, so the fallback "[富文本]"
                // becomes "富文本".
                typeString = LanguageUtil.getTextFromId("173908", "[富文本]").replace("[", "").replace("]", "");
                break;
            default:
                typeString = LanguageUtil.getTextFromId("93290", "暂不支持该消息类型");
                break;
        }
        return typeString;
    }


    /**
     * Read-filter labels: 0 all, 1 read, 2 unread, anything else unknown.
     */
    public static String getSysMsgReadTypeString(long readType) {
        if (readType == 0L) {
            return LanguageUtil.getTextFromId("52310", "全部");
        } else if (readType == 1L) {
            return LanguageUtil.getTextFromId("53970", "已读");
        } else if (readType == 2L) {
            return LanguageUtil.getTextFromId("53969", "未读");
        } else {
            return LanguageUtil.getTextFromId("66370", "未知");
        }
    }

    /**
     * Handling-filter labels: 0 all, 1 unhandled, 2 handled, anything else unknown.
     */
    public static String getSysMsgHandleTypeString(long dealType) {
        if (dealType == 0L) {
            return LanguageUtil.getTextFromId("52310", "全部");
        } else if (dealType == 1L) {
            return LanguageUtil.getTextFromId("55004", "未处理");
        } else if (dealType == 2L) {
            return LanguageUtil.getTextFromId("55005", "已处理");
        } else {
            return LanguageUtil.getTextFromId("66370", "未知");
        }
    }

    public static String getNoticeStyleTip(ChatTarget chatTarget, UIMessage uiMessage) {
        // A notice from a group other than the open chat's group gets the "group chat's notice"
        // wording. Objects.equals lets either group id be null. uiMessage is read only when
        // chatTarget is non-null.
        if (chatTarget != null && !Objects.equals(chatTarget.getGroupId(), uiMessage.n_groupId)) {
            return LanguageUtil.getTextFromId("107391", "群聊的公告");
        }
        return LanguageUtil.getTextFromId("41560", "群公告");
    }

    /**
     * 根据文件名获取对应文件图标
     *
     * @param fileName 文件名
     * @return 文件图标
     */
    public static int getFileIconByName(String fileName) {
        int fileIcon;
        // A null name becomes an empty string and gets the default icon. Lower-casing lets "A.PNG"
        // match ".png".
        String lowerCase = fileName == null ? "" : fileName.toLowerCase();
        // The first matching suffix wins. For example "a.tar.gz" reaches the archive check and
        // gets the zip icon, and "report.DOCX" gets the Word icon.
        if (lowerCase.endsWith(".png") || lowerCase.endsWith(".jpeg") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".bmp")
                || lowerCase.endsWith(".gif")) {
            fileIcon = R.drawable.et_ic_file_picture;
        } else if (lowerCase.endsWith(".pdf")) {
            fileIcon = R.drawable.et_ic_file_pdf;
        } else if (lowerCase.endsWith(".doc") || lowerCase.endsWith(".docx")) {
            fileIcon = R.drawable.et_ic_file_word;
        } else if (lowerCase.endsWith(".ppt") || lowerCase.endsWith(".pptx")) {
            fileIcon = R.drawable.et_ic_file_ppt;
        } else if (lowerCase.endsWith(".xls") || lowerCase.endsWith(".xlsx")) {
            fileIcon = R.drawable.et_ic_file_excel;
        } else if (lowerCase.endsWith(".mp3")) {
            fileIcon = R.drawable.et_ic_file_mp3;
        } else if (lowerCase.endsWith(".mp4") || lowerCase.endsWith(".mpge") || lowerCase.endsWith(".mpg") || lowerCase.endsWith(".dat")
                || lowerCase.endsWith(".avi") || lowerCase.endsWith(".mov") || lowerCase.endsWith(".asf") || lowerCase.endsWith(".wmv")
                || lowerCase.endsWith(".navi") || lowerCase.endsWith(".3gp") || lowerCase.endsWith(".mkv") || lowerCase.endsWith(".flv")
                || lowerCase.endsWith(".rmvb")) {
            fileIcon = R.drawable.et_ic_file_video_new;
        } else if (lowerCase.endsWith(".zip") || lowerCase.endsWith(".rar") || lowerCase.endsWith(".7z") || lowerCase.endsWith(".tar.gz")
                || lowerCase.endsWith(".gzip") || lowerCase.endsWith(".iso") || lowerCase.endsWith(".jar")) {
            fileIcon = R.drawable.et_ic_file_zip;
        } else if (lowerCase.endsWith(".txt")) {
            fileIcon = R.drawable.et_ic_file_txt;
        } else if (lowerCase.endsWith("html") || lowerCase.endsWith("htm")) {
            fileIcon = R.drawable.et_ic_file_html;
        } else if (lowerCase.endsWith("exe")) {
            fileIcon = R.drawable.et_ic_file_exe;
        } else if (lowerCase.endsWith("ofd")) {
            fileIcon = R.drawable.et_ic_file_ofd;
        } else if (lowerCase.endsWith(".apk")) {
            fileIcon = R.drawable.et_ic_file_apk;
        } else if (lowerCase.endsWith(".oct")) {
            fileIcon = R.drawable.et_ic_file_oct;
        } else {
            fileIcon = R.drawable.et_ic_file_default;
        }

        return fileIcon;
    }


    /**
     * 获取顶部会话的消息图片
     */
    public static int getSessionImgBy(int msgType) {
        // Maps a message-center session type to its top-of-list image. Types without an image,
        // such as UnReadItem, return -1, so callers must check before using the result as a
        // drawable id.
        switch (msgType) {
            case UnReadReport:
                return R.drawable.et_ic_msg_center_unreadblog;
            case CommentMeReport:
                return R.drawable.et_ic_msg_center_commentme_blog;
            case ReplyMeReport:
                return R.drawable.et_ic_msg_center_replayme_blog;
            case TodayAgenda:
                return R.drawable.et_ic_msg_center_todayschedule;
            case WillDoWorkFlow:
                return R.drawable.et_ic_msg_center_todoflow;
            case TodayTask:
                return R.drawable.et_ic_msg_center_todaytask;
            case SubWorkResult:
                return R.drawable.et_ic_msg_center_superiors;
            case UnfinishedEntity:
                return R.drawable.et_ic_msg_center_unfinishedentity;
            case TeamShare:
                return R.drawable.et_ic_msg_center_teamshare;
            case DelayEntity:
                return R.drawable.et_ic_msg_center_delayentity;
            case TeamWorkProcess:
                return R.drawable.et_ic_msg_center_workdynamic;
            default:
                return -1;
        }
    }

    public static Uri resourceIdToUri(int resourceId) {
        return Uri.parse(
                ANDROID_RESOURCE + WeaverIMClient.getContext().getPackageName()
                        + FORWARD_SLASH + resourceId);
    }

    public static int uriToResourceId(Uri uri) {
        // Inverse of resourceIdToUri: a path of "/2131230720" loses its leading slash and parses
        // to 2131230720. A path that is not a bare number makes Integer.parseInt throw
        // NumberFormatException.
        return Integer.parseInt(uri.getPath().substring(1));
    }


    /**
     * Scheme prefix used by resourceIdToUri.
     */
    public static final String ANDROID_RESOURCE = "android.resource://";

    public static final String FORWARD_SLASH = "/";


    //未读项目
    public static final int UnReadItem = 3;
    //看过的申请
    public static final int WatchApplication = 1;
    //加入的申请
    public static final int JoinApplication = 2;
    //未读新评论
    public static final int UnreadNewComment = 5;
    //今日任务
    public static final int TodayTask = 7;
    //新完成的项目
    public static final int NewFinishedItem = 4;
    //未读提醒
    public static final int UnreadRemind = 6;
    //新用户
    public static final int NewUser = 8;
    //今日安排
    public static final int TodayAgenda = 9;
    //待办流程
    public static final int WillDoWorkFlow = 10;
    //未读报告
    public static final int UnReadReport = 11;
    //未读@我的
    public static final int UnreadAtMe = 12;
    //接收的申请
    public static final int ReceiveApplication = 14;
    //分享的申请
    public static final int ShareApplication = 13;
    //未读公告
    public static final int UnreadPlacard = 15;
    //下属
    public static final int Employee = 20;
    //子流程结果通知
    public static final int SubWorkResult = 16;
    //最近聊天
    public static final int RecentChat = 19;
    //频道
    public static final int Channel = 21;
    //评论我的报告
    public static final int CommentMeReport = 17;
    //回复我的报告
    public static final int ReplyMeReport = 18;
    //未完成事项
    public static final int UnfinishedEntity = 24;
    //延期事项
    public static final int DelayEntity = 25;
    //团队分享
    public static final int TeamShare = 26;
    //工作动态
    public static final int TeamWorkProcess = 27;

}
