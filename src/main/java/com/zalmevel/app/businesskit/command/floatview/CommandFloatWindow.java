/*
 * Adds a floating-window entry for a page from a web-process bridge call. Title and URL come from
 * the data, and when either is empty it is filled from the hosting WebViewActivity's fragment: the
 * top-bar title text or the loaded URL.
 */
package com.zalmevel.app.businesskit.command.floatview;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 悬浮按钮
 */
public class CommandFloatWindow implements WebProCommand {

	@Override
	public void execute(FragmentActivity activity, View jsBridgeWebview, JSONObject data, CallBackFunction function) throws Exception {
		if (data != null) {
			try {
				String title = data.optString("title");
				String url = data.optString("url");
				// The fallback applies only inside a WebViewActivity with a fragment; elsewhere an
				// empty value is stored as is.
				if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
					if (activity instanceof WebViewActivity) {
						WebViewFragment fragment = ((WebViewActivity) activity).getFragment();
						if (fragment != null) {
							if (TextUtils.isEmpty(title)) {
								title = fragment.getTopBar().getTopBarHelper().getTitleView().getText().toString();
							}
							if (TextUtils.isEmpty(url)) {
								url = fragment.getUrl();
							}
						}
					}
				}

				FloatData floatData = new FloatData();
				floatData.setUrl(url);
				floatData.setContent(title);

				PageFloatManage.getInstance().addFloatDataList(floatData);


			} catch (Exception e) {
				// Failures are only printed, and no path here answers the page through the
				// callback.
				e.printStackTrace();
			}
		}
	}

	@Override
	public String name() {
		return "floatWindow";
	}

}
