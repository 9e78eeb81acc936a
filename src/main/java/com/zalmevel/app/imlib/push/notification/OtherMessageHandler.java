/*
 * Listens for IM connection status changes. Constructing it stores an Android context and an
 * OnEteamsMessageNotify callback, then registers the instance with WeaverIMClient. A helper reads
 * an OtherDeviceLoginInfo's login time through DateTimeUtils, along with its device type name, app
 * version and model name.
 */
package com.zalmevel.app.imlib.push.notification;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.utils.DateTimeUtils;

public class OtherMessageHandler implements ConnectionStatusListener {
    private Context              mContext;// 上下文
    private OnEteamsMessageNotify messageNotify;// 收到消息，通知util
    public OtherMessageHandler(Context context,OnEteamsMessageNotify notifyUtil) {
        mContext = context;
        this.messageNotify = notifyUtil;
        // Fields are assigned before registration, so a status callback that arrives as soon as
        // the listener is registered already finds the context and notifier set.
        WeaverIMClient.registerConnectionStatusListener(this);// 注册连接状态监听器
    }

    /**
     * 获取登入页面的Intent
     *
     * @return Intent
     */
    private Intent loginIntent() {
        return new Intent();
    }

    /**
     * 生成被踢下线的提示信息
     */
    private String generateKickMessage(OtherDeviceLoginInfo kickedInfo) {
        StringBuilder builder = new StringBuilder();
        if (kickedInfo != null) {
            String timeString = DateTimeUtils.getDateTimeDisplay(
                kickedInfo.loginTime
            );
            if (!TextUtils.isEmpty(timeString)) {
                builder.append(timeString);
            }

            String deviceName = kickedInfo.getDeviceTypeName();

            String appversion = kickedInfo.appVersion;
            if (!TextUtils.isEmpty(appversion) && !"0".equals(appversion)) {
            }
            StringBuffer contentBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(kickedInfo.modelName)) {
                contentBuffer.append(kickedInfo.modelName);
            }
            if (!TextUtils.isEmpty(contentBuffer)) {
                contentBuffer.toString();
            }
        }
        return "";
    }

    @Override
    public void onChanged(
        ConnectionStatus preStatus, ConnectionStatus nowStatus
    ) {
    }
}
