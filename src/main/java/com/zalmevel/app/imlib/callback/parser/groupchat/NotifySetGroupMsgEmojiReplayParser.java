/*
 * Maps an emoji-reply notice onto SetMsgEmojiReplyNotifyData after the base parse and passes it
 * straight to the notice handler's onNotifySetMsgEmojiReply.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.SetMsgEmojiReplyNotifyData;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySetGroupMsgEmojiReplayParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        // Unlike the parsers that wrap this step in try/catch, there is no key check, null check
        // or catch here, so whatever is thrown propagates out of parse.
        SetMsgEmojiReplyNotifyData data = GsonUtil.getObject(jsonObject.toString(),
                SetMsgEmojiReplyNotifyData.class);
        LibHandlerStub.getInstance().getNoticeHandler().onNotifySetMsgEmojiReply(data);
    }
}
