/*
 * Holds one message as strings plus nested Parcelable parts, and copies it across Android Parcel
 * boundaries. writeToParcel and readFromParcel walk the same fixed field order. The Parcel
 * constructor, reached through CREATOR, delegates to readFromParcel, so building a new object and
 * refilling an existing one share one decoding path. Nested parts such as dt, scc, rmsg, ref, sys
 * and tk carry their own parcel code. senderIsMe compares the sender ids with the logged-in ids
 * read through SharedPreferencesUtil.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息的实体定义
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class Msg implements Parcelable {


    // ver, guid, cnt, idx and type start as "1", "0", "0", "0" and "1" only for objects built with
    // the no-arg constructor. readFromParcel overwrites them with the written values, which may be
    // null.
    private String ver = "1";//消息协议版本
    private String guid = "0";//全局消息id
    private String cnt = "0";//组合消息总条数(总页数)
    private String idx = "0";//当前索引(页)
    private String type = "1";//类型
    private String typeBak;//替换类型
    private String suid;//发送人uid
    private String scid;//发送人cid
    private String sname; //发送人sname

    private String cm;
    private String entityTempUpsParam;

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    private String em;

    // The Cc accessors read and write the field scc, so search for scc, not cc, when tracing where
    // this list is parcelled and read back.
    public List<MsgDataCcValue> getCc() {
        return scc;
    }

    public void setCc(List<MsgDataCcValue> scc) {
        this.scc = scc;
    }

    private List<MsgDataCcValue> scc;


    private TkId tk;
    private String tf;  //消息标识
    private ArrayList<MsgDataValue> dt; //发送的数据；
    private String LocalPath;//本地路径保存
    private String display;
    // td is declared Object, but writeToParcel casts it to Parcelable. It must be null or a
    // Parcelable when the message is parcelled, or the cast throws ClassCastException there.
    private Object td;//封装模板信息；


    private SysDataValue sys;
    private Rmsg rmsg;//被回复消息
    private Rmsg ref;

    private String oid; //操作对象原子信息
    private String ext; //附加协议

    private String mid;//file服务器存储ID
    // Like ver and type, the "1" default holds only until readFromParcel replaces it.
    private String dev = "1";

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeBak() {
        return typeBak;
    }

    public void setTypeBak(String typeBak) {
        this.typeBak = typeBak;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public ArrayList<MsgDataValue> getDt() {
        return dt;
    }

    public void setDt(ArrayList<MsgDataValue> dt) {
        this.dt = dt;
    }

    public Object getTd() {
        return td;
    }

    public void setTd(Object td) {
        this.td = td;
    }

    public SysDataValue getSys() {
        return sys;
    }

    public void setSys(SysDataValue sys) {
        this.sys = sys;
    }

    public String getLocalPath() {
        return LocalPath;
    }

    public void setLocalPath(String localPath) {
        LocalPath = localPath;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }


    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public Rmsg getRmsg() {
        return rmsg;
    }

    public void setRmsg(Rmsg rmsg) {
        this.rmsg = rmsg;
    }

    public Rmsg getRef() {
        return ref;
    }

    public void setRef(Rmsg ref) {
        this.ref = ref;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    // Keeps the declared string defaults; every other field stays null.
    public Msg() {

    }

    // Called by CREATOR. Reading is delegated so the field order is defined once, in
    // readFromParcel.
    protected Msg(Parcel in) {
        readFromParcel(in);
    }

    // Parcel and typed-list readers look up this static CREATOR to rebuild Msg objects, including
    // from a parcelled Msg list. newArray only allocates an empty array of the requested size.
    public static final Creator<Msg> CREATOR = new Creator<Msg>() {
        @Override
        public Msg createFromParcel(Parcel in) {
            return new Msg(in);
        }

        @Override
        public Msg[] newArray(int size) {
            return new Msg[size];
        }
    };

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }


    public String getTf() {
        return tf;
    }

    public void setTf(String tf) {
        this.tf = tf;
    }

    public TkId getTk() {
        return tk;
    }

    public void setTk(TkId tk) {
        this.tk = tk;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getCm() {
        return cm;
    }

    public void setCm(String cm) {
        this.cm = cm;
    }

    public String getEntityTempUpsParam() {
        return entityTempUpsParam;
    }

    public void setEntityTempUpsParam(String entityTempUpsParam) {
        this.entityTempUpsParam = entityTempUpsParam;
    }


    // The write order is the wire format. readFromParcel reads the same 26 values in exactly this
    // order. Adding, removing or moving a field on one side only makes every later field read the
    // wrong slot.
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(ver);
        dest.writeString(guid);
        dest.writeString(cnt);
        dest.writeString(idx);
        dest.writeString(type);
        dest.writeString(typeBak);
        dest.writeString(suid);
        dest.writeString(scid);
        dest.writeString(sname);
        // writeTypedList writes a length prefix, -1 for a null list. A null dt therefore comes
        // back as null, not as an empty list.
        dest.writeTypedList(dt);
        // writeParcelable records the concrete class name before the data, so the read side can
        // find that class's CREATOR even though td is typed Object.
        dest.writeParcelable((Parcelable) td, flags);
        dest.writeParcelable(sys, flags);
        dest.writeString(LocalPath);
        dest.writeString(dev);

        dest.writeString(display);
        dest.writeParcelable(rmsg, flags);
        dest.writeParcelable(ref, flags);
        dest.writeString(oid);
        dest.writeString(ext);
        dest.writeString(mid);
        dest.writeString(tf);
        dest.writeParcelable(tk, flags);
        dest.writeString(entityTempUpsParam);
        dest.writeString(cm);
        dest.writeString(em);
        dest.writeTypedList(scc);
    }

    // Public so an existing instance can be refilled in place. Every field is overwritten,
    // defaults included, so no value from before survives a refill.
    public void readFromParcel(Parcel source) {
        ver = source.readString();
        guid = source.readString();
        cnt = source.readString();
        idx = source.readString();
        type = source.readString();
        typeBak = source.readString();
        suid = source.readString();
        scid = source.readString();
        sname = source.readString();
        // createTypedArrayList builds a new ArrayList through MsgDataValue.CREATOR, or returns
        // null when -1 was written.
        dt = source.createTypedArrayList(MsgDataValue.CREATOR);
        // td's concrete type is unknown here, so Msg's class loader is passed to resolve whatever
        // Parcelable class name was written.
        td =source.readParcelable(Msg.class.getClassLoader());
        sys = source.readParcelable(SysDataValue.class.getClassLoader());
        LocalPath = source.readString();
        dev = source.readString();
        display = source.readString();
        rmsg = source.readParcelable(Rmsg.class.getClassLoader());
        ref = source.readParcelable(Rmsg.class.getClassLoader());
        oid = source.readString();
        ext = source.readString();
        mid = source.readString();
        tf = source.readString();
        tk = source.readParcelable(TkId.class.getClassLoader());
        entityTempUpsParam = source.readString();
        cm = source.readString();
        em = source.readString();
        scc = source.createTypedArrayList(MsgDataCcValue.CREATOR);
    }

    // True only when both scid and suid equal the stored login cid and uid; a match on uid alone
    // is not enough. TextUtils.equals treats two nulls as equal, so a message with null scid and
    // suid matches when both stored login values are also null.
    public boolean senderIsMe(){
        return TextUtils.equals(scid, SharedPreferencesUtil.getLoginCid())
                &&  TextUtils.equals(suid, SharedPreferencesUtil.getLoginUid());
    }
}
