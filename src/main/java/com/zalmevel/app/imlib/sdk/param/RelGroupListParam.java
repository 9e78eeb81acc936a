/*
 * Builds and parcels a request parameter that describes one conversation source, a view selector,
 * two masks and paging. buildRelGroupListParam derives the source from a ChatTarget and the
 * logged-in account. The three parcel methods share one field order that differs from the
 * declaration order: source, mask, emask, page, sview.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.RelInfoSource;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

public class RelGroupListParam implements Parcelable {

    public RelInfoSource source;
    public int sview;
    public int mask;  // 0.mask默认为0
    public int emask;
    public PageData page;

    /**
     * Creates page here so the builder can write page.num straight away.
     */
    public RelGroupListParam() {
        this.page = new PageData();
    }

    public static RelGroupListParam buildRelGroupListParam(int sview, ChatTarget target, int num) {
        RelGroupListParam param = new RelGroupListParam();
        RelInfoSource source = new RelInfoSource();
        // flag is 1 for GROUP, 0 for PRIVATE or HELPER, and 3 for any other conversation type. For
        // example, a HELPER target gets flag 0 and takes the else branch below.
        source.flag = target.getConversationType() == ConversationType.GROUP ? 1 : ((target.getConversationType() == ConversationType.PRIVATE || target.getConversationType() == ConversationType.HELPER) ? 0 : 3);
        // A group target is identified only by group_id. Every other type, including those flagged
        // 3, gets user from the stored login cid and uid, and tuser from the target's cid and uid.
        if (target.getConversationType() == ConversationType.GROUP) {
            source.group_id = target.getGroupId();
        } else {
            source.user = new SimpleUser(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid());
            source.tuser = new SimpleUser(target.getCid(), target.getUid());
        }
        // emask is not set here, so it keeps its int default of 0 and is parcelled as 0.
        param.source = source;
        param.mask = 0;
        param.page.num = num;
        param.sview = sview;
        return param;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.source, flags);
        dest.writeInt(this.mask);
        dest.writeInt(this.emask);
        dest.writeParcelable(this.page, flags);
        dest.writeInt(this.sview);
    }

    public void readFromParcel(Parcel source) {
        this.source = source.readParcelable(RelInfoSource.class.getClassLoader());
        this.mask = source.readInt();
        this.emask = source.readInt();
        this.page = source.readParcelable(PageData.class.getClassLoader());
        this.sview = source.readInt();
    }

    /**
     * Mirrors readFromParcel rather than calling it, so this constructor, readFromParcel and
     * writeToParcel must change together.
     */
    protected RelGroupListParam(Parcel in) {
        this.source = in.readParcelable(RelInfoSource.class.getClassLoader());
        this.mask = in.readInt();
        this.emask = in.readInt();
        this.page = in.readParcelable(PageData.class.getClassLoader());
        this.sview = in.readInt();
    }

    public static final Creator<RelGroupListParam> CREATOR = new Creator<RelGroupListParam>() {
        @Override
        public RelGroupListParam createFromParcel(Parcel source) {
            return new RelGroupListParam(source);
        }

        @Override
        public RelGroupListParam[] newArray(int size) {
            return new RelGroupListParam[size];
        }
    };
}
