package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.constant.SessionType;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySessionStatusChanged extends CallbackParser{

    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        // Sends session status pushes on to the handler by session_type and flag. Flag 0 is an
        // unread count change, 2 is read, and any other value is about pinning.
        super.parse(obj);

        // "read_count" is not part of this check, so getInt throws if it is missing.
        if(!obj.has("req_info") || !obj.has("info") || !obj.has("flag")) {
            return;
        }
        IMSession.Info reqInfo = GsonUtil.getObject(obj.getJSONObject("info").toString(), IMSession.Info.class);
        int readCount = obj.getInt("read_count");
        JSONObject unreadInfo = obj.getJSONObject("req_info");
        int flag = obj.getInt("flag");
        int topState = unreadInfo.optInt("top_status");

        // 单聊
        if (reqInfo.session_type == SessionType.SINGLE_SESSION ||
                reqInfo.session_type == SessionType.COMM_SESSION ||
                reqInfo.session_type == SessionType.SINGLE_SECRET_SESSION) {
            // The fuser is dereferenced only when the flag is not 0 or 2, when it decides between
            // the cross-team pin and the single-chat pin.
            User user = reqInfo.fuser;
            if (flag == 0) { // 单聊未读数变更
                LibHandlerStub.getInstance().getNoticeHandler().onSingleChatSetUnread(reqInfo.session_type, user, reqInfo.unread_count);
            } else if (flag == 2) { // 单聊消息已读
                // Inside this branch the flag is always 2, so false is always passed.
                LibHandlerStub.getInstance().getNoticeHandler().onSingleChatMarkRead(reqInfo.session_type, user, flag == 0 ? true : false);
            } else if(user.isOtherTeamSession()){
                //跨团队会话操作
                LibHandlerStub.getInstance().getNoticeHandler().onOtherTeamSessionTop(topState);
            }else { // 单聊会话置顶和取消置顶
                LibHandlerStub.getInstance().getNoticeHandler().onSingleChatSessionTop(reqInfo.session_type, user, topState);
            }
        } else if (reqInfo.session_type == SessionType.QGROUP_SESSION ||
                        reqInfo.session_type == SessionType.HGROUP_SESSION) { // 群聊
            long groupId = reqInfo.group_id;
            // A Group is marked with 1 for session_type 7 and 0 for type 2.
            Group gc = new Group(groupId, reqInfo.session_type == SessionType.HGROUP_SESSION ? 1 : 0);
            if (flag == 0) { // 群聊未读数清零变更
                LibHandlerStub.getInstance().getNoticeHandler().onGroupChatUnreadCount(gc, reqInfo.unread_count);
            } else if (flag == 2) { // 群聊消息已读
                LibHandlerStub.getInstance().getNoticeHandler().onGroupMsgReadChanged(gc, flag == 0 ? true : false, readCount);
            } else { // 群聊会话置顶和取消置顶
                LibHandlerStub.getInstance().getNoticeHandler().onGroupChatSessionTop(gc, topState);
            }
        } else if(reqInfo.session_type == SessionType.SYSMSG_SESSION){
            long notice = reqInfo.group;
            if (flag == 0) { // 系统消息未读数变更
                LibHandlerStub.getInstance().getNoticeHandler().onSysChatUnreadCount(notice, reqInfo.unread_count);
            }else if(flag == 1) {
                LibHandlerStub.getInstance().getNoticeHandler().onSysMsgSessionTop(notice, topState);
            }
        }

    }
}
