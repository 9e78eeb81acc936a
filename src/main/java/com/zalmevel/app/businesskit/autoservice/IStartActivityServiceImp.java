/*
 * Implements IStartActivityService by forwarding the reinitialization request straight to the
 * static AppApplication.reInitApp, holding no state of its own.
 */
package com.zalmevel.app.businesskit.autoservice;

import com.zalmevel.app.basekit.autoservice.IStartActivityService;
import com.zalmevel.app.businesskit.application.AppApplication;

/**
 * service实现类
 */
public class IStartActivityServiceImp implements IStartActivityService {

    @Override
    public void reInitApp() {
        AppApplication.reInitApp();
    }

}
