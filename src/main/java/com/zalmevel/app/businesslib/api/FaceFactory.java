/*
 * Instantiates a face API class by reflection on each call and returns it as FaceApi, or null if
 * loading, construction or the type check fails.
 */
package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.face.FaceApi;

public class FaceFactory {

    public static FaceApi getFaceApi() {
        try {
            String className = "com.baidu.idl.face.platform.api.BaiduFaceApi";
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof FaceApi) {
                return (FaceApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
