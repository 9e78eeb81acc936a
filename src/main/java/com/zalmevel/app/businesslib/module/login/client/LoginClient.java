/*
 * Persists login state through AppCacheUtils under fixed keys, with static save and get pairs for
 * each value. cacheLoginInfo and saveLoginResult combine those calls and also copy values into
 * Constants static fields. Passwords go through AppEncrptyUtils.setEncrpty before storage.
 * saveHasLogin also clears the timed-task reminder stop state on login.
 */
package com.zalmevel.app.businesslib.module.login.client;

import android.text.TextUtils;

import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ITimedTaskService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;

public class LoginClient {

    public static final String KEY_ACCOUNT = "KEY_ACCOUNT"; //账号
    public static final String KEY_PASSWORD = "KEY_PJOPNGD"; //密码
    private static final String KEY_HAS_LOGIN = "KEY_HAS_LOGIN"; //是否已经有登录动作
    public static final String KEY_TENANT_KEY = "tenantid";
    public static final String KEY_LOGIN_CID = "KEY_LOGIN_CID";
    public static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";
    public static final String KEY_ACCOUNT_ID = "KEY_LOGIN_USERID";
    public static final String KEY_LOGIN_USERNAME = "KEY_LOGIN_USERNAME";
    public static final String KEY_CURRENT_LOGIN_ACCOUNT = "KEY_CURRENT_LOGIN_ACCOUNT";
    public static final String KEY_CURRENT_LOGIN_PASSWORD = "KEY_CURRENT_LOGIN_PASSWORD";

    /**
     * Loaded once at class initialization and may be null, which is why saveHasLogin checks it.
     */
    private static final ITimedTaskService timedTaskService =
            EmobileServiceLoader.load(ITimedTaskService.class);

    private static class SingletonHolder {
        private static final LoginClient sInstance = new LoginClient();
    }

    private LoginClient() {

    }

    public static LoginClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * 缓存登录相关信息（账号密码单独缓存）
     **/
    public void cacheLoginInfo(LoginResult result) {
        saveLoginCid(result.cid);
        saveLoginUid(result.uid);
        // Both tenantkey and tenantid are written under KEY_TENANT_KEY, tenantid last.
        saveTenantKey(result.tenantkey);
        saveTenantKey(result.tenantid);
        saveLoginKey(result.loginkey);
        //  当前登录的账号和密码，切换过的，需要重新缓存
        saveCurrentLoginAccount(result.username);
        saveCurrentLoginPWD(result.password);

        //缓存临时信息
        if (!TextUtils.isEmpty(result.username)) {
            Constants.mTempLoginName = result.username;
            AppCacheUtils.putString(CacheType.DEFAULT, "KEY_CURRENT_LOGIN_ACCOUNT_NOT_RELATE", result.username);
        }
        if (!TextUtils.isEmpty(result.password)) {
            Constants.mTempLoginPassword = result.password;
        }
    }

    /**
     * Sets the temporary Constants values even when they are null, then writes the account cache,
     * then the full login info.
     */
    public void saveLoginResult(LoginResult loginResult) {
        //缓存临时信息
        Constants.mTempAc = loginResult.username;
        Constants.mTempPd = loginResult.password;
        //缓存账号信息
        cacheAccountWithPassword(loginResult.username, loginResult.password);
        //缓存登录信息
        cacheLoginInfo(loginResult);
    }

    /**
     * 缓存登录账号密码
     *
     * @param account  账号
     * @param password 密码
     */
    public static void cacheAccountWithPassword(String account, String password) {
        // The account is written even when empty, but the password only when non-empty, so an
        // empty password leaves the older encrypted one in place.
        AppCacheUtils.put(KEY_ACCOUNT, account, null);
        if (!TextUtils.isEmpty(password)) {
            AppCacheUtils.put(KEY_PASSWORD,
                    AppEncrptyUtils.setEncrpty(password),
                    null);
        }
    }

    public static String getCachedAccount() {
        return AppCacheUtils.get(KEY_ACCOUNT, "");
    }

