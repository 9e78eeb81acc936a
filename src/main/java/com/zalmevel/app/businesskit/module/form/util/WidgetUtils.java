/*
 * Reads a form's style settings from JSON and copies them into a GetFormLayout. The style is
 * stored as a JSON string under formStyle.styleConfig, which is parsed again into an object
 * holding field.title, field.info and content.background. Title and info colors and sizes pass
 * through the EtUtility formatters. A background opacity below 1 is folded into the background
 * color as an alpha prefix. All six values start empty, so a missing branch sets that value to
 * blank rather than keeping an older one.
 */
package com.zalmevel.app.businesskit.module.form.util;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.form.model.GetFormLayout;
import com.zalmevel.app.businesskit.util.EtUtility;

import org.json.JSONObject;

public class WidgetUtils {

    /**
     * 解析表单布局样式（背景色、透明度、标题与提示文字的颜色和字号）
     *
     * @param jsonObject json对象
     * @param formLayout 布局样式信息
     * @return 布局样式信息
     */
    public static GetFormLayout parseLayoutStyle(JSONObject jsonObject, GetFormLayout formLayout) {
        try {
            if (jsonObject != null) {
                String bgColor = "";
                String opacity = "";
                String infoSize = "";
                String infoColor = "";
                String titleSize = "";
                String titleColor = "";
                JSONObject object = jsonObject.optJSONObject("formStyle");
                // styleConfig holds nested JSON as text rather than as an object, so it is read as
                // a string and parsed separately below.
                if (object != null && object.has("styleConfig")) {
                    String style = object.optString("styleConfig");
                    if (!TextUtils.isEmpty(style)) {
                        object = new JSONObject(style);
                        JSONObject fieldObject = object.optJSONObject("field");
                        if (fieldObject != null) {
                            JSONObject titleObject = fieldObject.optJSONObject("title");
                            if (titleObject != null) {
                                titleColor = EtUtility.formateCustomColor(titleObject.optString("color"));
                                titleSize = EtUtility.formateCustomSize(titleObject.optString("fontSize"));
                            }
                            JSONObject infoObject = fieldObject.optJSONObject("info");
                            if (infoObject != null) {
                                infoColor = EtUtility.formateCustomColor(infoObject.optString("color"));
                                infoSize = EtUtility.formateCustomSize(infoObject.optString("fontSize"));
                            }
                        }
                        JSONObject contentObject = object.optJSONObject("content");
                        if (contentObject != null) {
                            JSONObject backgroundObject = contentObject.optJSONObject("background");
                            if (backgroundObject != null) {
                                bgColor = EtUtility.formateCustomColor(backgroundObject.optString("backgroundColor"));
                                opacity = backgroundObject.optString("opacity");
                                // An empty opacity, or one of 1 or more, leaves bgColor as the
                                // formatter returned it. A value that is not a number throws here,
                                // and the catch below then skips every setter, so formLayout comes
                                // back untouched.
                                if (!TextUtils.isEmpty(opacity) && Float.parseFloat(opacity) < 1) {
                                    // 透明度转为两位十六进制的 alpha 值，拼到背景色前面
                                    String alpha = Integer.toHexString(Math.round(Float.parseFloat(opacity) * 255)).toUpperCase();
                                    // Example: opacity "0.5" gives round(127.5) = 128, which is
                                    // hex "80". Opacity "0.02" gives 5, hex "5", which is padded
                                    // to "05".
                                    if (alpha.length() < 2) {
                                        alpha = "0" + alpha;
                                    }
                                    if (!TextUtils.isEmpty(bgColor)) {
                                        // The first character of bgColor is dropped and replaced
                                        // by "#" plus the alpha, so "#336699" with alpha "80"
                                        // becomes "#80336699".
                                        bgColor = "#" + alpha + bgColor.substring(1, bgColor.length());
                                    }
                                }
                            }
                        }
                    }
                }

                // The setters run only when jsonObject was non-null and nothing above threw.
                // formLayout itself is returned either way, even when null.
                if (formLayout != null) {
                    formLayout.setOpacity(opacity);
                    formLayout.setBgColor(bgColor);
                    formLayout.setInfoSize(infoSize);
                    formLayout.setInfoColor(infoColor);
                    formLayout.setTitleSize(titleSize);
                    formLayout.setTitleColor(titleColor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formLayout;
    }
}
