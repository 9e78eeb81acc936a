/*
 * Answers the "getTargetInfo" bridge command from a GetTargetInfoVo read synchronously from
 * CacheAPI. It copies the target type, id and name, the uid list as uIds, and the external users
 * as eIds objects holding uid and cid. When nothing is cached it replies with an error object
 * instead. Exceptions are only printed, so in that case no reply is sent.
 */
package com.zalmevel.app.businesskit.command.msg;

import com.zalmevel.app.imkit.model.GetTargetInfoVo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取当前会话相关信息
 */
public class CommandGetTargetInfo implements MainProCommand {

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            GetTargetInfoVo getTargetInfoVo = CacheAPI.getSyn(GetTargetInfoVo.class);
            if (getTargetInfoVo != null) {
                JSONObject callBackObject = AppJsonUtils.getSuccessObject();
                callBackObject.put("targetType", getTargetInfoVo.getTargetType());//会话类型
                callBackObject.put("targetId", getTargetInfoVo.getTargetId());
                callBackObject.put("targetName", getTargetInfoVo.getTargetName());//会话名称

                JSONArray uidArray = new JSONArray();
                // The uIds key is added only when the list is non-null and non-empty; entries are
                // copied as they are.
                if (getTargetInfoVo.getUIds() != null && getTargetInfoVo.getUIds().size() > 0) {
                    for (int i = 0; i < getTargetInfoVo.getUIds().size(); i++) {
                        uidArray.put(getTargetInfoVo.getUIds().get(i));
                    }

                    callBackObject.put("uIds", uidArray);
                }

                JSONArray externalArray = new JSONArray();
                // Null users are skipped. The eIds key is still added whenever the source list is
                // non-empty, even if every entry was null and the array stays empty.
                if (getTargetInfoVo.getEIds() != null && getTargetInfoVo.getEIds().size() > 0) {
                    for (int i = 0; i < getTargetInfoVo.getEIds().size(); i++) {
                        User user = getTargetInfoVo.getEIds().get(i);
                        if (user != null) {
                            JSONObject externalObject = new JSONObject();
                            externalObject.put("uid", user.getUid());
                            externalObject.put("cid", user.getCid());
                            externalArray.put(externalObject);
                        }
                    }

                    callBackObject.put("eIds", externalArray);
                }

                dataCallBack.onCallBack(callBackObject.toString());
            } else {
                // Error code -2 with text looked up by id "207676", falling back to the given
                // default string.
                JSONObject errorObject = AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("207676", "获取当前会话信息失败"));
                dataCallBack.onCallBack(errorObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getTargetInfo";
    }
}
