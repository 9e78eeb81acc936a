/*
 * Given a note id and target id from the page, fetches that group note's member data through
 * WeaverIMClient and returns it as JSON. The fetch subscribes on the IO scheduler and delivers on
 * the main thread. There the data object is serialized with Gson and tagged with errCode 0 and a
 * localized success message.
 */
package com.zalmevel.app.businesskit.command.msg;

import android.text.TextUtils;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.model.GroupSolitaireMembersData;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * @Description
 * H5获取某个接龙的成员列表;
 *
 */
public class JsapiGetGroupNoteMembersCallback implements MainProCommand {
    @Override
    public void execute(JSONObject object, final CallBackFunction dataCallBack) throws Exception {
        String noteId = object.optString("noteId");
        String targetId = object.optString("targetId");

        // Both noteId and targetId are required. optString yields an empty string for a missing
        // key, so either one absent returns the default error object without making a request.
        if (TextUtils.isEmpty(noteId) || TextUtils.isEmpty(targetId)) {
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }

        WeaverIMClient.getInstance().getGroupSolitaireMembers(noteId, targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupSolitaireMembersData>() {
                    @Override
                    public void accept(GroupSolitaireMembersData data) throws Exception {
                        // The member data's own fields become the top level of the response, with
                        // errCode and errMsg added beside them; put replaces any field of the same
                        // name.
                        JSONObject successObject = new JSONObject(GsonUtil.toJson(data));
                        successObject.put("errCode", 0);
                        successObject.put("errMsg", LanguageUtil.getTextFromId("207692", "调用成功"));
                        dataCallBack.onCallBack(successObject.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any fetch error returns the default error object with no detail.
                        dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
                });
    }

    @Override
    public String name() {
        return "getGroupNoteMembers";
    }
}
