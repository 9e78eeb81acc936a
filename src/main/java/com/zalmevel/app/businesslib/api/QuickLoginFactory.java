/*
 * Reflectively creates a new quick-login implementation on every call and returns it as
 * QuickLoginApi, or null when the class is missing, cannot be constructed, or does not implement
 * that interface.
 */
package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.quicklogin.QuickLoginApi;

public class QuickLoginFactory {

    public static QuickLoginApi getQuickLoginImp() {
        try {
            String className = "com.weapp.quicklogin.QuickLoginImp";
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof QuickLoginApi) {
                return (QuickLoginApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
