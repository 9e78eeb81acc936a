/*
 * Returns one of two VPN backends, each found by a fixed class name and built reflectively as a
 * new object per call. Either method returns null when its class is absent, its constructor fails,
 * or the object is not a VPNApi, so each backend may be present or missing on its own.
 */
package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.sangforvpn.VPNApi;

public class VPNFactory {

    public static VPNApi getSangforVPNApi() {
        try {
            String className = "com.weapp.sangforvpn.api.SangforVPNApi";
            // newInstance needs an accessible no-argument constructor; any exception it throws is
            // caught below.
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof VPNApi) {
                return (VPNApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static VPNApi getTopsecVPNApi() {
        try {
            String className = "com.weapp.topsec.api.TopSecVPNApi";
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof VPNApi) {
                return (VPNApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
