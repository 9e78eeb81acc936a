/*
 * Builds a PushApi from a caller-given class name by reflection; a null name, a missing class, a
 * failed constructor or a wrong type all return null.
 */
package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.push.PushApi;

public class PushFactory {

    public static PushApi getFaceApi(String className) {
        try {
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof PushApi) {
                return (PushApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
