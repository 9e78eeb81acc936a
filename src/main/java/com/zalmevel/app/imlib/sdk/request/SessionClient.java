/*
 * Queries and updates chat sessions through the native SDK. The home, page, view, customer and
 * other list methods build small JSON objects keyed api_get_type, view, paging cursor and page
 * size. The status, delete and search methods serialize their param objects with Gson. Every
 * method passes its payload, an SdkOpCode and a name string with the callback to the inherited
 * nativeRequest and returns that boolean. Results come back typed per call, as session lists,
 * search results or a status result.
 */
package com.zalmevel.app.imlib.sdk.request;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.RawMsgAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.RawSearchAdvanceSessionResult;
import com.zalmevel.app.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.app.imlib.callback.result.SetSessionStatusResult;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.SearchMsgItem;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchMessageParam;
import com.zalmevel.app.imlib.sdk.param.SearchSessionParam;
import com.zalmevel.app.imlib.sdk.param.SessionParam;
import com.zalmevel.app.imlib.sdk.param.SetSessionStatusParam;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

import java.util.List;

public class SessionClient extends BaseClient {
    private static class SingletonHolder {
        private static final SessionClient sInstance = new SessionClient();
    }

    public static SessionClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Asks for the first batch of sessions with a payload like {"api_get_type":1}. The log line
     * marks each native call.
     */
    public boolean GetHomeSessionList(int api_get_type, ResultCallback<List<IMSession>> callback) {
        AppLog.d("CONVERSATION", "-------> native get home session");
        JsonObject params = new JsonObject();
        params.addProperty("api_get_type", api_get_type);
        return nativeRequest(params.toString(), SdkOpCode.kOPGetHomeSessionList, "GetHomeSessionList", callback);
    }

    /**
     * Pages onward from last_msgid, for example
     * {"api_get_type":1,"last_msgid":"m9","page_size":20}.
     */
    public boolean GetPageSessionList(int api_get_type, String last_msgid, int page_size, ResultCallback<List<IMSession>> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("api_get_type", api_get_type);
        params.addProperty("last_msgid", last_msgid);
        params.addProperty("page_size", page_size);
        return nativeRequest(params.toString(), SdkOpCode.kOPGetPageSessionList, "GetPageSessionList", callback);
    }

    /**
     * For view 8 with sview 2 the payload is {"api_get_type":1,"view":8,"sview":2}. For any other
     * view, sview is dropped even if it is nonzero.
     */
    public boolean GetHomeViewSessionList(int api_get_type, int view, int sview, ResultCallback<List<IMSession>> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("api_get_type", api_get_type);
        params.addProperty("view", view);
        // only view 8 carries a sub-view
        if (view == 8) {
            params.addProperty("sview", sview);
        }
        return nativeRequest(params.toString(), SdkOpCode.kOPGetHomeViewSessionList, "GetHomeViewSessionList", callback);
    }

    public boolean GetPageViewSessionList(int view, int sview, String last_msgid, int page_size, ResultCallback<List<IMSession>> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("view", view);
        // Same sub-view rule as GetHomeViewSessionList.
        if (view == 8) {
            params.addProperty("sview", sview);
        }
        // The cursor key here is last_msg_id, not last_msgid as in GetPageSessionList, so the two
        // page builders can't share key names.
        params.addProperty("last_msg_id", last_msgid);
        params.addProperty("page_size", page_size);
        return nativeRequest(params.toString(), SdkOpCode.kOPGetPageViewSessionList, "GetPageViewSessionList", callback);
    }

    /**
     * Same payload shape as GetHomeSessionList, sent with the customer-list op code.
     */
    public boolean GetCustomerSessionList(int api_get_type, ResultCallback<List<IMSession>> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("api_get_type", api_get_type);
        return nativeRequest(params.toString(), SdkOpCode.kOPGetCustomerSessionList, "GetCustomerSessionList", callback);
    }

    public boolean GetOtherSessionList(int api_get_type, ResultCallback<List<IMSession>> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("api_get_type", api_get_type);
        return nativeRequest(params.toString(), SdkOpCode.kOPGetOtherSessionList, "GetOtherSessionList", callback);
    }

    /**
     * The whole param is serialized as the payload, and the reply arrives as a
     * SetSessionStatusResult.
     */
    public boolean SetSessionStatus(SetSessionStatusParam param, ResultCallback<SetSessionStatusResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSetSessionStatus, "SetSessionStatus", callback);
    }

    /**
     * Nests the serialized param under a session key, giving {"session":{...}}.
     */
    public boolean DeleteSession(SessionParam param, Callback callback) {
        JsonObject params = new JsonObject();
        // The param is round-tripped through a JSON string into a tree so it can be embedded. If
        // it does not serialize to a JSON object, getAsJsonObject throws.
        JsonElement data = new JsonParser().parse(GsonUtil.toJson(param));
        params.add("session", data.getAsJsonObject());
        return nativeRequest(params.toString(), SdkOpCode.kOPDeleteSession, "DeleteSession", callback);
    }

    /**
     * The search methods below differ only in param type, op code and result type. Each sends its
     * param serialized as is.
     */
    public boolean SearchSession(SearchSessionParam param, ResultCallback<RawSearchSessionResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSearchSession, "SearchSession", callback);
    }

    public boolean SearchAdvanceSession(SearchAdvanceParam param, ResultCallback<RawSearchAdvanceSessionResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSearchAdvance, "SearchAdvanceSession", callback);
    }

    public boolean SearchMsgAdvanceSession(MsgAdvanceParam param, ResultCallback<RawMsgAdvanceSessionResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPMsgAdvSearch, "SearchMsgAdvanceSession", callback);
    }

    public boolean SearchMessage(SearchMessageParam param, ResultCallback<List<SearchMsgItem>> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSearchMsg, "SearchMessage", callback);
    }
}
