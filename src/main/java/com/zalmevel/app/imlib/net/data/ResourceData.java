/*
 * Holds one message template's text in twelve locales, one public field per locale. It converts a
 * map of these, keyed by template key, into MsgTemplateEntity rows.
 */
package com.zalmevel.app.imlib.net.data;

import com.zalmevel.app.imlib.db.MsgTemplateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ResourceData {

    public String en_us;
    public String zh_cn;
    public String zh_tw;
    public String ru_ru;
    public String ko_kr;
    public String es_es;
    public String th_th;
    public String fr_fr;
    public String ja_jp;
    public String ar_ae;
    public String de_de;
    public String pt_pt;


    /**
     * @param data data
     * @return List<MsgTemplateEntity>
     */
    public static List<MsgTemplateEntity> transformData(Map<String, ResourceData> data) {
        // Builds one entity per map entry, in the map's iteration order. An empty map gives an
        // empty list, and a null value in the map throws NullPointerException at the first field
        // copy.
        List<MsgTemplateEntity> errors = new ArrayList<>();
        for(Map.Entry<String, ResourceData> entry:data.entrySet()){
            MsgTemplateEntity entity = new MsgTemplateEntity();
            // The map key becomes the entity key, and each locale field is copied as is, nulls
            // included.
            entity.key = entry.getKey();
            entity.enUs = entry.getValue().en_us;
            entity.zhCn = entry.getValue().zh_cn;
            entity.zhTw = entry.getValue().zh_tw;
            entity.ruRu = entry.getValue().ru_ru;
            entity.koKr = entry.getValue().ko_kr;
            entity.esEs = entry.getValue().es_es;
            entity.thTh = entry.getValue().th_th;
            entity.frFr = entry.getValue().fr_fr;
            entity.jaJp = entry.getValue().ja_jp;
            entity.arAe = entry.getValue().ar_ae;
            entity.deDe = entry.getValue().de_de;
            entity.ptPt = entry.getValue().pt_pt;
            errors.add(entity);
        }
        return errors;
    }
}
