/*
 * Builds UISysMsgType objects and SysTypeEntity rows for system message types. The sources are
 * server models (SysType and SysGroupData.Type) and stored rows joined with translations
 * (SysTypeEntityWithI18n). Names come from ImMultiLanguageMemoryCache when an i18n key exists and
 * otherwise from the plain name. Only the SysType path turns an image id into a thumbnail URL.
 * None of the list helpers skip null elements, so every element must be non-null.
 */
package com.zalmevel.app.imlib.db.mapper;

import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.callback.result.SysGroupData;
import com.zalmevel.app.imlib.db.SysTypeEntity;
import com.zalmevel.app.imlib.db.SysTypeEntityWithI18n;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.model.SysType;

import java.util.ArrayList;
import java.util.List;

public class SysTypeMapper {
    public List<UISysMsgType> transformSysTypeData2UI(List<SysType> sysTypes) {
        List<UISysMsgType> list = new ArrayList<>();
        for (SysType sysType : sysTypes) {
            list.add(transformSysTypeData2UI(sysType));
        }
        return list;
    }

    public UISysMsgType transformSysTypeData2UI(SysType type) {
        UISysMsgType uiSysMsgType = new UISysMsgType();
        uiSysMsgType.id = type.getType();
        if (TextUtils.isEmpty(type.getI18nName())) {
            // With no i18n key, a null or empty name becomes "", so this branch never yields a
            // null name.
            uiSysMsgType.name = TextUtils.isEmpty(type.getName()) ? "" : type.getName();
        } else {
            String translate = ImMultiLanguageMemoryCache.getTemplate(type.getI18nName(), type.getId18n());
            // With a key, an empty cache result falls back to the raw name.
            uiSysMsgType.name = TextUtils.isEmpty(translate) ? type.getName() : translate;
        }
        // The image id is converted to a thumbnail URL through the shared file URL generator.
        uiSysMsgType.image = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(type.getImgid());
        uiSysMsgType.url = type.getUrl();
        return uiSysMsgType;
    }

    public List<SysTypeEntity> transformSysTypeData(List<SysGroupData.Type> types) {
        List<SysTypeEntity> list = new ArrayList<>();
        for (SysGroupData.Type type : types) {
            // A raw field copy with no translation. The i18n key is kept so the name can be
            // resolved when the row is read back.
            SysTypeEntity entity = new SysTypeEntity();
            entity.type = type.type;
            entity.i18n = type.i18nName;
            entity.name = type.typeName;
            entity.imgId = type.imgid;
            entity.url = type.url;
            list.add(entity);
        }
        return list;
    }

    public List<UISysMsgType> transformSysTypeDataList(List<SysGroupData.Type> types) {
        List<UISysMsgType> list = new ArrayList<>();
        for (SysGroupData.Type type : types) {
            list.add(transformSysTypeData2UI(type));
        }
        return list;
    }

    public UISysMsgType transformSysTypeData2UI(SysGroupData.Type type) {
        UISysMsgType uiSysMsgType = new UISysMsgType();
        uiSysMsgType.id = type.type;
        if (TextUtils.isEmpty(type.i18nName)) {
            uiSysMsgType.name = type.typeName;
        } else {
            // The cache result is used as is, with no fallback to typeName, unlike the SysType
            // overload.
            uiSysMsgType.name = ImMultiLanguageMemoryCache.getTemplate(type.i18nName, type.id18n);
        }
        // imgid is copied straight into image, with no thumbnail URL conversion.
        uiSysMsgType.image = type.imgid;
        uiSysMsgType.url = type.url;
        return uiSysMsgType;
    }

    public UISysMsgType transformSysTypeEntity(SysTypeEntityWithI18n i18n) {
        UISysMsgType uiSysMsgType = new UISysMsgType();
        uiSysMsgType.id = i18n.entity.type;
        if (TextUtils.isEmpty(i18n.entity.i18n)) {
            uiSysMsgType.name = i18n.entity.name;
        } else {
            // When a key is stored, getCurrent on the joined translation supplies the name.
            uiSysMsgType.name = i18n.getCurrent();
        }
        uiSysMsgType.image = i18n.entity.imgId;
        uiSysMsgType.url = i18n.entity.url;
        return uiSysMsgType;
    }

    public List<UISysMsgType> transformSysTypeEntity(List<SysTypeEntityWithI18n> typeEntityWithI18ns) {
        List<UISysMsgType> types = new ArrayList<>();
        for (SysTypeEntityWithI18n i18n : typeEntityWithI18ns) {
            types.add(transformSysTypeEntity(i18n));
        }
        return types;
    }
}
