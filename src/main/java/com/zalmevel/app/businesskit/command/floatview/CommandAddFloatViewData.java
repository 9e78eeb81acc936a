/*
 * Records a page as a floating-window entry. The bridge data is parsed into WebData, its URL and
 * title are copied into a FloatData, and the entry is handed to the shared PageFloatManage list.
 */
package com.zalmevel.app.businesskit.command.floatview;

import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

//添加页面悬浮窗口的记录
public class CommandAddFloatViewData implements MainProCommand {

    @Override
    public void execute(JSONObject data, CallBackFunction function) {
        // Null data or an unparsable payload adds nothing, and no path here calls the callback.
        if (data != null) {
            WebData webData = GsonUtil.getObject(data.toString(), WebData.class);
            if (webData != null) {
                FloatData floatData = new FloatData();
                floatData.setUrl(webData.getUrl());
                floatData.setContent(webData.getTitle());
                PageFloatManage.getInstance().addFloatDataList(floatData);
            }

        }
    }

    @Override
    public String name() {
        return "addFloatViewData";
    }

}
