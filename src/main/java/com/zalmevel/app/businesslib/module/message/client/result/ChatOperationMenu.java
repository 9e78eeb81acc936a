/*
 * Describes one chat operation menu entry, which can be read from JSON and passed between Android
 * components as a Parcelable. The outer class and its nested LinkLocal each write their fields to
 * a Parcel in a fixed order. Each reads them back in that same order, through both readFromParcel
 * and the Parcel constructor that CREATOR calls. The menu embeds its LinkLocal in its own parcel
 * with writeParcelable. A parcelled copy comes back intact only while the write order and the two
 * read orders of each class match.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.zalmevel.app.util.utils.LongIdGenerator;

public class ChatOperationMenu implements Parcelable {

    private String menuSign;
    private String id;
    private String name;
    private String icon;
    private int func;
    private int attr;
    private String linkUrl;
    private LinkLocal linkLocal;
    private int showOrder;

    /**
     * A menu built in code gets its id from LongIdGenerator's generate(), stored as a decimal
     * string. name, icon, both link fields and menuSign stay null until they are set.
     */
    public ChatOperationMenu(final int func, final int attr, final int showOrder) {
        this.id = String.valueOf(LongIdGenerator.getInstance().generate());
        this.func = func;
        this.attr = attr;
        this.showOrder = showOrder;
    }


    public String getMenuSign() {
        return menuSign;
    }

    public void setMenuSign(String menuSign) {
        this.menuSign = menuSign;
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

    public int getAttr() {
        return attr;
    }

    public void setAttr(int attr) {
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

    public void setShowOrder(final int showOrder) {
        this.showOrder = showOrder;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // menuSign is written first, so it is kept in any copy that went through a Parcel.
        dest.writeString(this.menuSign);
        // The remaining fields follow in the order that readFromParcel and the Parcel constructor
        // read them. A new field must be added at the same position in all three places.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.func);
        dest.writeInt(this.attr);
        dest.writeString(this.linkUrl);
        // writeParcelable records the class name along with the data and accepts a null linkLocal,
        // which reads back as null.
        dest.writeParcelable(this.linkLocal, flags);
        dest.writeInt(this.showOrder);
    }

    /**
     * Refills this existing instance from a Parcel, in writeToParcel's order. The Parcel must be
     * positioned at the start of this object's data.
     */
    public void readFromParcel(Parcel source) {
        this.menuSign = source.readString();
        this.id = source.readString();
        this.name = source.readString();
        this.icon = source.readString();
        this.func = source.readInt();
        this.attr = source.readInt();
        this.linkUrl = source.readString();
        // LinkLocal's class loader is passed so the nested object can be rebuilt from the class
        // name written with it.
        this.linkLocal = source.readParcelable(LinkLocal.class.getClassLoader());
        this.showOrder = source.readInt();
    }

    /**
     * This constructor assigns no id, so id stays null until setId is called or a parse fills it.
     */
    public ChatOperationMenu() {
    }

    /**
     * Reads fields in exactly the order that writeToParcel writes them. CREATOR calls this
     * constructor to rebuild a menu.
     */
    protected ChatOperationMenu(Parcel in) {
        this.menuSign = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.func = in.readInt();
        this.attr = in.readInt();
        this.linkUrl = in.readString();
        this.linkLocal = in.readParcelable(LinkLocal.class.getClassLoader());
        this.showOrder = in.readInt();
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to create instances from a
     * Parcel.
     */
    public static final Creator<ChatOperationMenu> CREATOR = new Creator<ChatOperationMenu>() {
        @Override
        public ChatOperationMenu createFromParcel(Parcel source) {
            return new ChatOperationMenu(source);
        }

        @Override
        public ChatOperationMenu[] newArray(int size) {
            return new ChatOperationMenu[size];
        }
    };

    /**
     * Holds only string fields. SerializedName maps the lowercase JSON keys localid, zipfile,
     * minversion, indexpage and baseurl, while version and param are read under their field names.
     */
    public static class LinkLocal implements Parcelable {
        @SerializedName("localid")
        private String localId;
        @SerializedName("zipfile")
        private String zipFile;
        private String version;
        @SerializedName("minversion")
        private String minVersion;
        @SerializedName("indexpage")
        private String indexPage;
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match both readFromParcel and the Parcel constructor below.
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

        /**
         * Mirrors the write order in writeToParcel. CREATOR calls this constructor.
         */
        protected LinkLocal(Parcel in) {
            this.localId = in.readString();
            this.zipFile = in.readString();
            this.version = in.readString();
            this.minVersion = in.readString();
            this.indexPage = in.readString();
            this.param = in.readString();
            this.baseUrl = in.readString();
        }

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
