/*
 * Handles the openDing bridge call. After the Ding permission check it opens the Ding list URL in
 * a web container over the current activity. It reports the outcome to the page through the
 * callback, sending a localized error when permission is missing.
 */
package com.zalmevel.app.businesskit.command.ding;

import android.app.Activity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 打开Ding列表
 */
public class CommandOpenDing implements MainProCommand {

	@Override
	public void execute(JSONObject data, CallBackFunction function) {
		try {
			boolean hasDingPermission = CommonRequestHelper.getHelper().hasDingPermission();
			if (!hasDingPermission) {
				JSONObject obj = AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("65941", "无权限"));
				function.onCallBack(obj.toString());
				return;
			}
			Activity activity = AppActivityManager.getInstance().getCurrentActivity();
			if (activity != null) {
				String url = NewAPIConst.getDingListAPI;

				AppLog.i("OPEN_DING",url);
				AppLandModeManager.getInstance().startWebViewContainerFragment(activity, url, null, false);

			}
			// This line is reached whether or not an activity was current, so the page is told
			// success even if nothing opened.
			function.onCallBack(AppJsonUtils.getSuccessObject().toString());

		} catch (Exception e) {
			// Exceptions are only printed, and the page then gets no callback.
			e.printStackTrace();
		}
	}

	@Override
	public String name() {
		return "openDing";
	}

}
