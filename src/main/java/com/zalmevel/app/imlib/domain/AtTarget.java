/*
 * Describes whom an @ mention points at, through a company id, a target id, a display name and a
 * type code. Instances come only from the static factories, which always set the type, or from the
 * Parcel constructor. The all-members and entity-member factories use fixed system ids and a name
 * from LanguageUtil. The user, group and department factories take their values from the caller.
 * Equality compares name, id and cid, but not type.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.util.language.LanguageUtil;

/**
 * description 单个@对象的实体类
 */

public class AtTarget implements Parcelable {
    /**
     * Fixed target ids used by the all-members and entity-member factories, each paired with cid
     * ID_SYSTEM.
     */
    public static final String ID_ALL = "88";
    public static final String ID_ENTITY_MEMBER = "99";
    // 系统变量 cid
    public static final String ID_SYSTEM = "10000";
    /**
     * Type codes stored in the type field; groups and all-members share code "2", so type alone
     * cannot tell them apart.
     */
    public static final String TYPE_AT_GROUP_OR_ALL = "2";
    public static final String TYPE_AT_DEPARTMENT = "3";
    public static final String TYPE_AT_USER = "1";
    public static final String TYPE_AT_ENTITY_MEMBER = "4";

    /**
     * cid 所属公司的id
     */
    public String cid;
    /**
     * id @对象的id
     */
    public String id;
    /**
     * name @对象的名字
     */
    public String name;

    /**
     * type @对象的类型 1=用户,2=群组或全体成员,3=部门,4=事项成员
     */
    public String type;


    /**
     * Private, so outside code builds instances only through the static factories or the Parcel
     * creator.
     */
    private AtTarget() {
    }

    public static AtTarget getAtUserTarget(String cid, String userId, String userName) {
        AtTarget atTarget = new AtTarget();
        atTarget.cid = cid;
        atTarget.id = userId;
        atTarget.name = userName;
        atTarget.type = TYPE_AT_USER;
        return atTarget;
    }

    public static AtTarget getAtAllTarget() {
        AtTarget atTarget = new AtTarget();
        // The name comes from LanguageUtil while cid and id stay fixed; because equals compares
        // name, two all-members targets built with different resolved names are not equal.
        atTarget.name = LanguageUtil.getTextFromId("56893", "\u5168\u4f53\u6210\u5458");
        atTarget.cid = ID_SYSTEM;
        atTarget.id = ID_ALL;
        atTarget.type = TYPE_AT_GROUP_OR_ALL;
        return atTarget;
    }

    public static AtTarget getAtEntityMemberTarget() {
        AtTarget atTarget = new AtTarget();
        atTarget.name = LanguageUtil.getTextFromId("207368", "\u4e8b\u9879\u6210\u5458");
        atTarget.cid = ID_SYSTEM;
        atTarget.id = ID_ENTITY_MEMBER;
        atTarget.type = TYPE_AT_ENTITY_MEMBER;
        return atTarget;
    }

    /**
     * Uses the same type code as the all-members target, so only cid, id and name tell a group
     * apart from it.
     */
    public static AtTarget getAtGroupTarget(String cid, String groupId, String groupName) {
        AtTarget atTarget = new AtTarget();
        atTarget.name = groupName;
        atTarget.id = groupId;
        atTarget.cid = cid;
        atTarget.type = TYPE_AT_GROUP_OR_ALL;
        return atTarget;
    }

    public static AtTarget getAtDepartmentTarget(String cid, String departmentId, String departmentName) {
        AtTarget atTarget = new AtTarget();
        atTarget.name = departmentName;
        atTarget.id = departmentId;
        atTarget.cid = cid;
        atTarget.type = TYPE_AT_DEPARTMENT;
        return atTarget;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
    }

    protected AtTarget(Parcel in) {
        this.cid = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readString();
    }

    public static final Creator<AtTarget> CREATOR = new Creator<AtTarget>() {
        @Override
        public AtTarget createFromParcel(Parcel source) {
            return new AtTarget(source);
        }

        @Override
        public AtTarget[] newArray(int size) {
            return new AtTarget[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AtTarget) {
            AtTarget target = (AtTarget) obj;
            // Type is ignored, so a group and a department that share id, name and cid count as
            // equal. Any non-AtTarget argument, including null, falls back to Object identity and
            // yields false.
            return target.name.equals(this.name) && target.id.equals(this.id) && target.cid.equals(this.cid);
        } else {
            return super.equals(obj);
        }
    }

}
