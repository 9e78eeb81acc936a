/*
 * Parcelable settings holder with a session type, a list of message type ids, a ws url and two
 * watermark flags, plus four status fields. The setters for the status fields take raw integers
 * and normalize them: setNotDisturb to a SysDisturbType value, setSetTop to 0, 1 or 2, and
 * setEnable and setAutoClear to booleans. Only the first five fields go through the parcel; the
 * status fields are absent from it.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SysInfo implements Parcelable {
    // 会话类型
    public String gtype;
    /**
     * 消息类型，数组
     * 0：即时消息(普通)
     * 1：公告消息
     * 2：系统消息
     * 3.用户通知
     * 4.消息提醒
     * 5.第三方消息
     * 6.字数申请消息
     * 7.自动拉入群聊消息
     * 8.会话设置置顶、免打扰
     * 9.通行码（APP-APP头像互访）消息
     * 10.域账号多点登录消息
     * 11.置顶消息、公告
     * 12.积极使用-系统公告消息
     * 13.子账号变动消息
     */
    public List<Integer> typeIds;
    /**
     * ws地址
     */
    public String url;
    /**
     * 电子水印配置，0不展示，1展示
     */
    public int avoid;
    /**
     * 消息防水印标识,0不防,1防
     */
    public int defmark = -1;

    /**
     * Leaves defmark at -1, outside its documented 0 and 1, until it is assigned or read from a
     * parcel.
     */
    public SysInfo() {
    }

    /**
     * 免打扰状态，默认： com.zalmevel.app.imlib.domain.SysDisturbType.DISTURB
     */
    private int disturbStatus = SysDisturbType.DISTURB;
    /**
     * 置顶状态，默认：0
     */
    private int topStatus = 0;
    /**
     * 页面切换、钉钉免登是否启用，0启用，其他关闭
     */
    private boolean isEnable = true;
    /**
     * 消息气泡消失时，是否自动撤销消息，1自动，0不动
     */
    private boolean isAutoClear = false;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes gtype, typeIds, url, avoid and defmark. disturbStatus, topStatus, isEnable and
        // isAutoClear are not written, so an unparceled copy holds their initializer values.
        dest.writeString(this.gtype);
        dest.writeList(this.typeIds);
        dest.writeString(this.url);
        dest.writeInt(this.avoid);
        dest.writeInt(this.defmark);
    }

    public void readFromParcel(Parcel source) {
        this.gtype = source.readString();
        // readList adds into the list it is given, so a fresh ArrayList is created before each
        // read.
        this.typeIds = new ArrayList<>();
        source.readList(typeIds, Integer.class.getClassLoader());
        this.url = source.readString();
        this.avoid = source.readInt();
        this.defmark = source.readInt();
    }

    protected SysInfo(Parcel in) {
        // Same sequence as readFromParcel, kept inline; edit both together.
        this.gtype = in.readString();
        this.typeIds = new ArrayList<>();
        in.readList(typeIds, Integer.class.getClassLoader());
        this.url = in.readString();
        this.avoid = in.readInt();
        this.defmark = in.readInt();
    }

    public static final Parcelable.Creator<SysInfo> CREATOR = new Parcelable.Creator<SysInfo>() {
        @Override
        public SysInfo createFromParcel(Parcel source) {
            return new SysInfo(source);
        }

        @Override
        public SysInfo[] newArray(int size) {
            return new SysInfo[size];
        }
    };

    public boolean isEnable() {
        return isEnable;
    }

    public boolean isAutoClear() {
        return isAutoClear;
    }

    /**
     * Only 1 and 2 are kept; any other input, such as 5 or -1, becomes SysDisturbType.DISTURB (0).
     */
    public void setNotDisturb(int disturbStatus) {
        // 全部接收
        if (Objects.equals(1, disturbStatus)) {
            this.disturbStatus = SysDisturbType.ALL_DISTURB;
        }
        // 拒绝接收
        else if (Objects.equals(2, disturbStatus)) {
            this.disturbStatus = SysDisturbType.NOT_DISTURB;
        } else {
            this.disturbStatus = SysDisturbType.DISTURB;
        }
    }

    /**
     * Stores 1 or 2 as given and maps every other value to 0; for example, 3 becomes 0.
     */
    public void setSetTop(int setTopStatus) {
        // 设置置顶
        if (Objects.equals(1, setTopStatus)) {
            this.topStatus = 1;
        }
        // 取消置顶
        else if (Objects.equals(2, setTopStatus)) {
            this.topStatus = 2;
        } else {
            this.topStatus = 0;
        }
    }

    public int getTopStatus() {
        return topStatus;
    }

    /**
     * Inverted mapping: input 0 sets isEnable true, and any other number sets it false.
     */
    public void setEnable(int enable) {
        this.isEnable = Objects.equals(0, enable);
    }

    public void setAutoClear(int autoClear) {
        // Only input 1 turns it on; 0, 2 or anything else gives false.
        this.isAutoClear = Objects.equals(1, autoClear);
    }

    public int getDisturbStatus() {
        return disturbStatus;
    }

}
