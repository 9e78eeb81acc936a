/*
 * Resolves the self-info for a single group from an IGetUserSelfGroupInfoCallback result and emits
 * it through an RxJava SingleEmitter; service errors become Throwables via toThrowable.
 */
package com.zalmevel.app.imlib;

import com.zalmevel.app.imlib.callback.IGetUserSelfGroupInfoCallback;
import com.zalmevel.app.imlib.callback.result.GetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.UserSelfGroupInfos;

import io.reactivex.SingleEmitter;

class WeaverIMClientGroupInfoCallback extends IGetUserSelfGroupInfoCallback.Stub {
    final WeaverIMClient client;

    final long groupId;

    final SingleEmitter emitter;

    WeaverIMClientGroupInfoCallback(
            WeaverIMClient client, long groupId, SingleEmitter emitter) {
        this.client = client;
        this.groupId = groupId;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(GetUserSelfGroupInfoResult result) {
        // Emits the info of the first non-null entry whose group id equals groupId. For example,
        // with entries for groups 5 and 9 and groupId 9, the second entry's info is emitted. A
        // result with no match, and a null or empty result, each end in their own error.
        if (result != null
                && result.getInfos() != null
                && !result.getInfos().isEmpty()) {
            for (UserSelfGroupInfos info : result.getInfos()) {
                if (info != null && info.getGroup_id() == groupId) {
                    emitter.onSuccess(info.getInfo());
                    return;
                }
            }
            emitter.onError(new Exception("接口返回数据无法匹配"));
        } else {
            emitter.onError(new Exception("接口返回数据为空"));
        }
    }

    @Override
    public void onError(ErrorMsg error) {
        emitter.onError(error.toThrowable());
    }
}
