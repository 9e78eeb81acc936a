/*
 * Groups a member id, an int type and a cid string into one plain value, set through the
 * three-argument constructor and changeable afterwards through setters; it has no no-argument
 * constructor and is not Parcelable.
 */
package com.zalmevel.app.imlib.model;

public class MemberDetail {
    String detailMemberId;
    int detailType;
    String detailCid;

    public String getDetailMemberId() {
        return detailMemberId;
    }

    public void setDetailMemberId(String detailMemberId) {
        this.detailMemberId = detailMemberId;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public MemberDetail(String detailMemberId, int detailType, String detailCid) {
        this.detailMemberId = detailMemberId;
        this.detailType = detailType;
        this.detailCid = detailCid;
    }

    public String getDetailCid() {
        return detailCid;
    }

    public void setDetailCid(String detailCid) {
        this.detailCid = detailCid;
    }
}
