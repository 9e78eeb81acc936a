/*
 * Forwards a notice that messages in a single chat were read, given as a list of message ids, to
 * the notice handler obtained from LibHandlerStub.
 */
package com.zalmevel.app.imlib.callback.parser.singlechat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySingleChatMarkReadByMsgIdParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        super.parse(jsonData);
        // Both msgids and user must be present, or the notice is dropped without a call.
        // secret_token is not checked, so getString throws JSONException out of parse when it is
        // absent.
        if (jsonData.has("msgids") && jsonData.has("user")) {
            User user = GsonUtil.getObject(jsonData.getJSONObject("user").toString(), User.class);
            ArrayList<String> msgids = GsonUtil.getObjects(jsonData.getJSONArray("msgids").toString(), String.class);
            String secretToken = jsonData.getString("secret_token");

            LibHandlerStub.getInstance().getNoticeHandler().onSingleChatMarkReadByMsgId(user, msgids, secretToken);
        }
    }
}
