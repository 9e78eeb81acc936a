/*
 * Persists IM account, push, host and resource settings in one private SharedPreferences file,
 * with a save/get pair per key and a default returned when a key is absent. init must run first,
 * because every call goes through the stored application context. The login company and user IDs
 * are also kept in static fields. Some keys append those IDs or a group ID, so values stay
 * separate per account or per group. Writes use apply, which updates the in-memory values at once
 * and writes the file in the background.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalmevel.app.imlib.constant.EnableFlagMask;
import com.zalmevel.app.imlib.constant.ImServerType;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.List;

public class SharedPreferencesUtil {
    private static final String SP_NAME = "WEAVER_IM_SP";

    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_PUSH_TAG = "KEY_PUSH_TAG";
    private static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";
    private static final String KEY_LOGIN_CID = "KEY_LOGIN_CID";
    private static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";
    private static final String KEY_LOGIN_NAME = "KEY_LOGIN_NAME";
    private static final String KEY_LOGIN_AVATAR = "KEY_LOGIN_AVATAR";
    private static final String KEY_G_CID = "KEY_G_CID";
    private static final String KEY_IM_HOST = "KEY_IM_HOST";
    private static final String KEY_ETEAMS_FILE_NOAUTH_HOST = "KEY_ETEAMS_FILE_NOAUTH_HOST";
    private static final String KEY_ETEAMS_SOCKET_RESOURCE_HOST = "KEY_ETEAMS_SOCKET_RESOURCE_HOST";
    private static final String KEY_ETEAMS_SOCKET_RESOURCE_VERSION = "KEY_ETEAMS_SOCKET_RESOURCE_VERSION";
    public static final String KEY_SHOW_GROUP_MEMBER_NAME = "KEY_SHOW_GROUP_MEMBER_NAME";
    private static final String KEY_ALLOW_RE_LOGIN = "KEY_ALLOW_RE_LOGIN";
    private static final String KEY_SYS_GROUP_RESOURCE = "KEY_SYS_GROUP_RESOURCE";
    private static final String KEY_SYS_GROUP_RESOURCE_VERSION = "KEY_SYS_GROUP_RESOURCE_VERSION";
    private static final String KEY_OTHER_CORP_USERS = "KEY_OTHER_CORP_USERS";
    private static final String KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT";
    private static final String KEY_IM_TICKET = "KEY_IM_TICKET";
    private static final String KEY_ENABLE_FLAG = "KEY_ENABLE_FLAG";

    private static final String KEY_BASE_PATH = "KEY_BASE_PATH";
    private static final String KEY_DATABASE_PATH = "KEY_DATABASE_PATH";
    private static final String KEY_GROUP_MEMBER_LIMIT = "KEY_GROUP_MEMBER_LIMIT";
    private static final String KEY_IM_APP_KEY = "KEY_IM_APP_KEY";

    /**
     * Holds the application context rather than the passed one, so this static field does not keep
     * an Activity alive. It stays null until init is called.
     */
    private static Context sContext;

    /**
     * In-memory copies set by saveLoginCid and saveLoginUid; getLoginCid and getLoginUid prefer
     * them over the stored values.
     */
    public static String sLoginCid;
    public static String sLoginUid;

    public static void init(Context context){
        sContext = context.getApplicationContext();
    }

    public static SharedPreferences getSharedPreferences(){
        // MODE_PRIVATE limits the file to this app, and each call fetches the instance for the
        // same file name from the context.
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in this file but leaves sLoginCid and sLoginUid unchanged, so getLoginCid
     * and getLoginUid keep returning the in-memory IDs afterwards.
     */
    public static void clear(){
        getSharedPreferences().edit().clear().apply();
    }

    public static void saveDeviceId(String deviceId) {
        getSharedPreferences().edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static String getDeviceId() {
        return getSharedPreferences().getString(KEY_DEVICE_ID, "");
    }

    public static void savePushTag(String pushTag) {
        getSharedPreferences().edit().putString(KEY_PUSH_TAG, pushTag).apply();
    }

    public static String getPushTag() {
        return getSharedPreferences().getString(KEY_PUSH_TAG, "");
    }

    public static void savePushToken(String pushToken) {
        getSharedPreferences().edit().putString(KEY_PUSH_TOKEN, pushToken).apply();
    }

    public static String getPushToken() {
        return getSharedPreferences().getString(KEY_PUSH_TOKEN, "");
    }

    public static void saveLoginCid(String cid) {
        sLoginCid = cid;
        getSharedPreferences().edit().putString(KEY_LOGIN_CID, cid).apply();
    }

    public static String getLoginCid() {
        // Falls back to the stored value when the field is null or empty, for example in a new
        // process before any save.
        return !TextUtils.isEmpty(sLoginCid) ? sLoginCid : getSharedPreferences().getString(KEY_LOGIN_CID, "");
    }

    public static void saveLoginUid(String uid) {
        sLoginUid = uid;
        getSharedPreferences().edit().putString(KEY_LOGIN_UID, uid).apply();
    }

    public static String getLoginUid() {
        return !TextUtils.isEmpty(sLoginUid) ? sLoginUid : getSharedPreferences().getString(KEY_LOGIN_UID, "");
    }

    public static void saveLoginName(String name) {
        getSharedPreferences().edit().putString(KEY_LOGIN_NAME, name).apply();
    }

    public static String getLoginName() {
        return getSharedPreferences().getString(KEY_LOGIN_NAME, "");
    }

    public static void saveLoginAvatar(long avatar) {
        // The avatar is kept as a long and reads back as 0 when it was never saved.
        getSharedPreferences().edit().putLong(KEY_LOGIN_AVATAR, avatar).apply();
    }

    public static long getLoginAvatar() {
        return getSharedPreferences().getLong(KEY_LOGIN_AVATAR, 0L);
    }

    public static void saveImHost (String imHost) {
        getSharedPreferences().edit().putString(KEY_IM_HOST, imHost).apply();
    }

    public static String getImHost() {
        // With no saved host, the formal entry of ImServerType supplies the default; the two host
        // getters below follow the same rule.
        return getSharedPreferences().getString(KEY_IM_HOST, ImServerType.formal.imHost);
    }

    public static void saveEteamsNoAuthFileHost (String noAuthFileHost){
        getSharedPreferences().edit().putString(KEY_ETEAMS_FILE_NOAUTH_HOST, noAuthFileHost).apply();
    }

    public static String getEteamsNoAuthFileHost() {
        return getSharedPreferences().getString(KEY_ETEAMS_FILE_NOAUTH_HOST, ImServerType.formal.downloadHost);
    }

    public static void saveSocketResourceHost(String resourceHost) {
        getSharedPreferences().edit().putString(KEY_ETEAMS_SOCKET_RESOURCE_HOST, resourceHost).apply();
    }

    public static String getSocketResourceHost() {
        return getSharedPreferences().getString(KEY_ETEAMS_SOCKET_RESOURCE_HOST, ImServerType.formal.resourceHost);
    }

    public static void saveSocketResourceVersion(int resourceVersion) {
        // The key joins the prefix with the company and user IDs, so cid "c1" and uid "u2" store
        // under "KEY_ETEAMS_SOCKET_RESOURCE_VERSIONc1u2". Before login both IDs are "" and the
        // bare prefix is used.
        getSharedPreferences().edit().putInt(KEY_ETEAMS_SOCKET_RESOURCE_VERSION + getLoginCid() + getLoginUid(), resourceVersion).apply();
    }

    public static int getSocketResourceVersion () {
        // Returns 0 when the current account has never saved a version.
        return getSharedPreferences().getInt(KEY_ETEAMS_SOCKET_RESOURCE_VERSION + getLoginCid() + getLoginUid(), 0);
    }

    public static void saveGroupMemberNameVisible(long gId, boolean isVisible) {
        // Each group gets its own key, so group 42 uses "KEY_SHOW_GROUP_MEMBER_NAME42".
        getSharedPreferences().edit().putBoolean(KEY_SHOW_GROUP_MEMBER_NAME + gId, isVisible).apply();
    }

    public static boolean isGroupMemberNameVisible(long gId) {
        // Member names are shown by default until false is saved for that group.
        return getSharedPreferences().getBoolean(KEY_SHOW_GROUP_MEMBER_NAME + gId, true);
    }

    public static void saveAllowReLogin(boolean isAllow) {
        getSharedPreferences().edit().putBoolean(KEY_ALLOW_RE_LOGIN, isAllow).apply();
    }

    public static boolean isAllowReLogin() {
        // Defaults to false, so re-login stays off until true is saved.
        return getSharedPreferences().getBoolean(KEY_ALLOW_RE_LOGIN, false);
    }

    public static void saveSysGroupResource(String resource) {
        getSharedPreferences().edit().putString(KEY_SYS_GROUP_RESOURCE, resource).apply();
    }

    public static String getSysGroupResource() {
        return getSharedPreferences().getString(KEY_SYS_GROUP_RESOURCE, "");
    }

    public static void saveSysGroupResourceVersion(int version) {
        getSharedPreferences().edit().putInt(KEY_SYS_GROUP_RESOURCE_VERSION, version).apply();
    }

    public static int getSysGroupResourceVersion() {
        return getSharedPreferences().getInt(KEY_SYS_GROUP_RESOURCE_VERSION, 0);
    }

    public static void setOtherCorpUsers(List<User> allCorpUsers) {
        // A null list is stored as "", which getOtherCorpUsers reads back as null, the same result
        // as never saving.
        getSharedPreferences().edit().putString(KEY_OTHER_CORP_USERS + getLoginCid() + getLoginUid(), allCorpUsers == null ? "" : GsonUtil.toJson(allCorpUsers)).apply();
    }

    public static List<User> getOtherCorpUsers() {
        String allUsers = getSharedPreferences().getString(KEY_OTHER_CORP_USERS + getLoginCid() + getLoginUid(), "");
        // Returns null rather than an empty list when nothing is stored for the current account,
        // so callers must check for null.
        return !TextUtils.isEmpty(allUsers) ? GsonUtil.getObjects(allUsers, User.class) : null;
    }

    public static void setBasePath(String basePath) {
        getSharedPreferences().edit().putString(KEY_BASE_PATH, basePath).apply();
    }

    public static String getBasePath() {
        return getSharedPreferences().getString(KEY_BASE_PATH, "");
    }

    public static void setDataBasePath(String basePath) {
        getSharedPreferences().edit().putString(KEY_DATABASE_PATH, basePath).apply();
    }

    public static String getDataBasePath() {
        return getSharedPreferences().getString(KEY_DATABASE_PATH, "");
    }

    public static void saveEnableFlag(String enableFlag) {
        getSharedPreferences().edit().putString(KEY_ENABLE_FLAG, enableFlag).apply();
    }

    public static String getEnableFlag() {
        // Defaults to "0" when unset; isAvCallEnabled passes this string to EnableFlagMask for its
        // check.
        return getSharedPreferences().getString(KEY_ENABLE_FLAG, "0");
    }

    public static boolean isAvCallEnabled() {
        return EnableFlagMask.isAvCallEnabled(getEnableFlag());
    }

    public static void saveGroupMemberLimit(int limit) {
        // Stored through AppCacheUtils, unlike the other keys, which go through
        // getSharedPreferences().
        AppCacheUtils.putInt(KEY_GROUP_MEMBER_LIMIT,limit);
    }

    public static int getGroupMemberLimit() {
        // Returns 2000 when no limit has been saved.
        return AppCacheUtils.get(KEY_GROUP_MEMBER_LIMIT,2000);
    }
}
