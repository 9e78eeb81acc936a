/*
 * Holds one chat group's settings and state as public fields and moves them between Android
 * components as a Parcelable. writeToParcel and readFromParcel must list the same fields in the
 * same order, because each read depends on the position of the write that matches it. The query
 * methods read the stored fields. The mask checks compare the whole mask value. isShowDisableView
 * first asks a business-kit service loaded at runtime and only then falls back to isDisableWords,
 * which combines the disabled-words switch with roleType. fromGroup builds an instance from a
 * model Group through GroupMapper.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.callback.result.TopicInfo;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo implements Parcelable {
    public long groupId;
    public int type;
    //群主信息
    public UserInfo host;
    //memberCount真实人数
    public int memberCount;
    public boolean showMemberName;
    public boolean disturb;
    public String announce;
    public int roleType;
    public String module;
    public String entityId;
    public int mask;
    public Uri avatar;
    public String groupName;
    public String remark;
    public long createTime;
    /**
     * Set from the static maxNumDeFault when the object is created, so reassigning the static
     * later affects only objects built afterwards. An object rebuilt from a parcel gets the
     * sender's value instead.
     */
    public long maxNum = maxNumDeFault;
    /**
     * This list is never written to or read from a parcel, so a copy rebuilt from a parcel always
     * starts with this empty list, whatever the sender held.
     */
    public List<GroupMember> groupMemberList = new ArrayList<>();

    public String commonOnOff = "00000001";
    // 是否显示群消息已读未读
    public boolean groupMsgRead = true;
    // 是否允许匿名聊天
    public boolean groupAnonymous = true;
    // 是否允许企业外人员查找此群
    public boolean groupOtherSearch = false;
    // 是否允许用户申请加入群聊
    public boolean applyJoin = true;
    // 是否允许企业内用户查找此群
    public boolean groupInnerSearch = true;
    // 是否把此群展示在隐藏广场
    public boolean groupSearchShowSquare = false;
    // 是否允许非群主或管理员邀请加入群聊
    public boolean manageInviteJoin = false;

    // 是否认证
    public boolean groupOpenAuthentication = false;

    // 群管理是否可修改 true可修改，false为群管理不可修改
    public boolean groupManageModify = true;

    // 群是否可@所有人 true可以，false不可以
    public boolean groupAtAll = false;

    // 群禁用词
    public boolean groupDisableWords = false ; //是否开启禁用词
    public boolean groupShare = true; //是否允许群成员分享

    //群成员是否可见新成员的历史消息
    public boolean groupNewMemberSeeHistory = true;

    //是否允许成员邀请外部人员入群
    public boolean groupEnableOuterJoin = true;
    public long destroy_time;

    public String corpId;

    // 群规则是否开启
    public boolean hasGroupRules = false;

    // 是否是私有化群
    public boolean isPrivateTopic = false;
    public boolean isGroupSettingOnlyRead = false;

    public String real_host_cid;

    public String real_host_uid;

    public boolean hasTopMsg;
    public boolean isOnlyOwnerOrManagerCanTopMsg;
    public int top;

    // 群tag，目前是用在话题群
    public TopicInfo topic ;

    // 扩展属性
    public ExtInfo ext ;

    public int history;


    /**
     * Mutable static default for maxNum, 2000 unless reassigned. Parceled objects carry their own
     * maxNum.
     */
    public static int maxNumDeFault = 2000;

    public GroupInfo() {
    }

    /**
     * Sets only the id and type. Every other field keeps its declared default, for example
     * applyJoin true, groupAtAll false and maxNum taken from maxNumDeFault.
     */
    public GroupInfo(long groupId, int type) {
        this.groupId = groupId;
        this.type = type;
    }

    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    /**
     * Used by CREATOR. Field initializers run first, then readFromParcel overwrites every field
     * that was parceled.
     */
    protected GroupInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is a contract with readFromParcel. Each field must be read back
        // with the matching type at the same position, or every later field is read from the wrong
        // bytes. Booleans go out as one byte, 1 or 0.
        dest.writeLong(this.groupId);
        dest.writeInt(this.type);
        dest.writeParcelable(this.host, flags);
        dest.writeInt(this.memberCount);
        dest.writeByte(this.showMemberName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disturb ? (byte) 1 : (byte) 0);
        dest.writeString(this.announce);
        dest.writeInt(this.roleType);
        dest.writeString(this.module);
        dest.writeString(this.entityId);
        dest.writeInt(this.mask);
        dest.writeParcelable(this.avatar, flags);
        dest.writeString(this.groupName);
        dest.writeString(this.remark);
        dest.writeLong(this.createTime);
        dest.writeLong(this.maxNum);
        dest.writeString(this.commonOnOff);
        dest.writeByte(this.groupMsgRead ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupAnonymous ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupOtherSearch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.applyJoin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupInnerSearch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupSearchShowSquare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.manageInviteJoin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupManageModify ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupAtAll ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupDisableWords ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupNewMemberSeeHistory ? (byte) 1 : (byte) 0);
        dest.writeByte(this.groupEnableOuterJoin ? (byte) 1 : (byte) 0);
        dest.writeLong(this.destroy_time);
        dest.writeString(this.corpId);

        dest.writeByte(this.groupOpenAuthentication ? (byte) 1 : (byte) 0);

        dest.writeByte(this.hasGroupRules ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPrivateTopic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasTopMsg ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isOnlyOwnerOrManagerCanTopMsg ? (byte) 1 : (byte) 0);

        dest.writeString( this.real_host_cid ) ;
        dest.writeString( this.real_host_uid ) ;
        dest.writeInt(top);

        dest.writeParcelable(this.topic , flags) ;
        dest.writeParcelable(this.ext , flags) ;

        dest.writeInt(this.history);
        // This is the last field written. A new field must be appended both here and at the end of
        // readFromParcel.
        dest.writeByte(this.isGroupSettingOnlyRead ? (byte) 1 : (byte) 0);
    }

    /**
     * Public so that an existing instance can be refilled. It reads in exactly the order of
     * writeToParcel, and treats any non-zero byte as true.
     */
    public void readFromParcel(Parcel in) {
        this.groupId = in.readLong();
        this.type = in.readInt();
        // Nested parcelables are read with the class loader of their declared type. host, avatar,
        // topic and ext come back null if they were written as null.
        this.host = in.readParcelable(UserInfo.class.getClassLoader());
        this.memberCount = in.readInt();
        this.showMemberName = in.readByte() != 0;
        this.disturb = in.readByte() != 0;
        this.announce = in.readString();
        this.roleType = in.readInt();
        this.module = in.readString();
        this.entityId = in.readString();
        this.mask = in.readInt();
        this.avatar = in.readParcelable(Uri.class.getClassLoader());
        this.groupName = in.readString();
        this.remark = in.readString();
        this.createTime = in.readLong();
        this.maxNum = in.readLong();
        this.commonOnOff = in.readString();
        this.groupMsgRead = in.readByte() != 0;
        this.groupAnonymous = in.readByte() != 0;
        this.groupOtherSearch = in.readByte() != 0;
        this.applyJoin = in.readByte() != 0;
        this.groupInnerSearch = in.readByte() != 0;
        this.groupSearchShowSquare = in.readByte() != 0;
        this.manageInviteJoin = in.readByte() != 0;
        this.groupManageModify = in.readByte() != 0;
        this.groupAtAll = in.readByte() != 0;
        this.groupDisableWords = in.readByte() != 0;
        this.groupShare = in.readByte() != 0;
        this.groupNewMemberSeeHistory = in.readByte() != 0;
        this.groupEnableOuterJoin = in.readByte() != 0;
        this.destroy_time = in.readLong();
        this.corpId = in.readString();

        this.groupOpenAuthentication = in.readByte() != 0;

        this.hasGroupRules = in.readByte() != 0;
        this.isPrivateTopic = in.readByte() != 0;
        this.hasTopMsg = in.readByte() != 0;
        this.isOnlyOwnerOrManagerCanTopMsg = in.readByte() != 0;
        this.real_host_cid = in.readString() ;
        this.real_host_uid = in.readString() ;
        this.top = in.readInt();
        this.topic  = in.readParcelable(TopicInfo.class.getClassLoader()) ;
        this.ext = in.readParcelable(ExtInfo.class.getClassLoader()) ;

        this.history = in.readInt();
        this.isGroupSettingOnlyRead = in.readByte() != 0;
    }

    public boolean isDisableWords(){
        // True only when the disabled-words switch is on and roleType is not one that the helper
        // counts as host or admin. Those roles are never restricted by this check.
        return groupDisableWords && !GroupMemberRoleHelper.isGroupHostOrAdmin( roleType );
    }

    /**
     * 是否显示群禁用词的视图
     */
    public boolean isShowDisableView(){


        IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // Forces true when the loaded service exists and chat info is closed. It also forces true
        // for a non-zero groupId whose chat info is open but whose group info is disabled.
        // Example: chat info open, group info disabled and groupId 0 falls through to
        // isDisableWords. A null service also falls through.
        if (service != null && (!service.isChatInfoOpen() || (groupId !=0 &&  service.isChatInfoOpen() && !service.isGroupInfoEnable() ))) {
            return true;
        }
        return  isDisableWords();
    }

    //实体群判断
    public boolean isEntityGroup(){
        // Each type check compares the whole mask, not single bits. So a mask of 12 matches
        // isOutAndEntity only, and neither isEntityGroup at 8 nor isOutGroup at 4.
        return 8 == mask;
    }

    //企业外人员判断
    public boolean isOutGroup(){
        return 4 == mask;
    }
    //企业外联系人&实体群判断
    public boolean isOutAndEntity() {
        return 12 == mask;
    }

    public boolean isOutAndTopic(){
        return 20 == mask;
    }


    //部门群
    public boolean isDepteGroup(){
        return 2 == mask ;
    }

    //话题群
    public boolean isTopicGroup(){
        return 16 == mask ;
    }

    public boolean isAllGroup(){
        return 1 == mask ;
    }

    public static GroupInfo fromGroup( Group group ){
        // Creates a new GroupMapper on each call and returns whatever it builds from group.
        GroupInfo info =  new GroupMapper().transform( group );

        return  info;
    }

    public boolean isEndTopicStatus(){
        if( !isTopicGroup()){
            return  false ;
        }
        // False for any mask other than 16, whatever ext holds. Otherwise it needs ext present
        // with status 2.
        return  null != ext && 2 == ext.status ;
    }

    public boolean isShowTopicDetailViews(){
        // Does not look at the mask, so any group with ext set and memberCount above 0 qualifies.
        // memberCount 0 or a null ext gives false.
        return null != ext && memberCount > 0 ;
    }
}
