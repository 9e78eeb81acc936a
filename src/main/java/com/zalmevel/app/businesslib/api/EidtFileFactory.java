/*
 * Looks up a file-editing backend by fully qualified class name at run time and returns it as
 * EidtFileApi, so this code compiles whether or not any of the five backend classes exist. Each
 * method reflects over one fixed class name, builds a fresh instance through its no-argument
 * constructor, and keeps nothing between calls. A missing class, a failed constructor or a class
 * that does not implement EidtFileApi all end in null, so callers must check the result before
 * use.
 */
package com.zalmevel.app.businesslib.api;

import com.zalmevel.app.util.edit.EidtFileApi;

public class EidtFileFactory {

    public static EidtFileApi getEditFileByWps() {
        try {
            String className = "com.zalmevel.wpsedit.EidtFileByWps";
            // Class.forName throws ClassNotFoundException when the backend is absent; the catch
            // below prints it and execution falls through to the null return.
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof EidtFileApi) {
                return (EidtFileApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static EidtFileApi getEditFileByYongZhong() {
        try {
            String className = "com.zalmevel.yongzhongedit.EditFileByYongZhong";
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof EidtFileApi) {
                return (EidtFileApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static EidtFileApi getEditFileByWellsignPdf() {
        try {
            String className = "com.zalmevel.wellsign.api.EditPdfByWellsign";
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof EidtFileApi) {
                return (EidtFileApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static EidtFileApi getEditFileByWellsignSDKOPdf() {
        try {
            String className = "com.zalmevel.wellsign.api.EditPdfByWellsignSDKO";
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof EidtFileApi) {
                return (EidtFileApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static EidtFileApi getEditFileByIappPdf() {
        try {
            String className = "com.zalmevel.iapp.api.EditPdfByIapp";
            Object impl = Class.forName(className).newInstance();
            if (impl instanceof EidtFileApi) {
                return (EidtFileApi) impl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
