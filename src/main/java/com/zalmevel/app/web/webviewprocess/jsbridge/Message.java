/*
 * Holds one bridge message and converts it to and from the JSON objects exchanged with the page.
 * BridgeWebView builds messages with the setters, serialises them with toJson before dispatching,
 * and parses the page's queue with toArrayList. A message carrying responseId is an answer;
 * otherwise handlerName, data and callbackId describe a call.
 */
package com.zalmevel.app.web.webviewprocess.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message between the page and the app: a call (handlerName, data, callbackId) or an answer
 * (responseId, responseData).
 */
public class Message {

    private static final String CALLBACK_ID_STR = "callbackId";
    private static final String RESPONSE_ID_STR = "responseId";
    private static final String RESPONSE_DATA_STR = "responseData";
    private static final String DATA_STR = "data";
    private static final String HANDLER_NAME_STR = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value stores no key, so unset fields are left out of
            // the JSON.
            json.put(CALLBACK_ID_STR, callbackId);
            json.put(DATA_STR, data);
            json.put(HANDLER_NAME_STR, handlerName);
            json.put(RESPONSE_DATA_STR, responseData);
            json.put(RESPONSE_ID_STR, responseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static Message fromJson(JSONObject json) {
        Message m = new Message();
        // Keys that the JSON lacks stay null, which BridgeWebView treats as no handler name, no
        // answer wanted, and so on.
        m.setHandlerName(json.has(HANDLER_NAME_STR) ? json.optString(HANDLER_NAME_STR) : null);
        m.setCallbackId(json.has(CALLBACK_ID_STR) ? json.optString(CALLBACK_ID_STR) : null);
        m.setResponseData(json.has(RESPONSE_DATA_STR) ? json.optString(RESPONSE_DATA_STR) : null);
        m.setResponseId(json.has(RESPONSE_ID_STR) ? json.optString(RESPONSE_ID_STR) : null);
        m.setData(json.has(DATA_STR) ? json.optString(DATA_STR) : null);
        return m;
    }

    public static Message toObject(String jsonStr) {
        try {
            return fromJson(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse failure yields an empty message rather than null.
        return new Message();
    }

    public static List<Message> toArrayList(String jsonStr) {
        List<Message> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
