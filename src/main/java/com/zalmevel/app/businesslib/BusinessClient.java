/*
 * Lazy singleton with a private constructor; the nested holder class creates the one instance on
 * first getInstance call.
 */
package com.zalmevel.app.businesslib;

public class BusinessClient {

    private BusinessClient() {
    }

    private static class SingletonHolder {
        private static final BusinessClient sInstance = new BusinessClient();
    }

    public static BusinessClient getInstance() {
        return SingletonHolder.sInstance;
    }
}
