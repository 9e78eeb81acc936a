/*
 * Looks up per-module H5 settings held in mH5Map and answers two questions: whether a module is
 * switched to H5, and which full URL (host plus list, create or detail path) to open for it. Each
 * lookup checks that the stored entry's own module equals the key, catches any exception, and
 * falls back to false or an empty string.
 */
package com.zalmevel.app.businesskit.h5setting;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.h5setting.model.H5SettingExtVo;
import com.zalmevel.app.businesskit.h5setting.model.H5SettingVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 先暂时提供H5对应的 list url create url detail url
 */
public class H5SettingManage {

    public static final String URL_TAG_LIST = "URL_TAG_LIST";
    public static final String URL_TAG_CREATE = "URL_TAG_CREATE";
    public static final String URL_TAG_DETAIL = "URL_TAG_DETAIL";

    /**
     * Volatile with the double check in getInstance, so a second thread never sees a partly built
     * instance.
     */
    private volatile static H5SettingManage mInstance = null;

    private Map<String, H5SettingVo> mH5Map = new HashMap<>();

    private H5SettingManage() {
        super();
    }

    public static H5SettingManage getInstance() {
        if (mInstance == null) {
            synchronized (H5SettingManage.class) {
                if (mInstance == null) {
                    mInstance = new H5SettingManage();
                }
            }
        }
        return mInstance;
    }


    /**
     * is_h5 is parsed as an integer: "1" gives true, "0" gives false, and a null or non-numeric
     * value throws, which the catch turns into false.
     */
    public boolean isH5(String module) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(module) && mH5Map.get(module) != null) {
                H5SettingVo h5SettingVo = mH5Map.get(module);
                if (module.equals(h5SettingVo.getModule())) {// 防止调用时key和设置的key不一致
                    result = (Integer.parseInt(h5SettingVo.getIs_h5()) > 0);
                }
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public String getH5ListUrlByModule(String module) {
        return getH5UrlByKey(module, URL_TAG_LIST);
    }

    public String getH5CreateUrlByModule(String module) {
        return getH5UrlByKey(module, URL_TAG_CREATE);
    }


    public String getH5DetailUrlByModule(String module) {
        return getH5UrlByKey(module, URL_TAG_DETAIL);
    }

    /**
     * @param urlType create list detail
     */
    public String getH5UrlByKey(String module, String urlType) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(module) && mH5Map.get(module) != null) {
                H5SettingVo h5SettingVo = mH5Map.get(module);
                if (module.equals(h5SettingVo.getModule()) && h5SettingVo.getExt() != null) {// 防止调用时key和设置的key不一致
                    H5SettingExtVo h5SettingExtVo = h5SettingVo.getExt();
                    if (h5SettingExtVo != null && !TextUtils.isEmpty(h5SettingExtVo.getHost()) && !TextUtils.isEmpty(urlType)) {
                        if (URL_TAG_LIST.equals(urlType) || "list".equals(urlType)) {
                            result = h5SettingExtVo.getHost() + h5SettingExtVo.getListUrl();
                        } else if (URL_TAG_CREATE.equals(urlType) || "create".equals(urlType)) {
                            result = h5SettingExtVo.getHost() + h5SettingExtVo.getCreateUrl();
                        } else if (URL_TAG_DETAIL.equals(urlType) || "detail".equals(urlType)) {
                            result = h5SettingExtVo.getHost() + h5SettingExtVo.getDetailUrl();
                        } else {//默认列表h5url
                            result = h5SettingExtVo.getHost() + h5SettingExtVo.getListUrl();
                        }
                    }
                }
            }
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;

    }


}
