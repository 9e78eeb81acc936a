package com.zalmevel.app.imlib.constant;

/**
 * Constant names are lowercase locale tags; renaming one changes its name() string.
 */
public enum IMLanguage {
    /**
     * 简体中文
     */
    zh_cn,
    /**
     * 繁体中文
     */
    zh_tw,
    /**
     * 英文
     */
    en_us,
    /**
     * 俄语
     */
    ru_ru,
    /**
     * 韩语
     */
    ko_kr,
    /**
     * 西班牙语
     */
    es_es,
    /**
     * 泰语
     */
    th_th,
    /**
     * 法语
     */
    fr_fr,
    /**
     * 日语
     */
    ja_jp,
    /**
     * 阿拉伯语
     */
    ar_ae,
    /**
     * 德语
     */
    de_de,
    /**
     * 葡萄牙语
     */
    pt_pt;
}
