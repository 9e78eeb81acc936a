/*
 * AMapWrapper.setMapLanguage sends the constant names themselves to the renderer.
 */
package com.zalmevel.maplocation.map;

public enum MapLanguageEnum {
    // 中文简体
    chinese,
    // 英文
    english
}