    /**
     * Returns the stored value as written, which cacheAccountWithPassword encrypted; unlike
     * getCurrentLoginPWD, no decryption is applied.
     */
    public static String getCachedPassword() {
        return AppCacheUtils.get(KEY_PASSWORD, "");
    }

    /**
     * 保存登录的CID
     */
    public static void saveLoginCid(String cid) {
        // CID and UID are stored with CacheType.DEFAULT, so they must be read with the matching
        // overload, as getLoginCid and getLoginUid do.
        AppCacheUtils.put(CacheType.DEFAULT, KEY_LOGIN_CID, cid, null);
    }

    /**
     * 获取登录的CID
     */
    public static String getLoginCid() {
        return AppCacheUtils.get(
                CacheType.DEFAULT,
                KEY_LOGIN_CID, "");
    }

    /**
     * 保存登录的UID
     */
    public static void saveLoginUid(String uid) {
        AppCacheUtils.put(CacheType.DEFAULT, KEY_LOGIN_UID, uid, null);
    }

    /**
     * 获取登录的UID
     */
    public static String getLoginUid() {
        return AppCacheUtils.get(
                CacheType.DEFAULT,
                KEY_LOGIN_UID, "");
    }

    /**
     * 获取登录账号ID
     * 保存登录账号ID
     */
    public static void saveAccountId(String accountId) {
        AppCacheUtils.put(KEY_ACCOUNT_ID, accountId, null);
    }

    public static String getAccountId() {
        return AppCacheUtils.get(KEY_ACCOUNT_ID, "");
    }

    /**
     * 获取租户Key
     * 保存租户Key
     */

    public static void saveTenantKey(String accountId) {
        AppCacheUtils.put(KEY_TENANT_KEY, accountId, null);
    }

    public static String getTenantKey() {
        return AppCacheUtils.get(KEY_TENANT_KEY, "");
    }

    /**
     * 保存登录Key
     */
    public static void saveLoginKey(String loginKey) {
        // The login key is kept by Utils rather than AppCacheUtils, and getLoginKey reads it back
        // through Utils.
        Utils.saveLoginKeyValue(loginKey);
    }

    /**
     * 保存当前登录账号
     */
    public static void saveCurrentLoginAccount(String username) {
        if (!TextUtils.isEmpty(username)) {
            AppCacheUtils.put(KEY_CURRENT_LOGIN_ACCOUNT, username, null);
        }
    }

    public static String getCurrentLoginAccount() {
        return AppCacheUtils.get(KEY_CURRENT_LOGIN_ACCOUNT, "");
    }

    /**
     * 保存当前登录密码
     */
    public static void saveCurrentLoginPWD(String password) {
        if (!TextUtils.isEmpty(password)) {
            AppCacheUtils.put(KEY_CURRENT_LOGIN_PASSWORD, AppEncrptyUtils.setEncrpty(password), null);
        }
    }

    public static String getCurrentLoginPWD() {
        // Reverses the setEncrpty applied in saveCurrentLoginPWD.
        return AppEncrptyUtils.getDecrypty(AppCacheUtils.get(KEY_CURRENT_LOGIN_PASSWORD, ""));
    }

    /**
     * 获取登录KEY
     */
    public static String getLoginKey() {
        return Utils.getLoginKeyValue();
    }

    /**
     * 保存登录状态
     */
    public static void saveHasLogin(boolean login) {
        AppLog.i("intercepteLoginOut", "saveHasLogin-login" + login);
        // hasLogin reads this same DEFAULT key and returns false if it was never written.
        AppCacheUtils.putBoolean(CacheType.DEFAULT, KEY_HAS_LOGIN, login);
        // Only a true login with a loaded service changes the reminder state; logging out leaves
        // it as it was.
        if (login && timedTaskService != null) {
            //登录成功后，取消定时任务提醒的停止状态
            timedTaskService.setTimedTaskRemindStop(false);
        }
    }

    /**
     * 获取登录状态
     */
    public static boolean hasLogin() {
        return AppCacheUtils.get(CacheType.DEFAULT, KEY_HAS_LOGIN, false);
    }
}
