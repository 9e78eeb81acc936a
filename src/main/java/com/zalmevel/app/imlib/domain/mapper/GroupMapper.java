/*
 * Builds GroupInfo from a server Group and decodes the group's on_off integer into feature flags.
 * transform stores the binary string of on_off in the commonOnOff field, and the instance flag
 * methods read that field. Those methods therefore reflect the last group transformed, and before
 * any transform they read the default string. getCharAt reads bits counting from the right, so
 * each flag method is tied to one bit position, and some methods treat 0 as enabled.
 */
package com.zalmevel.app.imlib.domain.mapper;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Group;

import java.util.Objects;

public class GroupMapper {
    /**
     * Before the first transform, only the lowest bit is set, so isGroupAnonymous returns true and
     * the other "1"-checks return false.
     */
    private String commonOnOff = "00000001";

    public GroupInfo transform(Group imGroup) {
        GroupInfo info = new GroupInfo();
        info.groupId = imGroup.getGroup_id();
        info.module = imGroup.getModule();
        info.mask = imGroup.getMask();
        info.entityId = imGroup.getTask_id();
        if ("0".equals(info.entityId)) {
            info.entityId = "";
        }
        info.type = imGroup.getType();
        // A non-empty avatar key is expanded through the client's file URL generator to the
        // large-image URL; an empty key gives no avatar.
        info.avatar = TextUtils.isEmpty(imGroup.getAvatar()) ? null : Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(imGroup.getAvatar()));
        info.groupName = imGroup.getName();
        info.memberCount = imGroup.getUser_num();
        info.announce = imGroup.getAnnounce();
        info.createTime = imGroup.getCreate_time();
        info.destroy_time=imGroup.getDestroy_time();
        info.host = new UserInfo(imGroup.getHost_cid(), imGroup.getHost_uid(), null, null);
        // The assignment also updates the shared field, so the flag calls below must stay after
        // it.
        info.commonOnOff = this.commonOnOff = transformOnOff(imGroup.getOn_off());
        // True only when rs_onoff equals 1.
        info.groupMsgRead=Objects.equals(1,imGroup.getRs_onoff());
        info.groupAnonymous = isGroupAnonymous();
        info.groupOtherSearch = isGroupOtherSearch();
        info.applyJoin = isApplyJoin();
        info.groupInnerSearch = isGroupInnerSearch();
        info.groupSearchShowSquare = isGroupSearchShowInSquare();
        info.manageInviteJoin = isManageInviteJoin();
        info.groupManageModify = isGroupManageModify();
        info.groupAtAll = isGroupAtAll();
        info.groupDisableWords = isGroupDisableWords();
        info.groupEnableOuterJoin = isEnableOuterJoin();
        info.groupOpenAuthentication = isGroupOpenAuth();
        info.hasGroupRules = hasGroupRules();
        info.isPrivateTopic = isPrivateTopic();
        info.hasTopMsg = hasTopMsg();
        info.isOnlyOwnerOrManagerCanTopMsg = isOnlyOwnerOrManagerCanTopMsg();
        info.groupShare = isGroupShare();
        info.groupNewMemberSeeHistory = isNewMemberSeeHistory();
        // A max_num of zero or less falls back to the GroupInfo default.
        info.maxNum = imGroup.getMax_num() > 0 ? imGroup.getMax_num() : GroupInfo.maxNumDeFault;
        info.corpId = imGroup.getCorp_id();
        info.ext = imGroup.getExt();
        info.topic = imGroup.getTopic();
        info.real_host_uid = imGroup.getReal_host_uid();
        info.real_host_cid = imGroup.getReal_host_cid();
        info.remark = imGroup.getRemark();
        info.history = imGroup.getHistory();
        info.isGroupSettingOnlyRead = isOnlyReadGroupSetting();
        return info;
    }

    /**
     * Integer.toBinaryString drops leading zeros, e.g. 5 gives "101", and gives the 32-bit
     * two's-complement form for negative values.
     */
    public static String transformOnOff(int onOff) {
       return Integer.toBinaryString(onOff);
    }

    /**
     * 从右往左取第index位，越界时返回"0"
     */
    public static String getCharAt(String commonOnOff,int index){

        // Index 1 is the rightmost character. With "101", index 1 reads charAt(2), giving "1";
        // index 3 reads charAt(0), giving "1"; index 4 gives -1, which returns "0". Index must be
        // at least 1, because 0 makes index2 equal the length and charAt throws.
        if (!TextUtils.isEmpty(commonOnOff)){
            int index2 = commonOnOff.length()-index;
            if (index2>=0){
                return String.valueOf(commonOnOff.charAt(index2));
            }
        }

        return "0";
    }

    /**
     * 是否开启群聊匿名功能
     */
    public boolean isGroupAnonymous() {
        return Objects.equals("1",getCharAt(commonOnOff,1));
    }

    /**
     * 是否开启群聊其他搜索功能
     */
    public boolean isGroupOtherSearch() {
        return Objects.equals("1",getCharAt(commonOnOff,2));
    }

    /**
     * 是否申请加入功能
     */
    public boolean isApplyJoin() {
        // Inverted check: bit 3 being 0 means true. Since bits beyond the string's length read as
        // "0", small on_off values make this kind of flag true.
        return Objects.equals("0",getCharAt(commonOnOff,3));
    }

    /**
     * 是否开启群聊内部搜索
     */
    public boolean isGroupInnerSearch() {
        return Objects.equals("0",getCharAt(commonOnOff,4));
    }

    /**
     * 群搜索时是否展示在广场
     */
    public boolean isGroupSearchShowInSquare() {
        return Objects.equals("1",getCharAt(commonOnOff,12));
    }

    /**
     *是否校验邀请通知功能
     */
    public boolean isManageInviteJoin() {
        return Objects.equals("1",getCharAt(commonOnOff,5));
    }

    public boolean isGroupOpenAuth() {
        return Objects.equals("1",getCharAt(commonOnOff,13));
    }
    //开启秘密群聊
    public static boolean isGroupSecretMode(int commonOnOff) {
        // Static form of isGroupOpenAuth for a raw int. For example, 4096 has binary form "1"
        // followed by twelve zeros, which is 13 characters, so bit 13 reads "1" and the result is
        // true.
        return Objects.equals("1",getCharAt(transformOnOff(commonOnOff),13));
    }

    /**
     * 是否有群规
     */
    public boolean hasGroupRules() {
        return Objects.equals("1",getCharAt(commonOnOff,14));
    }

    /**
     * 是否是私有话题
     */
    public boolean isPrivateTopic() {
        // Inverted check: bit 15 being 0 makes the topic private.
        return Objects.equals("0",getCharAt(commonOnOff,15));
    }

    public boolean hasTopMsg() {
        return Objects.equals("1",getCharAt(commonOnOff,17));
    }
    public boolean isOnlyOwnerOrManagerCanTopMsg() {
        return Objects.equals("1",getCharAt(commonOnOff,16));
    }

    /**
     * 是否允许群管理员可修改群资料
     */
    public boolean isGroupManageModify(){
        return Objects.equals("0",getCharAt(commonOnOff,6));
    }

    /**
     * 是否启用@所有人功能
     */
    public boolean isGroupAtAll(){
        return Objects.equals("1",getCharAt(commonOnOff,7));
    }

    /**
     * 是否启用过滤敏感词功能
     */
    public boolean isGroupDisableWords(){
        return Objects.equals("1",getCharAt(commonOnOff,8));
    }

    /**
     * 是否启用外部加人功能
     */
    private boolean isEnableOuterJoin(){
        // Inverted check: bit 11 being 0 enables outer join.
        return Objects.equals("0",getCharAt(commonOnOff,11));
    }

    /**
     * 是否启用群分享功能
     */
    private boolean isGroupShare(){
        return Objects.equals("0",getCharAt(commonOnOff,9));
    }

    /**
     * 新成员是否可看到以往的历史消息
     */
    private boolean isNewMemberSeeHistory(){
        return Objects.equals("0",getCharAt(commonOnOff,10));
    }

    /**
     * 群设置是否仅可读
     */
    private boolean isOnlyReadGroupSetting(){
        // Bit 21 can only be "1" when on_off is at least 1048576 (2^20) or negative.
        return Objects.equals("1",getCharAt(commonOnOff,21));
    }

}
