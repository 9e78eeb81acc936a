/*
 * Broad contract that gives shared utility code access to app-level features. These include
 * configuration switches, localized texts and icons, the logged-in account, page navigation, file
 * upload and saving, and helpers such as distance and MIME lookup. An implementation can be
 * fetched with EmobileServiceLoader.load, which yields null when none is registered, so callers
 * must check before use.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.bean.LoginBeforeVpnInfo;
import com.zalmevel.app.util.callback.OnGetUserTeamNameCallBack;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface IGetBusinessKitService {
    String getFileInfoPreviewTypeLimit();

    String getFileInfoDownloadTypeLimit();

    /**
     * Takes the whole remind message as separate fields; remindType and status are plain ints
     * whose values the implementation defines.
     */
    void dealStrongRemind(FragmentActivity activity, String msgId, String title, String content,
                          int remindType, int status, String sender, String extra);

    void dealStrongRemindVideoMeeting(String meetingID);

    String getCId();

    int getNewMemberMsgLimit();

    long getRevokeNewMemberMsgTime();

    String getMimeType(String url);

    /**
     * The isGroupInfo switches are separate booleans, one per group feature, so each can be
     * checked on its own.
     */
    boolean isGroupInfoEnable();

    boolean isGroupInfoSearch();

    boolean isGroupInfoAnon();

    boolean isGroupInfoCreate();

    boolean isGroupInfoShare();

    void sendEventBusEvent(Object event);

    void changeTeam(Activity activity, String cid, String cname);

    /**
     * Takes a list of user ids and answers through the callback rather than a return value.
     */
    void getTeamNameByUid(ArrayList<String> uid, OnGetUserTeamNameCallBack callBack);

    void openWebView(Activity activity, String url);

    /**
     * Overload of the method above that also passes a title.
     */
    void openWebView(Activity activity, String url, String title);

    void dealTask(int taskType);

    /**
     * The File is passed along with its name, storage path, MIME type, a builtin flag and a second
     * path string.
     */
    void saveFile(Context context, String fileName, String storagePath, String mimeType, File file,
                  boolean isBuiltin, String path);

    String getAuthCacheToken();

    boolean isShowComplainEntrance(int from);

    void gotoLoginPageAutoLogin(Activity activity);

    String getConfirmText(Context context);

    String getAlertText(Context context);

    String getSettingText(Context context);

    Map<String, String> getRenctAccount(Context context);

    String getAlbumPermissionText(Context context);

    void insertAccountHistory(Activity activity, String login, String name);

    boolean isXiaoEAssistantOpen();

    void startSelectConversation(Activity activity, String appId);

    void toPreviewFile(Activity currentActivity, View contentView, String path);

    /**
     * Icons here are plain ints, unlike getActionBackIcon, which returns a Drawable.
     */
    int getCloseIcon();

    int getCreateIcon();

    int getConfirmIcon();

    String getAppLanguageType(Context context);

    String getCurrentLanguageType(Context context);

    void asyncInsertUsageRecord(String description, String source, Context context);

    void setJSLogin(boolean login);

    void startQuickReplyList(Activity currentActivity, String textMessage);

    boolean isChatInfoAllowEmoji();

    /**
     * Longitude comes before latitude in each pair, the reverse of the usual latitude-longitude
     * order, so the arguments are easy to swap by mistake.
     */
    double calculateDistance(double longitude1, double latitude1, double longitude2,
                             double latitude2);

    String getDownloadFoldName();

    void openServerActivity(Context context);

    boolean isInMainActivity(Activity activity);

    void openStartActivity();

    String getNotificationRemind(Context context);

    boolean isLightTheme();

    boolean isPad();

    void sendRefreshDingNumber();

    /**
     * All share data travels as plain strings besides the int resultCode.
     */
    void startSelectConversationForGroupShare(Activity currentActivity, int resultCode, String text, String content,
                                              String url, String bitmapFlowUrl);

    void dealCameraImage(Context context, String path);

    Intent getEmptyActivityIntent(Context context);

    Intent getStartActivityIntent(Context context);

    boolean hasDingPermission();

    void requestDingCount();

    boolean hasCreateDingPermission();

    MediaPlayer getAudioCallRingtone();

    void saveLogToFile(String log);

    boolean isMergeRepetitiveReplyOpen();

    boolean isDealLaterOpen();

    void startNetworkDiagnostics(Activity activity, int from, String domainUrl);

    Application getApplicationInstance();

    boolean isCurrentJsSelectMsgFragment(Fragment fragment);

    boolean isNoHuaweiBadgeNumber();

    boolean enableGroupRulesPression();

    String getGroupMessageListJson(String cid);

    void formatLocationDataWithMock(JSONObject jsonObject, Context context);

    void groupQRShareForwardImg(Activity activity, String imageUrl);

    Drawable getActionBackIcon(Context context);

    boolean isChatInfoReadStateOpen();

    boolean isChatInfoOnlineStateOpen();

    boolean isChatInfoConGroup();

    boolean isChatInfoOpen();

    void startSearchDetailFragment(Activity activity, String keyword, String cid, int group, int extrachat);

    boolean isHasTopic();

    String getCurrentFontScale();

    void startSelectImBg(Activity activity, String id, String cid);

    String getSessionId();

    String getLoginId();

    String getLoginName(); //用户名

    String getAppName(); //APP名

    String getChatShowName();

    void onPreviewImage(Context activity, String origin);

    void onLongClickImage(Activity activity, String origin);

    /**
     * Uploads local files and emits the resulting list of strings as one RxJava Single value, or
     * an error.
     */
    Single<List<String>> uploadFileMethod(List<String> localPath);

    /**
     * Same upload with a download permission type attached.
     */
    Single<List<String>> uploadFileMethod(List<String> localPath, FileDownLoadConfig.DownLoadPermissionType downLoadPermissionType);

    /**
     * Variant that also takes a long, a chat session id and a URL along with the permission type.
     */
    Single<List<String>> uploadFileForFullInput(List<String> filePath, long add, String chatSessionId, String url, FileDownLoadConfig.DownLoadPermissionType downLoadPermissionType);

    /**
     * Returns a String array; the implementation sets the meaning of its entries and of the two
     * boolean flags.
     */
    String[] getTranslationContent(Context activity, String chatText, String languageCategory, boolean bool, boolean bool2);

    int getTopBarTextColor();

    boolean isGroupTopMsg();

    boolean isGroupHostOrAdmin(Context context);

    boolean isOpenSecretChat();

    int getGroupInfoMemberLimit();

    LoginBeforeVpnInfo getVpnInfo();

    String getRemoveAllPeopleText(Context context);

    String getWeekText(Context context, int day);

    String getDingInAppTitle(Context context);

    String getDingSMSTitle(Context context);

    /**
     * These checks each take the FragmentActivity to test, so the answer can differ per screen.
     */
    boolean isH5LoginActivity(FragmentActivity activity);

    boolean isFileInfoSendImage();

    boolean isH5LoginAutoLogin(FragmentActivity activity);

    String getCancelText(Context context);

    boolean isFromAccountManage(FragmentActivity activity);

    boolean isFileInfoPreviewFile();

    boolean isFileInfoDownloadFile();

    boolean isFileInfoDownloadImage();

    /**
     * Colors come back as ints, like getTopBarTextColor.
     */
    int getColorPrimary(Context context);
}
