/*
 * A UserInfo subtype that adds a role type, device online info, and two plain integer holders for
 * a total count and a rule tag. Its compareTo sorts members by role first, then by online info,
 * and then by the UserInfo order.
 */
package com.zalmevel.app.imlib.domain;

import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;

public class GroupMember extends UserInfo {


    private int roleType;

    private UiDeviceInfo onlineInfo;

    private int mTotalCount;
    private int mRuleTag;

    public GroupMember( String cid , String nickName, int roleType ) {
        super( cid,nickName ,"", null );
        this.roleType = roleType;
    }

    public void setOnlineInfo( UiDeviceInfo onlineInfo ) {
        this.onlineInfo = onlineInfo;
    }

    public UiDeviceInfo getOnlineInfo( ){
        return this.onlineInfo;
    }

    public void setRoleType( int roleType ) {
        this.roleType = roleType;
    }

    public int getRoleType(){
        return this.roleType;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int getRuleTag() {
        return mRuleTag;
    }

    public void setRuleTag(int mRuleTag) {
        this.mRuleTag = mRuleTag;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount  = totalCount;
    }

    @Override
    public int compareTo(@androidx.annotation.NonNull UserInfo other) {
        int groupMemberRoleOrder = GroupMemberRoleHelper.getRoleTypeOrder( getRoleType() );
        if (groupMemberRoleOrder != GroupMemberRoleHelper.getRoleTypeOrder( ((GroupMember)other).getRoleType() ) ) {
            return GroupMemberRoleHelper.getRoleTypeOrder( getRoleType() ) - GroupMemberRoleHelper.getRoleTypeOrder( ((GroupMember)other).getRoleType() );
        }

        if(onlineInfo != null){
            if(((GroupMember) other).onlineInfo == null){
                return -1 ;
            }
            return onlineInfo.compareTo(((GroupMember) other).onlineInfo);
        }else{
            if(((GroupMember) other).onlineInfo != null){
                return 1 ;
            }
            return super.compareTo(other);
        }

    }
}
