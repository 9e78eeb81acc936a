package com.zalmevel.app.util.js;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result objects of the JS API bridge: {"errCode": 0, "errMsg": "ok"} on success, a non-zero
 * errCode with a message on failure, -2 when the user cancelled.
 */
public class AppJsonUtils {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_CANCEL = -2;

    private static JSONObject create(int code, Object msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("errCode", code);
            object.put("errMsg", msg == null ? "" : msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject getSuccessObject() {
        return create(CODE_SUCCESS, "ok");
    }

    public static JSONObject getErrorObject() {
        return create(CODE_ERROR, "fail");
    }

    public static JSONObject getErrorObject(int code) {
        return create(code, "fail");
    }

    public static JSONObject getErrorObject(String msg) {
        return create(CODE_ERROR, msg);
    }

    public static JSONObject getErrorObject(int code, Object msg) {
        return create(code, msg);
    }

    public static JSONObject getCancelObject() {
        return create(CODE_CANCEL, "cancel");
    }

    /** Success of the JS API name: errMsg "name:ok". */
    public static JSONObject getJsApiSuccessObj(String name) {
        return create(CODE_SUCCESS, name + ":ok");
    }

    /** Cancel of the JS API name: errMsg "name:cancel". */
    public static JSONObject getJsApiCancelObj(String name) {
        return create(CODE_CANCEL, name + ":cancel");
    }
}
