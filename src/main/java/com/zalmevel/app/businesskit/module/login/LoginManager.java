/*
 * Holds one LoginManager, created by the nested holder class the first time getInstance is called.
 */
package com.zalmevel.app.businesskit.module.login;

public class LoginManager {

    private LoginManager() {

    }

    public static LoginManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final LoginManager sInstance = new LoginManager();
    }


}
