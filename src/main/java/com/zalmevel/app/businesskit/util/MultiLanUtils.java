package com.zalmevel.app.businesskit.util;

import java.util.Locale;

/**
 * Default texts of the update dialog, in the device language (used when no label is loaded):
 * 1 later, 2 update now, 3 new version found, 4 downloading.
 */
public class MultiLanUtils {

    public static String getLanTextByType(int type) {
        boolean zh = Locale.getDefault().getLanguage().startsWith("zh");
        switch (type) {
            case 1:
                return zh ? "以后再说" : "Later";
            case 2:
                return zh ? "立即更新" : "Update now";
            case 3:
                return zh ? "发现新版本" : "New version";
            case 4:
                return zh ? "正在下载" : "Downloading";
            default:
                return "";
        }
    }
}
