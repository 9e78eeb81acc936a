/*
 * Converts system-group data between three shapes: server models (SysGroup and
 * SysGroupData.Group), Room rows (SysGroupEntity, read back as SysGroupEntityWithI18N) and UI
 * objects (UISysGroup). For SysGroup input, the display name comes from looking up the i18n name
 * and id18n in ImMultiLanguageMemoryCache, falling back to the plain group name when the key or
 * the lookup result is empty. SysGroup avatars go through the file URL generator, while
 * SysGroupData.Group avatars are copied as given. List helpers skip null items, except the one
 * that reads entity rows.
 */
package com.zalmevel.app.imlib.db.mapper;

import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.callback.result.SysGroupData;
import com.zalmevel.app.imlib.db.SysGroupEntity;
import com.zalmevel.app.imlib.db.SysGroupEntityWithI18N;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.model.SysGroup;
import com.zalmevel.app.imlib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SysGroupMapper {
    /**
     * The row keeps both the raw i18n key and a resolved name. With an empty i18n name, the server
     * group name is stored and an error is logged. With a key but an empty cache result, the group
     * name is also used.
     */
    public SysGroupEntity transformSysGroup(SysGroup group) {
        SysGroupEntity entity = new SysGroupEntity();
        entity.id = group.getGroup();
        entity.i18nName = group.getI18n_name();
        if (TextUtils.isEmpty(group.getI18n_name())) {
            entity.groupName = group.getGroup_name();
            LogUtils.e(WeaverIMClient.TAG, "sys group name null!");
        } else {
            String translate = ImMultiLanguageMemoryCache.getTemplate(group.getI18n_name(), group.getId18n());
            entity.groupName = TextUtils.isEmpty(translate) ? group.getGroup_name() : translate;
        }
        // The image id is turned into a thumbnail URL at write time, so the row stores a URL, not
        // the id.
        entity.avatar = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(group.getImgid());
        entity.type = group.getGtype();
        entity.url = group.getUrl();
        return entity;
    }

    public List<SysGroupEntity> transformSysGroupList(List<SysGroup> mSysGroup) {
        List<SysGroupEntity> list = new ArrayList<>();
        // Null elements are skipped, but the list itself must be non-null because for-each
        // dereferences it.
        for (SysGroup sysGroup : mSysGroup) {
            if (sysGroup != null) {
                list.add(transformSysGroup(sysGroup));
            }
        }
        return list;
    }
    public List<UISysGroup> transformSysGroup2UI(List<SysGroup> mSysGroup) {
        List<UISysGroup> list = new ArrayList<>();
        for (SysGroup sysGroup : mSysGroup) {
            if (sysGroup != null) {
                list.add(transformSysGroup2UI(sysGroup));
            }
        }
        return list;
    }
    public List<SysGroupEntity> transformSysGroupData(List<SysGroupData.Group> sysGroup) {
        List<SysGroupEntity> list = new ArrayList<>();
        for (SysGroupData.Group group : sysGroup) {
            if (group != null) {
                list.add(transformSysData(group));
            }
        }
        return list;
    }

    /**
     * Copies the fields exactly as received. Unlike transformSysGroup, it does no translation
     * lookup and no URL building, so groupName and avatar stay raw.
     */
    public SysGroupEntity transformSysData(SysGroupData.Group group) {
        SysGroupEntity entity = new SysGroupEntity();
        entity.id = group.group;
        entity.i18nName = group.i18nName;
        entity.groupName = group.groupName;
        entity.avatar = group.avatar;
        entity.type = group.gtype;
        entity.url = group.url;
        return entity;
    }

    public List<UISysGroup> transformSysGroupDataList(List<SysGroupData.Group> sysGroup) {
        List<UISysGroup> list = new ArrayList<>();
        for (SysGroupData.Group group : sysGroup) {
            if (group != null) {
                list.add(transformSysGroupData2UI(group));
            }
        }
        return list;
    }

    public UISysGroup transformSysGroupData2UI(SysGroupData.Group group) {
        UISysGroup sysGroup = new UISysGroup();
        // The cache lookup is tried first, even when i18nName is empty. An empty result falls back
        // to groupName and then to "", so name is never null on return.
        sysGroup.name = ImMultiLanguageMemoryCache.getTemplate(group.i18nName, group.id18n);
        if (TextUtils.isEmpty(sysGroup.name)) {
            if (TextUtils.isEmpty(group.groupName)) {
                sysGroup.name = "";
            } else {
                sysGroup.name = group.groupName;
            }
        }
        sysGroup.type = group.gtype;
        sysGroup.id = group.group;
        sysGroup.avatar = group.avatar;
        sysGroup.url = group.url;
        return sysGroup;
    }

    /**
     * Unlike the SysGroupData path, this also copies the per-group settings (defmark, clear,
     * enable, top, remind, typesIds), and the name fallback logs an error when the i18n key is
     * empty.
     */
    public UISysGroup transformSysGroup2UI(SysGroup group) {
        UISysGroup sysGroup = new UISysGroup();
        String i18nName = group.getI18n_name();
        if (TextUtils.isEmpty(i18nName)) {
            LogUtils.e(WeaverIMClient.TAG, "sys group name null!");
            sysGroup.name = group.getGroup_name();
        } else {
            String translate = ImMultiLanguageMemoryCache.getTemplate(i18nName, group.getId18n());
            sysGroup.name = TextUtils.isEmpty(translate) ? group.getGroup_name() : translate;
        }
        sysGroup.defmark = group.getDefmark();
        sysGroup.type = group.getGtype();
        sysGroup.id = group.getGroup();
        sysGroup.avatar = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(group.getImgid());
        sysGroup.url = group.getUrl();
        sysGroup.clear = group.getClear();
        sysGroup.enable = group.getEnable();
        sysGroup.top = group.getTop();
        sysGroup.remind = group.getRemind();
        sysGroup.typesIds = group.getTypesIds();
        return sysGroup;
    }

    /**
     * For stored rows, an empty i18nName uses the stored groupName. Otherwise the name comes from
     * getCurrent on the joined translation, and here nothing falls back to groupName.
     */
    public UISysGroup transformSysGroupEntity(SysGroupEntityWithI18N group) {
        UISysGroup sysGroup = new UISysGroup();
        sysGroup.id = group.groupEntity.id;
        sysGroup.avatar = group.groupEntity.avatar;
        sysGroup.type = group.groupEntity.type;
        if (TextUtils.isEmpty(group.groupEntity.i18nName)) {
            sysGroup.name = group.groupEntity.groupName;
        } else {
            sysGroup.name = group.getCurrent();
        }
        sysGroup.url = group.groupEntity.url;
        return sysGroup;
    }

    public List<UISysGroup> transformSysGroupEntityList(List<SysGroupEntityWithI18N> sysGroupEntitys) {
        List<UISysGroup> list = new ArrayList<>();
        // Elements are not null-checked here, so every element of the list must be non-null.
        for (SysGroupEntityWithI18N group : sysGroupEntitys) {
            list.add(transformSysGroupEntity(group));
        }
        return list;
    }
}
