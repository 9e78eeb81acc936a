/*
 * Model for one entry in a message's operation menu: a display name, a remote or local icon, an
 * operation code, attribute type codes, and optional link or local package data. Entries sort by
 * showOrder through compareTo, and getIconUri resolves whichever icon source is set. Both the menu
 * and its nested LinkLocal are Parcelable: the Parcel constructor and readFromParcel read fields
 * in exactly the order writeToParcel writes them, so adding a field means editing all three
 * together. onSelected does nothing here; a subclass can override it.
 */
package com.zalmevel.app.imkit.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import java.util.Arrays;

public class MessageOperationMenu implements Comparable<MessageOperationMenu>, Parcelable {

    /**
     * Type codes kept as strings, the same element type as the attr array.
     */
    public static final String ATTR_TYPE_TXT = "1";
    public static final String ATTR_TYPE_IMG = "2";
    public static final String ATTR_TYPE_MEDIA = "3";
    public static final String ATTR_TYPE_FILE = "4";
    public static final String ATTR_TYPE_ENTITY_DOCUMENT = "7";
    public static final String ATTR_TYPE_ENTITY_FOLD = "8";
    /**
     * Operation codes of the kind stored in func; built-in actions are negative while OPEN_LINK is
     * 1, and COMPLAINT and HIDE both equal -101, so a comparison on func treats them as the same
     * value.
     */
    public static final int MESSAGE_OPERATION_COMPLAINT = -101;
    public static final int MESSAGE_OPERATION_FUNC_OPEN_LINK = 1;
    public static final int MESSAGE_OPERATION_FUNC_COPY = -1;
    public static final int MESSAGE_OPERATION_FUNC_TRANSMIT = -2;
    public static final int MESSAGE_OPERATION_FUNC_REPLY = -3;
    public static final int MESSAGE_OPERATION_FUNC_CITE = -4;
    public static final int MESSAGE_OPERATION_FUNC_ATTENTION = -5;
    public static final int MESSAGE_OPERATION_FUNC_TODO = -6;
    public static final int MESSAGE_OPERATION_FUNC_REVOKE = -7;
    public static final int MESSAGE_OPERATION_FUNC_DELETE = -8;
    public static final int MESSAGE_OPERATION_FUNC_SELECT_ALL = -100;
    public static final int MESSAGE_OPERATION_FUNC_MULTIPLE = -9;
    public static final int MESSAGE_OPERATION_FUNC_ARRANGE = -10;
    public static final int MESSAGE_OPERATION_FUNC_MEMO = -11;
    public static final int MESSAGE_OPERATION_FUNC_SHARE = -12;
    public static final int MESSAGE_OPERATION_FUNC_ARRIVED = -13;
    public static final int MESSAGE_OPERATION_FUNC_EXPRESSION = -14;
    public static final int MESSAGE_OPERATION_FUNC_TRANS_WORD = -15;
    public static final int MESSAGE_OPERATION_FUNC_RETRY = -16;
    public static final int MESSAGE_OPERATION_FUNC_TOPIC = -17;
    public static final int MESSAGE_OPERATION_FUNC_TOP = -18;
    public static final int MESSAGE_OPERATION_FUNC_TRANSLATE = -19;
    public static final int MESSAGE_OPERATION_FUNC_LATER_DEAL = -20;
    public static final int MESSAGE_OPERATION_FUNC_EMOJI_REPLY = -21;
    public static final int MESSAGE_OPERATION_FUNC_ADD_ANSWER = -22;
    public static final int MESSAGE_OPERATION_FUNC_TRANS_TO_COLLABORATIVE_DOCUMENT = -23;
    public static final int MESSAGE_OPERATION_FUNC_HIDE = -101;

