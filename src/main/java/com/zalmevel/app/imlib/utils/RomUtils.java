/*
 * Classifies the device's system build into one of the label constants. It reads system properties
 * through the getprop shell command and matches Build.MANUFACTURER and Build.BRAND. getRomInfo
 * runs the checks, the is* helpers share BRAND, and getRomProperty starts a short-lived process
 * for each lookup.
 */
package com.zalmevel.app.imlib.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
    public static final String RUNTIME_MIUI = "ro.miui.ui.version.name";
    public static final String RUNTIME_OPPO = "ro.build.version.opporom";
    public static final String RUNTIME_DISPLAY = "ro.build.display.id";

    public static final String MIUI = "miui";
    public static final String COLOROS = "coloros";
    public static final String UNKNOW = "unknow";
    public static final String EMUI = "EMUI";
    public static final String FLYME = "Flyme";
    public static final String VIVO = "vivo";

    /**
     * Lowercased once when the class loads, so the contains checks below match Build.BRAND in any
     * letter case.
     */
    private final static String BRAND = Build.BRAND.toLowerCase();

    /**
     * Checks run in a fixed order and the first match wins, so a device matching two checks gets
     * the earlier label. Each property check starts a new getprop process, and the display-id key
     * can be read twice.
     */
    public static String getRomInfo() {
        if (!TextUtils.isEmpty(getRomProperty(RUNTIME_MIUI)) || isXiaomi() ){
            return MIUI;
        } else if (!TextUtils.isEmpty(getRomProperty(RUNTIME_OPPO)) || isOppo()) {
            return COLOROS;
        } else if (getRomProperty(RUNTIME_DISPLAY).contains(EMUI) || isHuawei()){
            return EMUI;
        } else if (getRomProperty(RUNTIME_DISPLAY).contains(FLYME)){
            return FLYME;
        } else if (isVivo()){
            return VIVO;
        }
        return UNKNOW;
    }

    public static boolean isXiaomi(){
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi")
                || "xiaomi".equalsIgnoreCase(BRAND)
                || "redmi".equalsIgnoreCase(BRAND);
    }

    public static boolean isVivo(){
        return BRAND.contains("vivo") || BRAND.contains("bbk");
    }

    public static boolean isOppo(){ return BRAND.contains("oppo");
    }

    public static boolean isHuawei(){
        return BRAND.contains("huawei") || BRAND.contains("honor");
    }

    public static boolean isEssentialPhone(){
        return BRAND.contains("essential");
    }
    /**
     * Returns the first line getprop prints for the key, which readLine gives as null when nothing
     * is printed; TextUtils.isEmpty treats that null as empty. An IOException yields "" instead,
     * and the reader and process are released in finally in either case.
     */
    private static String getRomProperty(String property){
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + property);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();

            return line;
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(input != null){
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(p != null){
                try {
                    p.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }
}
