/*
 * Opens a modal page sized from the requested "width" and "height" in dp. Each is converted to
 * pixels and capped at 90% of the screen width and 70% of the screen height. The whole param is
 * passed on as JSON text. A missing or zero size uses the cap itself. Only failures get a reply,
 * carrying the exception text.
 */
package com.zalmevel.app.businesskit.command.base;

import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.app.businesskit.module.scan.ScanUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 打开当下dialog
 */
public class CommandOpenModal implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            int widthInt = param.optInt("width");
            int heightInt = param.optInt("height");
            // dip2px works from the current activity, so the requested dp values become pixels at
            // that activity's density.
            int dpWidth = Utils.dip2px(AppActivityManager.getInstance().getCurrentActivity(), widthInt * 1f);
            int dpHeight = Utils.dip2px(AppActivityManager.getInstance().getCurrentActivity(), heightInt * 1f);
            int splitWidth = (int) (ScreenUtils.getScreenWidth() * 0.9);
            int splitHeight = (int) (ScreenUtils.getScreenHeight() * 0.7);
            // Example for a 1080px-wide screen at density 3: the cap is 972. A request of 400dp
            // becomes 1200px and is cut to 972, and a width of 0 also gives 972.
            if (dpWidth == 0) {
                dpWidth = (int) (ScreenUtils.getScreenWidth() * 0.9);
            } else {
                if (dpWidth > splitWidth) {
                    dpWidth = splitWidth;
                }
            }
            if (dpHeight == 0) {
                dpHeight = (int) (ScreenUtils.getScreenHeight() * 0.7);
            } else {
                if (dpHeight > splitHeight) {
                    dpHeight = splitHeight;
                }
            }
            // The success path sends no callback; the page hears back only when an exception is
            // caught below.
            ScanUtils.openModalPage(param.toString(), dpWidth, dpHeight);
        } catch (Exception e) {
            e.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(e.toString()).toString());
        }

    }

    @Override
    public String name() {
        return "openModal";
    }
}