    /**
     * Parcelable factory; createFromParcel goes through the protected Parcel constructor below.
     */
    public static final Creator<MessageOperationMenu> CREATOR = new Creator<MessageOperationMenu>() {
        @Override
        public MessageOperationMenu createFromParcel(Parcel source) {
            return new MessageOperationMenu(source);
        }

        @Override
        public MessageOperationMenu[] newArray(int size) {
            return new MessageOperationMenu[size];
        }
    };
    private String id;
    private String name;
    /**
     * Remote icon key, passed through NewAPIConst.getPhotoUrl by getIconUri; when non-empty it
     * wins over localIcon.
     */
    private String icon;
    /**
     * Resource id of a bundled icon; 0 means none.
     */
    private int localIcon;
    private int func;
    private String[] attr;
    private String linkUrl; //跳转的链接
    /**
     * Extra local package data, carried through the parcel as a nested Parcelable.
     */
    private LinkLocal linkLocal;
    /**
     * Sort key read by compareTo; lower values come first.
     */
    private int showOrder;
    private String menuSign;
    private String menuCode;


    /**
     * Constructor for a locally defined entry: the icon comes from a resource id, while id, attr,
     * the link fields, menuSign and menuCode stay null.
     */
    public MessageOperationMenu(String name, int localIcon, int func, int showOrder) {
        this.name = name;
        this.localIcon = localIcon;
        this.func = func;
        this.showOrder = showOrder;
    }

    /**
     * Constructor for a server-defined entry: the icon is a remote key and localIcon stays 0, so
     * getIconUri can only use that key.
     */
    public MessageOperationMenu(String id, String name, String icon, int func, String[] attr, String linkUrl, int showOrder) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.func = func;
        this.attr = attr;
        this.linkUrl = linkUrl;
        this.showOrder = showOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getFunc() {
        return func;
    }

    public void setFunc(int func) {
        this.func = func;
    }

    public String getMenuSign() {
        return menuSign;
    }

