/*
 * Turns a notice that system messages changed read state into one notice-handler call, chosen by
 * the integer flag. Flag 1 marks a task's groups read by task_id. Flag 2 marks one group read, or
 * all messages when group is 0. Flag 3 marks a group read for the listed message types. Flag 4
 * marks the listed message ids read, again with group 0 meaning all. A reply without flag, with
 * any other flag value, or lacking the keys its case needs results in no call.
 */
package com.zalmevel.app.imlib.callback.parser.sys;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SysGroupReadCount;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByMsgIdsResult;
import com.zalmevel.app.imlib.callback.result.SysMsgMarkReadByTaskIdResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.ModuleMsg;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息已读状态改变需要业务处理的回调
 */
public class NotifySysMsgReadStatusChangedParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        super.parse(jsonData);
        if (jsonData.has("flag")) {
            // getInt also accepts numeric strings, but a non-numeric flag throws JSONException out
            // of parse.
            int readFlag = jsonData.getInt("flag");
            switch (readFlag) {
                case 1:     // 根据taskId标记任务组已读
                    // Both keys are required; if either is missing, this flag produces no handler
                    // call.
                    if (jsonData.has("task_id") && jsonData.has("unread_datas")) {
                        String taskId = jsonData.getString("task_id");
                        // Each unread_datas entry becomes a SysGroupReadCount, and the list
                        // travels to the handler together with the task id.
                        ArrayList<SysGroupReadCount> groupCountList = GsonUtil.getObjects(jsonData.getJSONArray("unread_datas").toString(), SysGroupReadCount.class);
                        SysMsgMarkReadByTaskIdResult result = new SysMsgMarkReadByTaskIdResult(taskId, groupCountList);
                        // 将任务组对应分类切换为已读
                        LibHandlerStub.getInstance().getNoticeHandler().onSysMsgMarkReadByTargetId(result);
                    }
                    break;
                case 2:    // 逐条标记已读
                    if (jsonData.has("group")) {
                        long group = jsonData.getLong("group");
                        // Here group 0 stands for every group, so no per-group counts are read.
                        if (group == 0) {
                            // 全部消息已读
                            LibHandlerStub.getInstance().getNoticeHandler().onSysMsgAllMarkRead();
                        } else {
                            // A missing unread_datas gives an empty list, and then the loop finds
                            // no match and no handler is called.
                            ArrayList<SysGroupReadCount> groupCountList = jsonData.has("unread_datas") ? GsonUtil.getObjects(jsonData.getJSONArray("unread_datas").toString(), SysGroupReadCount.class) : new ArrayList<>();
                            for (SysGroupReadCount groupReadCount : groupCountList) {
                                // Only the first entry whose group equals the notice's group is
                                // passed on. For example, group 7 with entries for groups 3 and 7
                                // sends the group-7 entry and stops, ignoring any later entry for
                                // 7.
                                if (group == groupReadCount.getGroup()) {
                                    // 将该分类消息标记为已读
                                    LibHandlerStub.getInstance().getNoticeHandler().onSysMsgMarkReadByGroup(groupReadCount);
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 3:    // 根据分类和分类类型标记已读
                    if (jsonData.has("group")) {
                        long group = jsonData.getLong("group");

                        // Types are taken from objects in datas that carry a type key, and entries
                        // without one are skipped. For example, [{"type":2},{},{"type":5}] yields
                        // [2, 5]. getJSONObject throws if an element is not an object.
                        List<Integer> types = new ArrayList<>();
                        if (jsonData.has("datas")) {
                            JSONArray types_json = jsonData.getJSONArray("datas");
                            for (int i = 0; i < types_json.length(); i++) {
                                JSONObject type_json = types_json.getJSONObject(i);
                                if (type_json.has("type")) {
                                    int type = type_json.getInt("type");
                                    types.add(type);
                                }
                            }
                        }

                        // count falls back to 0. Unlike flags 2 and 4, group 0 gets no special
                        // meaning here and is passed through unchanged.
                        int count = jsonData.has("count") ? jsonData.getInt("count") : 0;
                        SysMsgMarkReadByGroupAndTypeResult result = new SysMsgMarkReadByGroupAndTypeResult(group, count, types);
                        LibHandlerStub.getInstance().getNoticeHandler().onSysMsgMarkReadByGroupAndType(result);
                    }
                    break;
                case 4:    // 根据msgIds标记已读
                    if (jsonData.has("group")) {
                        long group = jsonData.getLong("group");
                        if (group == 0) {
                            // 全部消息已读
                            LibHandlerStub.getInstance().getNoticeHandler().onSysMsgAllMarkRead();
                        } else {
                            // Both lists fall back to empty when their keys are missing, so a
                            // nonzero group always reaches the handler, even with nothing listed.
                            ArrayList<SysGroupReadCount> groupCounts = jsonData.has("unread_datas") ? GsonUtil.getObjects(jsonData.getJSONArray("unread_datas").toString(), SysGroupReadCount.class) : new ArrayList<>();
                            ArrayList<ModuleMsg> msgids = jsonData.has("datas") ? GsonUtil.getObjects(jsonData.getJSONArray("datas").toString(), ModuleMsg.class) : new ArrayList<>();
                            SysMsgMarkReadByMsgIdsResult result = new SysMsgMarkReadByMsgIdsResult();
                            result.setGroup(group);
                            result.setGroupCount(groupCounts);
                            result.setMsgid(msgids);
                            // 将msgIds标记为已读
                            LibHandlerStub.getInstance().getNoticeHandler().onSysMsgMarkReadStatusByMsgIds(result);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
