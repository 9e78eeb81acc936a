package com.zalmevel.app.util.thirdlogin.callback;

import org.json.JSONObject;

/**
 * Third-party account info for a web page, as JSON.
 */
public interface ThirdLoginJsCallBack {
    void onSuccess(JSONObject result);

    void onFail(JSONObject error);
}
