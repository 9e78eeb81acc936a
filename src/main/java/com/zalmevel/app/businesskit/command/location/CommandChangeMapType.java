/*
 * Opens the native map-switching page and reports the chosen map type back to the caller. execute
 * keeps the callback, loads IOpenNativePageService to open the page over the current activity, and
 * subscribes this command to EventBus. When a SwitchMapEvent arrives on the main thread, the
 * handler reads the cached map type, encodes it as a number, answers the stored callback and
 * unsubscribes. The bridge call gets no answer until that event arrives.
 */
package com.zalmevel.app.businesskit.command.location;

import com.zalmevel.app.businesskit.event.SwitchMapEvent;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenNativePageService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.maplocation.MapType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CommandChangeMapType implements MainProCommand {

    /**
     * Held until the event arrives; the event handler does nothing while it is null.
     */
    private CallBackFunction mFunction;

    @Override
    public String name() {
        return "changeMapType";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction function) throws Exception {
        try {
            mFunction = function;
            AppLog.i("JS_LOG_TAG", "CommandChangeMapType:param--");
            IOpenNativePageService iOpenNativePageService = EmobileServiceLoader.load(IOpenNativePageService.class);
            // If no service implementation is found no page opens, but the subscription below
            // still happens.
            if (iOpenNativePageService != null)
                iOpenNativePageService.openSwitchMap(AppActivityManager.getInstance().getCurrentActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Kept in its own try so that a failure while opening the page does not prevent the
            // subscription.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchMapEvent(SwitchMapEvent event) {
        try {
            if (null != mFunction) {
                JSONObject object = AppJsonUtils.getSuccessObject();
                // Falls back to amap when nothing is cached; an unknown cached name makes valueOf
                // throw, the outer catch absorbs it, and no reply is sent.
                MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));
                // amap gives 1, bdmap 2, txmap 3; any other type, such as googlemap, leaves
                // "mapType" out of the reply.
                if (mapType == MapType.amap) {
                    object.put("mapType", 1);
                } else if (mapType == MapType.bdmap) {
                    object.put("mapType", 2);
                } else if (mapType == MapType.txmap) {
                    object.put("mapType", 3);
                }
                AppLog.i("JS_LOG_TAG", "CommandChangeMapType:callBack--" + object.toString());
                mFunction.onCallBack(object.toString());
                try {
                    // Unsubscribing after the first answer means each execute yields at most one
                    // reply.
                    EventBus.getDefault().unregister(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
