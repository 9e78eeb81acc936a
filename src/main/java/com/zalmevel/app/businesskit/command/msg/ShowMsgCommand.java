/*
 * Opens the chat-record view for a message that a web page passes in. The "msg" JSON is parsed
 * into a Message, and the body object is filled from its msg string if it is missing. The message
 * is then mapped to a UIMessage and shown. A message that is not a chat record is linked to the
 * current chat and saved as the message being shown. Without a msg object, nothing happens and the
 * callback is never invoked.
 */
package com.zalmevel.app.businesskit.command.msg;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.utils.MsgTypeS;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class ShowMsgCommand implements MainProCommand {
    @Override
    public void execute(JSONObject jsonObject, CallBackFunction function) throws Exception {
        if (jsonObject != null && jsonObject.optJSONObject("msg") != null) {
            Message oldMessage = GsonUtil.getObject(jsonObject.optJSONObject("msg").toString(), Message.class);
            if (oldMessage.getMsgO() == null) {
                oldMessage.setMsgO(GsonUtil.getObject(oldMessage.getMsg(), Msg.class));
            }
            MessageMapper messageMapper = new MessageMapper();
            UIMessage message = messageMapper.transformMessage(oldMessage, true);
            // A chat-record message keeps its own record target and is not saved as the message
            // being shown.
            if (message.messageType != MsgTypeS.chat_record) {
                message.chatRecordTarget = WeaverContext.getCurrentChatTarget();
                WeaverContext.setCurrentShowMessage(message);
            }
            AppLandModeManager.getInstance()
                    .startChatRecordMsg(AppActivityManager.getInstance().getCurrentActivity(), message, true);
        }
    }

    @Override
    public String name() {
        return "showMsg";
    }
}
