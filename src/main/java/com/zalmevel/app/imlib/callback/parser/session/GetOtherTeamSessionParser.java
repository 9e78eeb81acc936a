/*
 * Builds the list of cross-team sessions for a ResultCallback, treating codes 50002 and 20000 like
 * success. The response yields sessions plus other_corp_users, and the users are indexed by cid. A
 * session is kept only if its type is other-team and its fuser or tcid matches an indexed user,
 * and each matched user leaves the index. Any users still unmatched get a company lookup through
 * UserInfoClient. One new session is added per returned company before onSuccess.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.GetOtherTeamSessionResult;
import com.zalmevel.app.imlib.constant.SessionType;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.request.UserInfoClient;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOtherTeamSessionParser extends CallbackParser{


    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        super.parse(obj);

        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: "
                    + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback<List<IMSession>> resultCallback  = (ResultCallback<List<IMSession>>) callback;
        GetOtherTeamSessionResult sessionResult = GsonUtil.getObject(obj.toString(), GetOtherTeamSessionResult.class);
        ErrorMsg errorMsg = getResultMsg(obj);
        if (!errorMsg.isSuccess() && errorMsg.getErrorCode() != 50002 && errorMsg.getErrorCode() != 20000) {
            resultCallback.onError(errorMsg);
            return;
        }
        List<IMSession> sessions = sessionResult.getDatas();
        List<User> other_corp_users = sessionResult.getOther_corp_users();
        ArrayMap<String, User> userMap = new ArrayMap<>();
        if (other_corp_users != null && !other_corp_users.isEmpty()) {
            for (User user : other_corp_users) {
                userMap.put(user.getCid(), user);
            }
        }
        Iterator<IMSession> iterator = sessions.iterator();
        while (iterator.hasNext()) {
            IMSession session = iterator.next();
            // A session with null info is kept as it is; a non-null info of any other session_type
            // is removed.
            if (session.info == null || session.info.session_type == SessionType.OTHER_TEAM_SESSION) { // 处理每个会话的逻辑
                if (session.info != null) {
                    User user = null;
                    if (session.info.fuser != null) {
                        String userId = session.info.fuser.getCid();
                        user = userMap.get(userId);
                    }
                    // 跨团队id比较
                    if (user == null && !TextUtils.isEmpty(session.info.tcid)) {
                        user = userMap.get(session.info.tcid);
                    }
                    if (user == null) {
                        iterator.remove();
                    } else {
                        session.info.fuser = user;
                        // After removal, a later session pointing to the same cid no longer
                        // matches this user, and the user gets no company-lookup session below.
                        userMap.remove(user.getCid());
                    }
                }
            } else {
                iterator.remove();
            }
        }
        // When every user was matched, the result is delivered synchronously with no lookup.
        if(userMap.isEmpty()){
            resultCallback.onSuccess(sessions);
            return;
        }
        // 对于其他跨团队id用户拿取公司名称
        Set<String> cids =  userMap.keySet();
        // cids is a view of userMap's keys, and the callback below reads userMap later.
        UserInfoClient.getInstance().GetCorpInfo(1, cids, new ResultCallback<List<CorpInfo>>() {
            @Override
            public void onSuccess(List<CorpInfo> result) {
                for (CorpInfo corpInfo : result) {
                    IMSession imSession = new IMSession();
                    imSession.info = new IMSession.Info();
                    // Each company becomes a new session named after the company. Its fuser is the
                    // unmatched user with that cid, or null if the cid is not indexed.
                    imSession.info.session_type = 8;
                    imSession.name = corpInfo.getName();
                    imSession.info.fuser = userMap.get(corpInfo.getCid());
                    sessions.add(imSession);
                }
                resultCallback.onSuccess(sessions);
            }

            @Override
            public void onError(ErrorMsg msg) {
                resultCallback.onSuccess(sessions);
            }
        });
    }
}
