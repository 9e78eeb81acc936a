/*
 * Builds a signature for the logged-in user: the string uid + "&" + loginKey is DES-encrypted with
 * a key made from the tenant key plus a fixed suffix, hex-encoded, and returned in the "sign"
 * field of a success object.
 */
package com.zalmevel.app.businesskit.command.base;

import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.des.DESUtil;
import com.zalmevel.app.util.des.Hex;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 通用签名
 *
 */
public class CommonGetSign implements MainProCommand {

    @Override
    public void execute(JSONObject data, CallBackFunction dataCallBack)
            throws Exception {
        try {
            // The key depends on the tenant key, so the same user's signature changes when the
            // tenant changes.
            String key = LoginClient.getTenantKey() + "@eteams.weaver";
            // If encryption throws, sign stays this empty array and the callback is still made
            // with its hex form.
            byte[] sign = new byte[]{};
            try {
                // getBytes uses the platform default charset for both the plain text and the key
                // bytes.
                sign = DESUtil.encrypt((LoginClient.getLoginUid() + "&" + LoginClient.getLoginKey()).getBytes(), DESUtil.toKey(key.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            String sign_string = Hex.encodeHexStr(sign);
            JSONObject object = AppJsonUtils.getSuccessObject();
            object.put("sign", sign_string);
            dataCallBack.onCallBack(object.toString());
            AppLog.i("CommonGetSign", "callBack");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getSign";
    }

}
