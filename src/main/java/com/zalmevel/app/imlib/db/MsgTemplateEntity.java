/*
 * Room row for one localized message template: key identifies it, and each of twelve columns holds
 * its text in one language. getValue picks a column from an IMLanguage, and getCurrent passes it
 * whatever IMUtils.currentLanguage holds at the moment of the call.
 */
package com.zalmevel.app.imlib.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.zalmevel.app.imlib.constant.IMLanguage;
import com.zalmevel.app.imlib.utils.IMUtils;

/**
 * IM消息 i18n 模板实体类
 */
@Entity(tableName = "i18n_template")
public class MsgTemplateEntity {

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "key")
    public String key;              // 模板KEY

    @ColumnInfo(name = "ZH_CN")
    public String zhCn;             // 默认中文

    @ColumnInfo(name = "ZH_TW")
    public String zhTw;             // 繁体中文

    @ColumnInfo(name = "EN_US")
    public String enUs;             // 英语

    @ColumnInfo(name = "RU_RU")
    public String ruRu;             // 俄语

    @ColumnInfo(name = "KO_KR")
    public String koKr;             // 韩语

    @ColumnInfo(name = "ES_ES")
    public String esEs;             // 西班牙语

    @ColumnInfo(name = "TH_TH")
    public String thTh;             // 泰语

    @ColumnInfo(name = "FR_FR")
    public String frFr;             // 法语

    @ColumnInfo(name = "JA_JP")
    public String jaJp;             // 日语

    @ColumnInfo(name = "AR_AE")
    public String arAe;             // 阿拉伯语

    @ColumnInfo(name = "DE_DE")
    public String deDe;             // 德语

    @ColumnInfo(name = "PT_PT")
    public String ptPt;             // 葡萄牙语


    /**
     * Each listed language returns its own column even when that column is null; for example,
     * ja_jp with jaJp null returns null rather than zhCn. Only a constant with no case here
     * reaches the zhCn fallback, and a null lang throws NullPointerException from the switch.
     */
    public String getValue(IMLanguage lang) {
        switch (lang) {
            case zh_cn:
                return zhCn;
            case zh_tw:
                return zhTw;
            case en_us:
                return enUs;
            case ru_ru:
                return ruRu;
            case ko_kr:
                return koKr;
            case es_es:
                return esEs;
            case th_th:
                return thTh;
            case fr_fr:
                return frFr;
            case ja_jp:
                return jaJp;
            case ar_ae:
                return arAe;
            case de_de:
                return deDe;
            case pt_pt:
                return ptPt;
        }

        return zhCn;
    }

    /**
     * Reads the static language on every call, so changing it changes later results without
     * touching stored rows.
     */
    public String getCurrent() {
        return getValue(IMUtils.currentLanguage);
    }
}
