/*
 * Signs the user out and wipes per-user state. quitLogin is the full sign-out: it first calls
 * loginOut4OpenLogin, which may log out of the VPN, drops cached conversation items, runs loginOut
 * and opens the H5 login page, and then it clears notifications, the theme cache, push tags and
 * tokens, the secret-chat cache, the stored VPN password when configured, and the dynamic
 * shortcuts. loginOut on its own ends any video meeting and running call, clears WebView cache and
 * cookies, logs out of IM and fires a server logout request. loginOut4OpenLogin also stops the
 * attendance and timed-task reminders after opening the login page.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.task.helper.ForceRemindUtil;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.Callback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IGetHonorPushInfoService;
import com.zalmevel.app.util.autoservice.IGetHuaweiPushInfoService;
import com.zalmevel.app.util.autoservice.IGetOppoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetVivoPushInfoService;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.web.utils.WebviewUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Holds only static methods and no fields; all state it touches lives in the caches and singletons
 * it calls.
 */
public final class LoginOutUtil {

    /**
     * Passed through to H5LoginActivity.openLoginApp; the one-argument loginOut4OpenLogin passes
     * null instead of a value.
     */
    public enum LogoutType {
        SAFE_CHECK_FAIL
    }

    /**
     * 注销登录(普通注销登录后直接回到输入密码的登录界面)
     */
    public static void quitLogin(Activity activity) {
        // Runs first, so the VPN, call, IM and server logout and the jump to the login page are
        // started before the local caches and push registrations below are cleared.
        loginOut4OpenLogin(activity);

        //清空通知
        MessageNotificationManager.clearAllNotification(activity);

        // 清除主题缓存
        ThemeManager.clearThemeCache();

        // 华为推送
        IGetHuaweiPushInfoService service = EmobileServiceLoader.load(IGetHuaweiPushInfoService.class);
        IGetHuaweiPushInfoService hService = EmobileServiceLoader.load(IGetHuaweiPushInfoService.class);
        IGetOppoPushInfoService oppoPushInfoService = EmobileServiceLoader.load(IGetOppoPushInfoService.class);
        IGetVivoPushInfoService iGetVivoPushInfoService = EmobileServiceLoader.load(IGetVivoPushInfoService.class);
        IGetHonorPushInfoService honorPushInfoService = EmobileServiceLoader.load(IGetHonorPushInfoService.class);

        // Each loader result is null-checked, so a build without that push implementation simply
        // skips its step.
        if (service != null) {
            // Tag-based services clear the tags for the uid LoginClient returns at this point.
            service.clearTag(activity, LoginClient.getLoginUid());
        }

        if (hService != null) {
            hService.clearTag(activity, LoginClient.getLoginUid());
        }

        if (oppoPushInfoService != null) {
            // Token-based services only drop their token; no uid is involved.
            oppoPushInfoService.clearToken();
        }

        if (iGetVivoPushInfoService != null) {
            iGetVivoPushInfoService.clearToken();
        }
        if (honorPushInfoService != null) {
            honorPushInfoService.clearToken();
        }

        // 密信相关
        SecretChatAuthManager.getInstance().clearCacheSecret();

        //清空vpn密码密文
        clearVPNPassword();

        clearQuickSet();
    }

    /**
     * 清空vnp的密码，默认是不清空的
     */
    public static void clearVPNPassword() {
        // The flag defaults to false, so the stored ciphertext is kept unless the flag was cached
        // as true.
        boolean vpnlogoutClearSxfPsw = AppCacheUtils.get("vpnlogoutClearSxfPsw", false);
        if (vpnlogoutClearSxfPsw) {
            // Writes an empty string over the value rather than removing the key.
            AppCacheUtils.putString("renhnet13", "");
        }
    }

    /**
     * 登录过期的退出
     *
     * @param activity
     */
    public static void loginOut4OpenLogin(Activity activity) {
        loginOut4OpenLogin(activity, null);
    }