    public void setMenuSign(String menuSign) {
        this.menuSign = menuSign;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show up in this
     * object.
     */
    public String[] getAttr() {
        return attr;
    }

    public void setAttr(String[] attr) {
        this.attr = attr;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public LinkLocal getLinkLocal() {
        return linkLocal;
    }

    public void setLinkLocal(LinkLocal linkLocal) {
        this.linkLocal = linkLocal;
    }

    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    public int getLocalIcon() {
        return localIcon;
    }

    public void setLocalIcon(int localIcon) {
        this.localIcon = localIcon;
    }

    /**
     * Picks the icon source in order: a non-empty icon key is turned into a URL by
     * NewAPIConst.getPhotoUrl and parsed; otherwise a non-zero localIcon becomes a resource Uri;
     * with neither, an empty Uri is returned rather than null. Example: icon "" and localIcon 0
     * give Uri.parse("").
     */
    public Uri getIconUri() {
        if (!TextUtils.isEmpty(this.icon)) {
            return Uri.parse(NewAPIConst.getPhotoUrl(this.icon));
        } else if (this.localIcon != 0) {
            return ResourcesUtils.resourceIdToUri(this.localIcon);
        }
        return Uri.parse("");
    }

    /**
     * Empty hook taking the message; a subclass can override it to act when the entry is chosen.
     */
    public void onSelected(UIMessage uiMessage) {
    }

    /**
     * Ascending by showOrder: entries with orders 3 and 5 compare as -1, so 3 comes first; a null
     * argument counts as equal instead of throwing.
     */
    @Override
    public int compareTo(MessageOperationMenu menu) {
        if (menu == null) {
            return 0;
        }
        if (this.showOrder > menu.getShowOrder()) {
            return 1;
        } else if (this.showOrder < menu.getShowOrder()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format; attr goes as a string array and linkLocal as a nested
     * Parcelable, and both may be null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.localIcon);
        dest.writeInt(this.func);
        dest.writeStringArray(this.attr);
        dest.writeString(this.linkUrl);
        dest.writeParcelable(this.linkLocal, flags);
        dest.writeInt(this.showOrder);
        dest.writeString(this.menuSign);
        dest.writeString(this.menuCode);
    }

    /**
     * Refills an existing object from a parcel, reading in the same order as the Parcel
     * constructor.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.name = source.readString();
        this.icon = source.readString();
        this.localIcon = source.readInt();
        this.func = source.readInt();
        this.attr = source.createStringArray();
        this.linkUrl = source.readString();
        // LinkLocal's class loader is passed so the nested object can be rebuilt through its
        // CREATOR.
        this.linkLocal = source.readParcelable(LinkLocal.class.getClassLoader());
        this.showOrder = source.readInt();
        this.menuSign = source.readString();
        this.menuCode = source.readString();
    }

    /**
     * Leaves every field at its default; with localIcon 0 and icon null, getIconUri returns an
     * empty Uri until one of them is set.
     */
    public MessageOperationMenu() {
    }

    /**
     * Must read field for field in writeToParcel's order; a single mismatch shifts every later
     * value.
     */
    protected MessageOperationMenu(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.localIcon = in.readInt();
        this.func = in.readInt();
        this.attr = in.createStringArray();
        this.linkUrl = in.readString();
        this.linkLocal = in.readParcelable(LinkLocal.class.getClassLoader());
        this.showOrder = in.readInt();
        this.menuSign = in.readString();
        this.menuCode = in.readString();
    }

    /**
     * Debug text of all fields; attr goes through Arrays.toString so its elements show instead of
     * an array reference.
     */
    @Override
    public String toString() {
        return "MessageOperationMenu{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", localIcon=" + localIcon +
                ", func=" + func +
                ", attr=" + Arrays.toString(attr) +
                ", linkUrl='" + linkUrl + '\'' +
                ", linkLocal=" + linkLocal +
                ", showOrder=" + showOrder +
                ",menuSign=" + menuSign +
                ",menuCode=" + menuCode +
                '}';
    }

    public static class LinkLocal implements Parcelable {
        @SerializedName("localid")
        private String localId;//本地id

        @SerializedName("zipfile")
        private String zipFile;//zip包id[获取key portal请求ids]

        private String version;//当前版本

        @SerializedName("minversion")
        private String minVersion;//最小版本

        @SerializedName("indexpage")
        private String indexPage;//indexpage：为h5启动页面（首页）

        private String param;

        @SerializedName("baseurl")
        private String baseUrl;

        public String getLocalId() {
            return localId;
        }

        public void setLocalId(String localId) {
            this.localId = localId;
        }

        public String getZipFile() {
            return zipFile;
        }

        public void setZipFile(String zipFile) {
            this.zipFile = zipFile;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getMinVersion() {
            return minVersion;
        }

        public void setMinVersion(String minVersion) {
            this.minVersion = minVersion;
        }

        public String getIndexPage() {
            return indexPage;
        }

        public void setIndexPage(String indexPage) {
            this.indexPage = indexPage;
        }

        public String getParam() {
            return param;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Seven strings, written in the order the Parcel constructor and readFromParcel read them
         * back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.localId);
            dest.writeString(this.zipFile);
            dest.writeString(this.version);
            dest.writeString(this.minVersion);
            dest.writeString(this.indexPage);
            dest.writeString(this.param);
            dest.writeString(this.baseUrl);
        }

        public void readFromParcel(Parcel source) {
            this.localId = source.readString();
            this.zipFile = source.readString();
            this.version = source.readString();
            this.minVersion = source.readString();
            this.indexPage = source.readString();
            this.param = source.readString();
            this.baseUrl = source.readString();
        }

        public LinkLocal() {
        }

        protected LinkLocal(Parcel in) {
            this.localId = in.readString();
            this.zipFile = in.readString();
            this.version = in.readString();
            this.minVersion = in.readString();
            this.indexPage = in.readString();
            this.param = in.readString();
            this.baseUrl = in.readString();
        }

        /**
         * Factory used when the outer class reads a LinkLocal through readParcelable.
         */
        public static final Parcelable.Creator<LinkLocal> CREATOR = new Parcelable.Creator<LinkLocal>() {
            @Override
            public LinkLocal createFromParcel(Parcel source) {
                return new LinkLocal(source);
            }

            @Override
            public LinkLocal[] newArray(int size) {
                return new LinkLocal[size];
            }
        };
    }
}
