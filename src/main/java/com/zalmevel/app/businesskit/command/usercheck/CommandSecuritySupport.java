/*
 * Reports which security checks this device offers for the "securitySupport" request. The reply
 * always starts with errCode 0, a fixed errMsg and clientType "Android". It gains "faceID": true
 * or "biometric": true only when the requested type is available; an unavailable type leaves the
 * key out instead of setting it to false.
 */
package com.zalmevel.app.businesskit.command.usercheck;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesslib.api.FaceFactory;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.face.FaceApi;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandSecuritySupport implements MainProCommand {

    @Override
    public void execute(JSONObject param, CallBackFunction function) {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", 0);
            json.put("errMsg", "securitySupport:ok");
            json.put("clientType", "Android");
            String type = Utils.getDataFromJson(param, "type");
            if ("faceID".equals(type)) {
                FaceApi faceApi = FaceFactory.getFaceApi();
                if (faceApi != null) {
                    json.put("faceID", true);
                }
            } else if ("biometric".equals(type)) {
                // The fingerprint API needs API 23 (M), so on older devices biometric is never
                // reported. Hardware and enrolled fingerprints are not enough on their own: the
                // cached flag KEY_IS_SET_GES (default false) must also be true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) BaseApplication.getInstance().getSystemService(Context.FINGERPRINT_SERVICE);
                    if (fingerprintManager != null &&  fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()
                            && AppCacheUtils.get("KEY_IS_SET_GES", false)) {
                        json.put("biometric", true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent outside the try, so even after an exception the page gets every field put before
        // it.
        function.onCallBack(json.toString());
    }

    @Override
    public String name() {
        return "securitySupport";
    }
}
