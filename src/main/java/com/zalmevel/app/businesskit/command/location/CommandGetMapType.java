/*
 * Answers the bridge call with the cached map type as a number: amap 1, bdmap 2, txmap 3,
 * googlemap 4. When nothing is cached the type is read as amap.
 */
package com.zalmevel.app.businesskit.command.location;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.maplocation.MapType;

import org.json.JSONObject;

public class CommandGetMapType implements MainProCommand {
    @Override
    public String name() {
        return "getMapType";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction function) throws Exception {
        try {
            final JSONObject object = AppJsonUtils.getSuccessObject();
            // An unknown cached name makes valueOf throw; the catch absorbs it and no reply is
            // sent.
            MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));
            // Starts at 1, so a MapType outside the four checked below still reports 1.
            int mapTypeId = 1;
            if (mapType == MapType.amap) {
                mapTypeId = 1;
            } else if (mapType == MapType.bdmap) {
                mapTypeId = 2;
            } else if (mapType == MapType.txmap) {
                mapTypeId = 3;
            }else if(mapType==MapType.googlemap){
                mapTypeId=4;
            }
            object.put("mapType", mapTypeId);

            function.onCallBack(object.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
