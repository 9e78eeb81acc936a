/*
 * Supplies IBaseKitService's screen width by delegating to Utility.getScreenWidth with the given
 * context.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.content.Context;

import com.zalmevel.app.basekit.autoservice.IBaseKitService;
import com.zalmevel.app.imkit.utils.Utility;

public class IBaseKitServiceImp implements IBaseKitService {
    @Override
    public int getScreenWidth(Context context) {
        return Utility.getScreenWidth(context);
    }
}
