/*
 * Delivers an incoming one-to-one chat message to the notice handler, along with the user the
 * conversation is with. That peer comes from target, or from tuser and fuser when both exist. The
 * message comes from data, with its msg string decoded into a Msg and remind, top and secret_token
 * copied from the top level of the reply.
 */
package com.zalmevel.app.imlib.callback.parser.singlechat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySingleChatMsgParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        User target = null;
        if (jsonData.has("target")) {
            target = GsonUtil.getObject(jsonData.getJSONObject("target").toString(), User.class);
        }

        // When tuser and fuser are both present, they override target, and the peer is the side
        // that is not the logged-in user. For example, if tuser is the logged-in user, the peer
        // becomes fuser; otherwise tuser stays the peer.
        if (jsonData.has("tuser") && jsonData.has("fuser")) {
            target = GsonUtil.getObject(jsonData.getJSONObject("tuser").toString(), User.class);
            User fUser = GsonUtil.getObject(jsonData.getJSONObject("fuser").toString(), User.class);
            if (target.isLoginUser()) {
                target = fUser;
            }
        }

        // Without a peer the message cannot be attributed, so it is dropped even when data is
        // present.
        if (target == null){
            return;
        }

        if (jsonData.has("data")) {
            Message message = GsonUtil.getObject(jsonData.getJSONObject("data").toString(), Message.class);
            // The msg field holds a JSON string, which is parsed a second time into the structured
            // Msg.
            message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
            // remind and top fall back to 0 when missing. secret_token has no fallback, so its
            // absence throws JSONException before delivery.
            message.setReminder(jsonData.optInt("remind", 0) );
            message.setTop(jsonData.optInt("top", 0));
            message.setSecret_token(jsonData.getString("secret_token"));
            try {
                LibHandlerStub.getInstance().getNoticeHandler().onSingleMsgReceived(target, message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
