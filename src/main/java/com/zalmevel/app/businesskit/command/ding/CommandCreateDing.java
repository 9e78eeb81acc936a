/*
 * Handles the createDing bridge call. It checks the create-Ding permission, then opens the create
 * page in a web container over the current activity. It answers the page through the callback with
 * either a localized no-permission error or a success object.
 */
package com.zalmevel.app.businesskit.command.ding;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 创建Ding
 */
public class CommandCreateDing implements MainProCommand {

	@Override
	public void execute(JSONObject data, CallBackFunction function) {
		try {
			boolean hasCreateDingPermission = CommonRequestHelper.getHelper().hasCreateDingPermission();
			if (!hasCreateDingPermission) {
				JSONObject obj = AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("65941", "无权限"));
				function.onCallBack(obj.toString());
				return;
			}
			Activity activity = AppActivityManager.getInstance().getCurrentActivity();
			if (activity != null) {
				String toUser = "";
				if (data != null && data.has("toUser")) {
					toUser = data.optString("toUser");
				}
				String url = NewAPIConst.createDingAPI;
				// The uid query parameter is added only for a non-empty toUser. So toUser "42"
				// yields createDingAPI + "?uid=42", and a missing key keeps the bare URL.
				if (!TextUtils.isEmpty(toUser)) {
					url += "?uid="+toUser;
				}

				AppLandModeManager.getInstance().startWebViewContainerFragment(activity, url, null, false);

			}
			// Success is sent even when no activity is current and nothing was opened.
			function.onCallBack(AppJsonUtils.getSuccessObject().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String name() {
		return "createDing";
	}

}
