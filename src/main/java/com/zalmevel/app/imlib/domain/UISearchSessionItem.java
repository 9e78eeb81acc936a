/*
 * Represents one session found by a search, with display name, icon, remark, member count, group
 * match details and extra recipient info. Items sort by type first and then by name. Two items are
 * equal when they share chatTarget and type, and hashCode combines those same two fields.
 */
package com.zalmevel.app.imlib.domain;

import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.callback.result.GroupSearchMatch;

public class UISearchSessionItem implements Comparable<UISearchSessionItem> {
    public ChatTarget chatTarget;
    public String name;
    public String icon;
    public String ext;
    public int ext_type;
    public String remark;
    public int type;
    public int memberCount;
    /**
     * 群匹配结果
     * 该字段可能为null
     */
    public GroupSearchMatch match;
    /**
     * 接收者额外信息
     */
    public ExtInfo gext;
    /**
     * 企业名称
     */
    public String corpName;

    /**
     * 手机号
     */
    public String mobile;

    /**
     * Type decides first: a smaller type sorts earlier because type - o.type is negative, so type
     * 1 against type 3 gives -2. Only equal types fall through to the name comparison.
     */
    @Override
    public int compareTo(UISearchSessionItem o) {
        // Within one type, a null name sorts after a non-null name, and two null names compare
        // equal.
        if (type == o.type) {
            if (name == null) {
                return o.name == null ? 0 : 1;
            } else {
                return o.name == null ? -1 : name.compareTo(o.name);
            }
        } else {
            return type - o.type;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof UISearchSessionItem) {
            return chatTarget.equals(((UISearchSessionItem) obj).chatTarget)
                    && type == ((UISearchSessionItem) obj).type;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal items share a hash.
        return type * 31 + chatTarget.hashCode();
    }
}
