/*
 * Extends User with profile data for chat display: name, pinyin, avatar, organisation fields,
 * flags and a send permission value. Instances come from the constructors, from fromUserDetail, or
 * from static factories for fixed built-in assistant accounts with bundled avatars. compareTo
 * sorts by pinyin, and hasSendPermission combines the chat service state, the chat target and
 * send. Parcelling writes User's part first through super and then this class's fields in a fixed
 * order that readFromParcel must mirror; the Parcel constructor delegates to readFromParcel.
 */
package com.zalmevel.app.imlib.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class UserInfo extends User implements Comparable<UserInfo> {
    private int gender;
    private String pinyin;
    private AvatarInfo avatarInfo;
    private String department;
    private String position;
    private String team;
    /**
     * Starts at -1 until set.
     */
    private int defmark = -1;
    private String subCompany;
    private String name;
    private String workState;
    private List<Integer> typeIds;
    private String gtype;
    private long update_temp;
    private int sys_top;  // 置顶
    private int sys_clear; //清空
    private int sys_remind;
    private int sys_enable;
    /**
     * Starts at 1, the value hasSendPermission treats as permitted for ordinary users.
     */
    private int send = 1;

    /**
     * Does no empty check on cid or uid, unlike the constructors that also take a name.
     */
    public UserInfo(String cid, String uid) {
        super(cid, uid);
    }

    public UserInfo(String cid, String uid, String name, AvatarInfo avatarInfo) {
        super(cid, uid);
        // The check runs after the super call, so an empty cid or uid reaches User's constructor
        // first and then fails here with NullPointerException.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            throw new NullPointerException("cid or uid cannot be null");
        }
        this.name = name;
        this.avatarInfo = avatarInfo;
    }

    public UserInfo(String cid, String uid, String name, String pinyin, AvatarInfo avatarInfo) {
        super(cid, uid);
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            throw new NullPointerException("cid or uid cannot be null");
        }
        this.name = name;
        this.pinyin = pinyin;
        this.avatarInfo = avatarInfo;
    }

    /**
     * Copies cid and uid from the given user without the empty check the other named constructors
     * apply; user must not be null.
     */
    public UserInfo(User user, String name, AvatarInfo avatarInfo) {
        super();
        this.cid = user.getCid();
        this.uid = user.getUid();
        this.name = name;
        this.avatarInfo = avatarInfo;
    }

    public int getDefmark() {
        return defmark;
    }

    public void setDefmark(int defmark) {
        this.defmark = defmark;
    }

    public String getSubCompany() {
        return subCompany;
    }

    public void setSubCompany(String subCompany) {
        this.subCompany = subCompany;
    }


    /**
     * The field initializers for defmark and send run before readFromParcel, which then overwrites
     * them with the parcelled values.
     */
    protected UserInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Builds the built-in helper account. It uses a fixed cid and uid, a name looked up through
     * LanguageUtil with the literal as fallback, a fixed pinyin for sorting, and a bundled
     * drawable turned into a Uri for the avatar. Each call returns a new instance.
     */
    public static UserInfo newEteamsHeler() {
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.avatar = ResourcesUtils.resourceIdToUri(R.drawable.et_icon_helper);
        return new UserInfo(
                "10000",
                "10000",
                LanguageUtil.getTextFromId("109822", "系统小助手"),
                "eteamsxiaozhushou",
                avatarInfo
        );
    }

    /**
     * Same pattern as newEteamsHeler, for the approval robot account.
     */
    public static UserInfo eteamsApprovalRobot() {
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.avatar = ResourcesUtils.resourceIdToUri(R.drawable.icon_robot);
        return new UserInfo(
                "10000",
                "10004",
                LanguageUtil.getTextFromId("207369", "审批机器人"),
                "shenpijiqiren",
                avatarInfo
        );
    }

    /**
     * Same pattern, for the file assistant account.
     */
    public static UserInfo eteamsFileAssistant() {
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.avatar = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_file_assistant);
        return new UserInfo(
                "10000",
                "10005",
                LanguageUtil.getTextFromId("149380", "文件小助手"),
                "wenjianxiaozhushou",
                avatarInfo
        );
    }

    /**
     * Same pattern, but under a different cid from the other built-in accounts.
     */
    public static UserInfo eteamsStatisticsAssistant() {
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.avatar = ResourcesUtils.resourceIdToUri(R.drawable.et_ic_statistics_assistant);
        return new UserInfo(
                "10002",
                "10007",
                LanguageUtil.getTextFromId("174058", "统计助手"),
                "tongjizhushou",
                avatarInfo
        );
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getWorkState() {
        return workState;
    }

    public void setWorkState(String workState) {
        this.workState = workState;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public AvatarInfo getAvatarInfo() {
        return avatarInfo;
    }

    public void setAvatarInfo(AvatarInfo avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getSend() {
        return send;
    }

    public void setSend(int send) {
        this.send = send;
    }

    /**
     * Starts from true and returns false when the chat function is closed or cid is empty.
     * Otherwise the result is send == 1, except for helper and file assistant targets, which stay
     * true. If the service cannot be loaded the answer stays true, and any exception is printed
     * and leaves the value reached so far. Example: an ordinary user with send 0 and chat open
     * gives false.
     */
    public boolean hasSendPermission() {
        boolean hasSendPermission = true;
        try {
            ImLibService imLibService = EmobileServiceLoader.load(ImLibService.class);
            if (imLibService != null) {
                if (!imLibService.isOpenChatFunction()) {
                    return false;
                }
                ChatTarget targetInfo =
                        ChatTarget.getSingleMsgTarget(getCid(), getUid());
                if (TextUtils.isEmpty(getCid())) {
                    return false;
                }
                if (!targetInfo.isEteamsHelper() && !targetInfo.isEteamsFileAssistant()) {
                    hasSendPermission = getSend() == 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasSendPermission;
    }

    /**
     * Builds a display user from a detail record. A head_pic of 0 means no avatar; any other value
     * is turned into a large image URL by the client's file URL generator. The name goes into both
     * the user and the avatar info. Because the five-argument constructor is used, an empty cid or
     * uid in the detail's user throws NullPointerException.
     */
    public static UserInfo fromUserDetail(UserDetail userDetail) {
        User user = userDetail.getUser();
        Uri avatar =
                userDetail.getHead_pic() == 0L ? null :
                        Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(userDetail.getHead_pic() + ""));
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.avatar = avatar;
        avatarInfo.name = userDetail.getName();
        return new UserInfo(
                user.getCid(),
                user.getUid(),
                userDetail.getName(),
                userDetail.getPinyin(),
                avatarInfo
        );
    }

    @Override
    public String toString() {
        String tips = "{cid:" + cid + ",uid:" + uid + ",name:" + name;
        if (!TextUtils.isEmpty(team)) {
            tips += ",team:" + team;
        }
        tips += "}";
        return tips;
    }

    /**
     * Non-empty pinyin values compare lexically. An entry with empty or null pinyin sorts after
     * any entry that has pinyin, and two such entries compare equal. Example: pinyin a against
     * empty gives -1, and empty against b gives 1.
     */
    @Override
    public int compareTo(UserInfo o) {
        if (!TextUtils.isEmpty(pinyin) && !TextUtils.isEmpty(o.pinyin)) {
            return pinyin.compareTo(o.pinyin);
        } else if (TextUtils.isEmpty(pinyin) && TextUtils.isEmpty(o.pinyin)) {
            return 0;
        } else if (TextUtils.isEmpty(pinyin) && !TextUtils.isEmpty(o.pinyin)) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // User's fields go first, so readFromParcel must call super.readFromParcel before it reads
        // this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.pinyin);
        dest.writeString(this.workState);
        dest.writeInt(this.gender);
        dest.writeString(this.department);
        dest.writeString(this.position);
        dest.writeString(this.team);
        dest.writeString(this.gtype);
        // Written with writeList; readFromParcel reads it back with readList, creating a list
        // first if needed.
        dest.writeList(this.typeIds);
        dest.writeInt(this.send);
        dest.writeInt(this.sys_clear);
        dest.writeInt(this.sys_enable);
        dest.writeInt(this.sys_remind);
        dest.writeInt(this.sys_top);
        dest.writeLong(this.update_temp);
        dest.writeString(this.subCompany);
        // defmark is parcelled as well, so it keeps its value after unparcelling.
        dest.writeInt(this.defmark);
        dest.writeParcelable(this.avatarInfo, flags);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        this.name = source.readString();
        this.pinyin = source.readString();
        this.workState = source.readString();
        this.gender = source.readInt();
        this.department = source.readString();
        this.position = source.readString();
        this.team = source.readString();
        this.gtype = source.readString();
        // typeIds is null after parcel construction, so a list is created here. On an instance
        // that already holds a list, readList adds the parcelled entries to the existing ones
        // rather than replacing them.
        if (this.typeIds == null) {
            this.typeIds = new ArrayList<Integer>();
        }
        source.readList(this.typeIds, Integer.class.getClassLoader());
        this.send = source.readInt();
        this.sys_clear = source.readInt();
        this.sys_enable = source.readInt();
        this.sys_remind = source.readInt();
        this.sys_top = source.readInt();
        this.update_temp = source.readLong();
        this.subCompany = source.readString();
        this.defmark = source.readInt();
        this.avatarInfo = source.readParcelable(AvatarInfo.class.getClassLoader());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public List<Integer> getTypeIds() {
        return typeIds;
    }

    public void setTypeIds(List<Integer> typeIds) {
        this.typeIds = typeIds;
    }

    public String getGtype() {
        return gtype;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public int getSys_top() {
        return sys_top;
    }

    public void setSys_top(int sys_top) {
        this.sys_top = sys_top;
    }

    public int getSys_clear() {
        return sys_clear;
    }

    public void setSys_clear(int sys_clear) {
        this.sys_clear = sys_clear;
    }

    public int getSys_remind() {
        return sys_remind;
    }

    public void setSys_remind(int sys_remind) {
        this.sys_remind = sys_remind;
    }

    public int getSys_enable() {
        return sys_enable;
    }

    public void setSys_enable(int sys_enable) {
        this.sys_enable = sys_enable;
    }

    public long getUpdate_temp() {
        return update_temp;
    }

    public void setUpdate_temp(long update_temp) {
        this.update_temp = update_temp;
    }
}
