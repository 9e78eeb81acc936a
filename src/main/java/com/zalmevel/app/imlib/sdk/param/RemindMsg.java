/*
 * Models a push reminder message and turns its JSON text into a RemindDataValue. The instance
 * fields are only parcelled: the Parcel constructor delegates to readFromParcel, so the layout is
 * defined just by that method and writeToParcel. The static pair does the parsing.
 * getRemindDataValueFromMsg finds the first notify object and hands it to
 * getRemindDataValueFromJSONObject, which maps each key onto the result.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

//push消息提醒
public class RemindMsg implements Parcelable {

    public int op_type;
    public String ver;
    public String dev;
    public String type;
    public String suid;
    public String scid;
    public String sname;
    public ArrayList<DtItem> dt;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.op_type);
        dest.writeString(this.ver);
        dest.writeString(this.dev);
        dest.writeString(this.type);
        dest.writeString(this.suid);
        dest.writeString(this.scid);
        dest.writeString(this.sname);
        // dt is written last as a typed list and read back with DtItem.CREATOR, so its place after
        // sname must match on both sides.
        dest.writeTypedList(this.dt);
    }

    public void readFromParcel(Parcel source) {
        this.op_type = source.readInt();
        this.ver = source.readString();
        this.dev = source.readString();
        this.type = source.readString();
        this.suid = source.readString();
        this.scid = source.readString();
        this.sname = source.readString();
        this.dt = source.createTypedArrayList(DtItem.CREATOR);
    }

    public RemindMsg() {
    }

    protected RemindMsg(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<RemindMsg> CREATOR = new Creator<RemindMsg>() {
        @Override
        public RemindMsg createFromParcel(Parcel source) {
            return new RemindMsg(source);
        }

        @Override
        public RemindMsg[] newArray(int size) {
            return new RemindMsg[size];
        }
    };

    /**
     * Returns null unless content is valid JSON whose dt array starts with an object that contains
     * a notify object. Any parse exception is printed and swallowed. Only element 0 is used: for
     * {"dt":[{"notify":{"id":"a"}},{}]} the result has id "a" and the second element is ignored.
     */
    public static RemindDataValue getRemindDataValueFromMsg(String content) {
        RemindDataValue value = null;
        try {
            JSONObject json = new JSONObject(content);
            JSONArray array = json.optJSONArray("dt");
            if (array != null && array.length() > 0) {
                JSONObject obj = array.optJSONObject(0);
                if (obj != null) {
                    // If notify is absent, obj becomes null and the helper returns null, so no
                    // partly filled value is produced.
                    obj = obj.optJSONObject("notify");
                    value = getRemindDataValueFromJSONObject(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Missing keys fall back to the defaults of optInt (0) and optString instead of throwing, so
     * only a null obj gives a null result.
     */
    public static RemindDataValue getRemindDataValueFromJSONObject(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        RemindDataValue value = new RemindDataValue();
        value.id = obj.optString("id");
        value.pa = obj.optInt("pa");

        // ps may arrive as a string or as an object. A non-empty optString result is stored first.
        // Only when that result is empty is the object form serialized to text. If neither
        // applies, ps stays null.
        String	psStr = obj.optString("ps");
        JSONObject psObj = obj.optJSONObject("ps");
        if (!TextUtils.isEmpty(psStr)) {
            value.ps = psStr;
        } else if (psObj != null) {
            value.ps = psObj.toString();
        }

        value.ha = obj.optInt("ha");
        value.hs = obj.optString("hs");
        value.v = obj.optInt("v");
        value.s = obj.optInt("s");
        value.sa = obj.optInt("sa");
        // push is always created, even when there is no push key, so callers can read value.push
        // without a null check. Its t and d may still be null.
        value.push = new RemindPush();

        JSONObject pushObj = obj.optJSONObject("push");
        if (pushObj != null) {
            // A JSON object is mapped onto a PushItem by Gson. A bare string is wrapped in a new
            // PushItem and stored in its v field. Any other type, or a missing key, leaves t null.
            // d below follows the same rule.
            Object t = pushObj.opt("t");
            if (t instanceof JSONObject) {
                value.push.t = GsonUtil.getObject(t.toString(), PushItem.class);
            } else if (t instanceof String) {
                value.push.t = new PushItem();
                value.push.t.v = (String) t;
            }


            Object d = pushObj.opt("d");
            if (d instanceof JSONObject) {
                value.push.d = GsonUtil.getObject(d.toString(), PushItem.class);
            } else if (d instanceof String) {
                value.push.d = new PushItem();
                value.push.d.v = (String) d;
            }
        }

        value.type = obj.optInt("type");
        value.op_type = obj.optInt("op_type");
        value.etype = obj.optString("etype");
        value.me = obj.optString("me");
        value.content = obj.optString("content");
        value.method = obj.optString("method");
        return value;
    }
}
