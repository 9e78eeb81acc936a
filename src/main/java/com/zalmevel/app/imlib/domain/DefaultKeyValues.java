/*
 * Gson-mapped holder: the JSON key "default", a Java keyword, maps to defaultX through
 * @SerializedName, while i18n and id18n map by their field names; the accessors only get and set.
 */
package com.zalmevel.app.imlib.domain;

import com.google.gson.annotations.SerializedName;

public class DefaultKeyValues {

    @SerializedName("default")
    private I18NKeyValues defaultX;
    private String i18n;
    private String id18n;

    public I18NKeyValues getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(I18NKeyValues defaultX) {
        this.defaultX = defaultX;
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public String getId18n() {
        return id18n;
    }

    public void setId18n(String id18n) {
        this.id18n = id18n;
    }
}
