/*
 * Response model for one language template: code, msg, and data holding langid, langtype, the
 * labelv version and a label object of key-to-text entries.
 */
package com.zalmevel.app.businesskit.module.language.model;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class LanguageDataBean implements Serializable {

    public int code;
    public LanguageData data;
    public String msg;

    public class LanguageData implements Serializable {

        public String langid;
        public String langtype;
        public String labelv;
        public JsonObject label;
    }
}