    /**
     * 登录过期的退出
     *
     * @param activity
     * @param logoutType 登出类型
     */
    public static void loginOut4OpenLogin(Activity activity, LogoutType logoutType) {

        // VPN logout is attempted before loginOut, so it happens ahead of the IM and server
        // logout.
        dealVpnData(activity);

        //清除上一次登录用户数据
        ConversationListFragment.cacheConversationItems = null;

        loginOut(activity);

        //打开H5登录页面
        H5LoginActivity.openLoginApp(activity, logoutType);
        Constants.isFromSingleLogin = false;

        //关闭定时任务提示
        ForceRemindUtil.stopAttendanceForceRemind();

        TaskOperationRequest.stopTimedTaskRemind();
    }

    /**
     * Logs out of the VPN only when all of these hold: a VPN API exists, the business-kit
     * service's VPN info has vpnLogout "1", and the cached VPN login host is non-empty and equals
     * NewAPIConst.HOST. For example, a cached host "h1" with HOST "h1" logs out, while HOST "h2"
     * or an empty cache does nothing. Any exception, including a failed FragmentActivity cast, is
     * printed and swallowed, so logout goes on.
     */
    private static void dealVpnData(Activity activity) {

        try {
            VPNApi sangforVPNApi = VPNFactory.getSangforVPNApi();

            IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);

            String currentHost = AppCacheUtils.get(CacheType.DEFAULT, "KEY_VPN_LOGIN_CURRENT_HOST", "");

            if (sangforVPNApi != null) {
                if (service != null && service.getVpnInfo() != null && "1".equals(service.getVpnInfo().getVpnLogout())) {
                    if (!TextUtils.isEmpty(currentHost) && !TextUtils.isEmpty(NewAPIConst.HOST) && NewAPIConst.HOST.equals(currentHost)) {
                        sangforVPNApi.logoutVPN((FragmentActivity) activity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the login page without any of the logout cleanup above.
     */
    public static void openLoginApp(Activity activity) {
        H5LoginActivity.openLoginApp(activity);
    }

    /**
     * 点击退出登录调用
     *
     * @param context
     */
    public static void loginOut(Context context) {
        // Failures from the meeting service are caught so they never stop the rest of loginOut.
        try {
            IVideoMeetingService service = EmobileServiceLoader.load(IVideoMeetingService.class);
            if (service != null) {
                service.logOutMeeting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Leaves the call meeting only if CallService reports that it is running.
        if (CallService.isServiceRunning(context)) {
            CallService.getInstance().leaveAndSendMsgInMeeting();
        }

        //清空缓存的数据
        clearCache(context);

        // Subscribed with no handlers, so the IM logout result and any error are not observed
        // here.
        WeaverIMClient.getInstance().logoutIm().subscribe();
        loginoutOA();
    }

    public static void clearCache(Context context) {
        //清空网页缓存
        WebviewUtil.clearWebViewCache(context);
        //清空cookie
        WebviewUtil.clearWebViewCookie(context);
    }

    /**
     * Sends the session key from LoginClient to the logout API as jsessionid. The request is
     * enqueued, the body is parsed to null and both callbacks are empty, so logout never waits for
     * or reacts to the server's answer.
     */
    private static void loginoutOA() {
        EmOkHttp.get()
                .url(NewAPIConst.logoutApi)
                .addParams("jsessionid", LoginClient.getLoginKey())
                .build().enqueue(new Callback<Object>() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        return null;
                    }

                    @Override
                    public void onError(NetException e) {
                    }

                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }

    /**
     * 清除快速配置卡片
     */
    public static void clearQuickSet() {
        // Dynamic shortcuts exist only from API 25 (N_MR1); older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = BaseApplication.getInstance().getSystemService(ShortcutManager.
                    class);
            // All dynamic shortcuts are removed before the default is added back, so the default
            // ends up as the only one.
            shortcutManager.removeAllDynamicShortcuts();

            List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            shortcutInfoList.add(QuickSetFragment.getDefaultShortcut(BaseApplication.getInstance()));
            shortcutManager.addDynamicShortcuts(shortcutInfoList);

        }
    }

}
