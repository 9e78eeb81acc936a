/*
 * Handles a server-initiated logout. The whole payload is mapped to OtherDeviceLoginData and
 * passed to the notice handler's onLogout, then NativeClient logs out of IM. If onLogout throws
 * RemoteException, the LogoutIm call is skipped because the exception leaves parse first.
 */
package com.zalmevel.app.imlib.callback.parser.login;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.OtherDeviceLoginData;
import com.zalmevel.app.imlib.sdk.request.NativeClient;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:  服务器直接发起的账号退出解析
 **/
public class NotifyLogoutParser extends CallbackParser{
    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {

        OtherDeviceLoginData otherDeviceLoginData = GsonUtil.getObject(obj.toString(), OtherDeviceLoginData.class);
        LibHandlerStub.getInstance().getNoticeHandler().onLogout(otherDeviceLoginData);

        // 收到退出, 清除imsdk的业务层数据
        NativeClient.getInstance().LogoutIm(null);
    }
}
