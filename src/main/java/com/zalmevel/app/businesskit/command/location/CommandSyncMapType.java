/*
 * Sets the app's map type from the page's numeric "mapType" (1 amap, 2 bdmap, 3 txmap, 4
 * googlemap, the codes getMapType reports). A recognized code is passed to MapKit and cached. A
 * success object is sent back whenever no exception occurs, so unknown codes and a null param also
 * get it while changing nothing.
 */
package com.zalmevel.app.businesskit.command.location;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.maplocation.MapKit;
import com.zalmevel.maplocation.MapType;

import org.json.JSONObject;

public class CommandSyncMapType implements MainProCommand {
    @Override
    public String name() {
        return "syncMapType";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction function) throws Exception {
        try {
            final JSONObject object = AppJsonUtils.getSuccessObject();
            MapType syncMapType = null;
            if (param != null) {
                // optInt gives 0 when the key is missing or not numeric, and 0 matches no type.
                int mapTypeId = param.optInt("mapType");
                if (mapTypeId == 1) {
                    syncMapType = MapType.amap;
                } else if (mapTypeId == 2) {
                    syncMapType = MapType.bdmap;
                } else if (mapTypeId == 3) {
                    syncMapType = MapType.txmap;
                }else if(mapTypeId==4){
                    syncMapType = MapType.googlemap;
                }

                MapType nowMapType=syncMapType;
                if(null!=nowMapType){
                    MapKit.setMapType(nowMapType);
                    //缓存
                    AppCacheUtils.putBoolean("KEY_HAS_NEVER_CHANGE_MAP", false);
                    // The map-type commands read KEY_MAP_TYPE, so writing it is what makes them
                    // see the new type.
                    AppCacheUtils.putString("KEY_MAP_TYPE", nowMapType.name());
                    AppCacheUtils.putString("KEY_LAST_MAP_DATA", nowMapType.name());
                }
            }
            // Reached for unknown codes too, so the reply does not tell the page whether the type
            // changed.
            function.onCallBack(object.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
