/*
 * Handles an incoming common-message push. The payload is deserialized once into CommMsgData and
 * the same object is used in two places. A task posted to the main thread asks ImLibService
 * whether the message concerns a task list and, if so, requests that list. The notice handler of
 * LibHandlerStub is called on the calling thread, so it may run before the posted task.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收到消息回调
 */
public class NotifyCommMsgReceivedParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        CommMsgData commMsgData = GsonUtil.getObject(jsonObject.toString(), CommMsgData.class);
        // Posted to the main looper so the service lookup and task-list request run on the UI
        // thread, whatever thread parse is called on.
        new Handler(Looper.getMainLooper())
            .post(
                () -> {
                    ImLibService service = EmobileServiceLoader.load(ImLibService.class);
                    // If the loader finds no service, only the task-list step is skipped; the
                    // notice is still delivered below.
                    if (service != null) {
                        if (service.hasEmTaskList(commMsgData)) {
                            service.requestTaskListByImNotify(commMsgData);
                        }
                    }
                }
            );
        LibHandlerStub.getInstance().getNoticeHandler().onCommonMsgReceived(commMsgData);
    }
}
