/*
 * Parcelable holder for the dynamic rules a page returns: a list of Rules plus a rule URL, filled
 * by Gson from the page payload and passed between screens in a Bundle.
 */
package com.zalmevel.app.web.command.grouprule;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.Rules;

import java.util.ArrayList;

public class JsApiRules implements Parcelable {
    public ArrayList<Rules> rule;
    public String ruleUrl;

    public static final Creator<JsApiRules> CREATOR = new Creator<JsApiRules>() {
        @Override
        public JsApiRules createFromParcel(Parcel source) {
            return new JsApiRules(source);
        }

        @Override
        public JsApiRules[] newArray(int size) {
            return new JsApiRules[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // The write order (list, then URL) must match the read order in the Parcel constructor and
        // in readFromParcel; changing one without the others shifts the fields.
        dest.writeTypedList(this.rule);
        dest.writeString(this.ruleUrl);
    }


    /**
     * Refills an existing instance from a parcel written by writeToParcel, reading in the same
     * order as the Parcel constructor.
     */
    public void readFromParcel(Parcel source) {
        this.rule = source.createTypedArrayList(Rules.CREATOR);
        this.ruleUrl = source.readString();
    }

    /**
     * Leaves both fields null until they are assigned.
     */
    public JsApiRules() {

    }

    protected JsApiRules(Parcel parcel) {
        this.rule = parcel.createTypedArrayList(Rules.CREATOR);
        this.ruleUrl = parcel.readString();
    }
}
