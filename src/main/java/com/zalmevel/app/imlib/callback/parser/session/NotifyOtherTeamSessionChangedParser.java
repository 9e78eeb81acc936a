/*
 * Handles a server notice about a cross-team session. When "info" is present, it becomes an
 * OtherTeamSession and its company name is looked up through UserInfoClient by tcid. Only after
 * that lookup is the notice handler told of the change. The notice is therefore sent from the
 * lookup callback, not from parse itself.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.OtherTeamSession;
import com.zalmevel.app.imlib.sdk.request.UserInfoClient;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyOtherTeamSessionChangedParser extends CallbackParser{


    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        super.parse(obj);
        if (obj.has("info")) {
            OtherTeamSession session = GsonUtil.getObject(obj.getJSONObject("info").toString(), OtherTeamSession.class);
            //获取企业名称
            UserInfoClient.getInstance().GetCorpInfo(0, Collections.singletonList(session.getTcid()), new ResultCallback<List<CorpInfo>>() {
                @Override
                public void onSuccess(List<CorpInfo> result) {
                    if (result != null && !result.isEmpty()) {
                        CorpInfo corpInfo = result.get(0);
                        session.setCorp_name(corpInfo.getName());
                        // RemoteException has to be caught here, because this onSuccess override
                        // declares no checked exceptions, unlike parse.
                        try {
                            LibHandlerStub.getInstance().getNoticeHandler().onOtherTeamSessionChanged(session);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(ErrorMsg msg) {
                }
            });
        }


    }
}
