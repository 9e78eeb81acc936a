/*
 * Answers the "getUserInfo" bridge call by looking up a user through the IM client's user info
 * provider, keyed by the payload's "cId" and "uId". The lookup is a reactive single that is
 * composed with singleToMain and bound to the activity through autoBindLifecycle before
 * subscribing. A found user is sent back as a "user" entry, and a failed lookup gets error -2.
 */
package com.zalmevel.app.web.command.hr;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 查询用户信息
 */
public class CommandGetUserInfo implements WebProCommand {
    @Override
    public void execute(final FragmentActivity fragmentActivity, View view, JSONObject jsonObject, final CallBackFunction callBackFunction) {
        try {
            String cId = jsonObject.optString("cId");
            // optString gives an empty string for a missing key, so a missing cId or uId is still
            // passed to the lookup instead of being rejected.
            final String userId = jsonObject.optString("uId");
            WeaverIMClient.getUserInfoProvider().getUserInfo(new User(cId,userId)).compose(RxThreadUtils.singleToMain())
                    .as(RxLifecycleUtils.autoBindLifecycle(fragmentActivity))
                    .subscribe(new Consumer<UserInfo>() {
                        @Override
                        public void accept(UserInfo userInfo) throws Exception {
                            JSONObject result = new JSONObject();
                            // With a null user the page receives an empty JSON object with no
                            // success marker.
                            if (userInfo != null) {
                                JSONObject uJ = new JSONObject();
                                // The id comes from the request's uId, not from the looked-up
                                // UserInfo.
                                uJ.put("id", userId);
                                uJ.put("name", userInfo.getName());
                                uJ.put("position", userInfo.getPosition());
                                uJ.put("gender", userInfo.getGender());
                                // The user object is stored as a JSON string, not as a nested
                                // object, so the page must parse "user" a second time.
                                result.put("user", uJ.toString());
                            }
                            callBackFunction.onCallBack(result.toString());
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("207657", "获取人员信息异常")).toString());
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while setting up the lookup, like lookup failures, reach the page as error -2.
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("207657", "获取人员信息异常")).toString());
        }
    }

    @Override
    public String name() {
        return "getUserInfo";
    }
}
