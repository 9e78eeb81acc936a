/*
 * Response of the i18n template request, made of a code, a message and a data object that nests
 * the template map one level deeper.
 */
package com.zalmevel.app.imlib.i18n;

/** (written from its callers) */
public class GetI18nResult {
    public int code;
    public String msg;
    public I18nResultData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public I18nResultData getData() {
        return data;
    }

    public void setData(I18nResultData data) {
        this.data = data;
    }


    /** The templates, key to text. */
    public static class I18nResultData {
        /**
         * The templates are reached as getData().getData(). Either level stays null when the
         * response does not set it.
         */
        public java.util.HashMap<String, String> data;

        public java.util.HashMap<String, String> getData() {
            return data;
        }
    }
}
