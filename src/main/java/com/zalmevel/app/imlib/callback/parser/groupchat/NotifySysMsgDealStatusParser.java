/*
 * Handles system-message processing-status notices in two steps. parse maps the pushed JSON onto a
 * SysMsgDealStatusResult and forwards it to the notice handler's onSysMsgDealStatus, printing and
 * swallowing any exception. The static parseSysMsgDealStatusResult can then route such a result by
 * its flag to one of the SysMsgDealStatusListener methods, filtering with the SysMsgDealStatusInfo
 * that the result carries.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SysGroupReadCount;
import com.zalmevel.app.imlib.callback.result.SysMsgDealStatusInfo;
import com.zalmevel.app.imlib.callback.result.SysMsgDealStatusResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySysMsgDealStatusParser extends CallbackParser{
    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (jsonObject == null) {
            return;
        }

        try {
            SysMsgDealStatusResult msgDealStatusResult =
                    GsonUtil.getObject(jsonObject.toString(), SysMsgDealStatusResult.class);
            LibHandlerStub.getInstance().getNoticeHandler().onSysMsgDealStatus(msgDealStatusResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds no state and reads only its arguments; a null result, listener or info returns without
     * any callback.
     */
    public static void parseSysMsgDealStatusResult(SysMsgDealStatusResult sysMsgDealStatusResult,
                                                   SysMsgDealStatusListener sysMsgDealStatusListener) {
        if (sysMsgDealStatusResult == null) return;
        if (sysMsgDealStatusListener == null) return;

        SysMsgDealStatusInfo info = sysMsgDealStatusResult.getInfo();
        if (info == null) return;

        // Only flags 1, 2 and 4 are handled, and 3 or any other value falls to the default branch
        // and is ignored.
        switch (sysMsgDealStatusResult.getFlag()) {

            case 1://根据任务id通知系统消息处理情况
                // A null or empty task id suppresses the callback; otherwise the full, unfiltered
                // datas list is passed along with info's type.
                if (!TextUtils.isEmpty(info.getTask_id())) {
                    sysMsgDealStatusListener.onNotifyByTaskId(info.getTask_id(),
                            sysMsgDealStatusResult.getDatas(),
                            info.getType());
                }
                break;

            case 2://根据群id通知的系统消息处理情况
                long group = info.getGroup();
                // Group 0 skips the whole branch.
                if (group != 0) {
                    List<SysGroupReadCount> datas = sysMsgDealStatusResult.getDatas();
                    if (datas != null) {
                        Iterator<SysGroupReadCount> iterator = datas.iterator();
                        // Each non-null entry whose group equals info's group gets its own
                        // onNotifyByGroup call. For example, info group 42 with datas groups [42,
                        // 7, 42] gives two calls, and a null list gives none.
                        while (iterator.hasNext()) {
                            SysGroupReadCount next = iterator.next();
                            if (next == null) continue;
                            if (group == next.getGroup()) {
                                sysMsgDealStatusListener.onNotifyByGroup(next, info.getType());
                            }
                        }
                    }
                }
                break;

            case 4://根据消息id通知的系统消息处理情况
                long group1 = info.getGroup();
                // Here datas and info's message ids go out together in a single call, passed
                // exactly as they are.
                if (group1 != 0) {
                    sysMsgDealStatusListener.onNotifyByMsgId(group1,
                            sysMsgDealStatusResult.getDatas(),
                            info.getMsg_ids(),
                            info.getType());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Receiver for parseSysMsgDealStatusResult: the result's flag picks the method, and type is
     * always info's type.
     */
    public interface SysMsgDealStatusListener {

        void onNotifyByTaskId(String task_id, List<SysGroupReadCount> datas,
                              int type);

        void onNotifyByGroup(SysGroupReadCount data, int type);

        void onNotifyByMsgId(long group, List<SysGroupReadCount> datas,
                             List<String> msg_ids, int type);
    }
}
