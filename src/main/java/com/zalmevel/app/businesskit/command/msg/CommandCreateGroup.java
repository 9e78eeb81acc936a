/*
 * Handles the web page's "createGroup" bridge command. It reads preselected internal user ids and
 * external uids from the request, opens the user picker with them, then creates a chat from the
 * picked users. The page is answered with the single user's uid (type 1) or the new group's id
 * (type 2). The reply is sent through dataCallBack only after both the picker and createGroup have
 * called back; any exception is printed and no reply is sent.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandCreateGroup implements MainProCommand {
    private ArrayList<String> mIds = new ArrayList<>();
    private ArrayList<String> mEIds = new ArrayList<>();
    @Override
    public void execute(JSONObject param, final CallBackFunction dataCallBack) throws Exception {
        try {
            // The id lists are fields reused across calls, so they are emptied first to keep ids
            // from an earlier request out of this one's preselection.
            mIds.clear();
            mEIds.clear();
            if (param != null) {
                AppLog.i("JS_LOG_TAG", "CommandCreateGroup:param" + "--" + param.toString());
                JSONObject entity = param.optJSONObject("members");
                // Both id sources sit under "members"; if it is absent, the picker opens with
                // empty lists.
                if (entity != null && entity.has("users")) {
                    String users = entity.optString("users");
                    // With a comma the value is split and empty pieces are dropped, e.g. "a,,b"
                    // becomes [a, b]; without a comma the whole string is added as it is.
                    if (users.contains(",")) {
                        String[] ids = users.split(",");
                        for (String uid : ids) {
                            if (!TextUtils.isEmpty(uid)) {
                                mIds.add(uid);
                            }
                        }
                    } else {
                        mIds.add(users);
                    }
                }
                if (entity != null && entity.has("toExternal")) {
                    // Each element must be an object carrying "uid"; non-object elements and empty
                    // uids are skipped.
                    JSONArray eIds = entity.optJSONArray("toExternal");
                    if (eIds != null && eIds.length() > 0) {
                        for (int i = 0; i < eIds.length(); ++i) {
                            JSONObject temp = eIds.optJSONObject(i);
                            if (temp != null) {
                                String uid = temp.optString("uid");
                                if (!TextUtils.isEmpty(uid)) {
                                    mEIds.add(uid);
                                }
                            }
                        }
                    }
                }
            }
            // The activity is captured as final so the picker callback and createGroup both use
            // the same screen that started the flow.
            final Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            SelectUserHelper.selectUser(activity, mIds, mEIds, null, null, null, null, new SelectUserHelper.SelectUserCallback() {
                @Override
                public void onSelectCallback(HashSet<User> users) {
                    OpenIntentUtility.createGroup(users, activity, new CommonCallBack() {
                        @Override
                        public void onCallBack(String data, String name, int avatarId) {
                            try {
                                JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                                // One picked user means a single chat, so data is that user's uid;
                                // two or more means data is the id of the new group.
                                if (users.size() == 1) {
                                    jsonObject.put("type", 1);
                                    jsonObject.put("uid", data);
                                } else {
                                    jsonObject.put("type", 2);
                                    jsonObject.put("gid", data);
                                }
                                dataCallBack.onCallBack(jsonObject.toString());
                                AppLog.i("JS_LOG_TAG", "CommandCreateGroup:callBack" + "--" + jsonObject.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String name() {
        return "createGroup";
    }
}
