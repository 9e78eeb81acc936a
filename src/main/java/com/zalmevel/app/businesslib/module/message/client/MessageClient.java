/*
 * Builds the message module's HTTP requests and returns each as an RxJava Single or Flowable for
 * the caller to subscribe to. One shared instance, created lazily through a holder class, offers
 * forwarding of entities and files, reading and toggling pinned menus and their unread counts,
 * fetching an IM token, and uploading files. The share and upload calls turn id lists into
 * comma-separated strings and skip null or empty lists before writing JSON bodies or form fields.
 * Uploads take one of two paths by file size: a single multipart POST with progress, or a blocking
 * chunked upload wrapped by AppRxTask.doWorkSingle. The instance keeps no state between calls, so
 * calls can be made in any order.
 */
package com.zalmevel.app.businesslib.module.message.client;

import android.text.TextUtils;

import com.zalmevel.app.businesslib.module.message.client.param.AddFileShareParam;
import com.zalmevel.app.businesslib.module.message.client.param.AddShareParam;
import com.zalmevel.app.businesslib.module.message.client.result.GetTokenResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationResult;
import com.zalmevel.app.businesslib.module.message.client.result.GetTopConversationUnreadCountResult;
import com.zalmevel.app.businesslib.module.message.client.result.UploadResult;
import com.zalmevel.app.businesslib.result.BaseResult2;
import com.zalmevel.app.businesslib.util.UploadChunkUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求封装
 */
public class MessageClient {

    /**
     * 获取扩展菜单入参名称
     */
    public static final String KEY_EXTRA_CHAT_MENU_LIST = "KEY_EXTRA_CHAT_MENU_LIST";

    /**
     * The private constructor leaves getInstance as the only way to reach an instance.
     */
    private MessageClient() {
    }

    public static MessageClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on first access, so INSTANCE is built once, even when
     * several threads call getInstance.
     */
    private static class SingletonHolder {
        private static final MessageClient INSTANCE = new MessageClient();
    }

    /**
     * 转发
     */
    public Single<BaseResult2> addShare(String module, List<String> entityIds,
                                        List<String> shares, List<String> shareUsers,
                                        List<String> shareGroups, List<String> shareExternals) {
        AddShareParam addShareParam = new AddShareParam();
        addShareParam.module = module;
        // A null or empty entityIds list returns a failed result at once, and no request is sent.
        if (entityIds == null || entityIds.isEmpty()) {
            return Single.just(BaseResult2.failed());
        }
        // Lists are joined with no spaces, so ["a","b"] becomes "a,b". A null or empty share list
        // leaves its field unset.
        addShareParam.entityIds = TextUtils.join(",", entityIds);
        if (shareUsers != null && !shareUsers.isEmpty()) {
            addShareParam.shareUsers = TextUtils.join(",", shareUsers);
        }
        if (shareGroups != null && !shareGroups.isEmpty()) {
            addShareParam.shareGroups = TextUtils.join(",", shareGroups);
        }
        if (shareExternals != null && !shareExternals.isEmpty()) {
            addShareParam.shareExternals = TextUtils.join(",", shareExternals);
        }
        // The plain Gson string is sent unless the otherParam merge below succeeds. In that case
        // the JSONObject with otherParam added is serialized again and sent instead.
        String jsonStr = GsonUtil.toJson(addShareParam);
        JSONObject jsonObject = GsonUtil.toJSONObject(addShareParam);
        try {
            if (shares != null && shares.size() > 0) {
                // 合并每个 JSON 字符串的键值，放入 otherParam
                JSONObject otherShare = new JSONObject();
                // Each share must be a JSON object string. A key that appears in several shares
                // keeps the last value: {"a":1} followed by {"a":2,"b":3} gives otherParam
                // {"a":2,"b":3}.
                for (int i = 0; i < shares.size(); i++) {
                    String share = shares.get(i);
                    JSONObject shareJsonObj = new JSONObject(share);
                    Iterator<String> iterator = shareJsonObj.keys();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        otherShare.put(next, shareJsonObj.opt(next));
                    }
                }
                jsonObject.put("otherParam", otherShare);
                jsonStr = jsonObject.toString();
            }
        } catch (Exception e) {
            // If any share fails to parse, jsonStr still holds the plain Gson output. The request
            // then goes out without otherParam instead of failing.
            e.printStackTrace();
        }
        AppLog.i("-----addShare---", jsonStr);
        return EmOkHttp.postJson().url(NewAPIConst.shareCommonAPI).content(jsonStr)
                .build().toSingle(BaseResult2.class);
    }

    /**
     * Unlike addShare, this method does not reject a null or empty fids list. The request is still
     * sent, with fids unset.
     */
    public Single<BaseResult2> addFileShare(List<String> fids, List<String> shareUsers,
                                            List<String> shareGroups, List<String> shareExternals) {
        AddFileShareParam fileShareParam = new AddFileShareParam();
        if (fids != null && !fids.isEmpty()) {
            fileShareParam.fids = TextUtils.join(",", fids);
        }
        if (shareUsers != null && !shareUsers.isEmpty()) {
            fileShareParam.shareUsers = TextUtils.join(",", shareUsers);
        }
        if (shareGroups != null && !shareGroups.isEmpty()) {
            fileShareParam.shareGroups = TextUtils.join(",", shareGroups);
        }
        if (shareExternals != null && !shareExternals.isEmpty()) {
            fileShareParam.shareExternals = TextUtils.join(",", shareExternals);
        }
        return EmOkHttp.postJson()
                .url(NewAPIConst.shareDocAPI)
                .content(GsonUtil.toJson(fileShareParam))
                .build()
                .toSingle(BaseResult2.class);
    }

    /**
     * 获取置顶菜单列表
     */
    public Single<GetTopConversationResult> getTopConversation() {
        // compatible is always sent as "1", alongside the device type.
        return EmOkHttp.get().url(NewAPIConst.getTopMenuListAPI)
                .addParams("devType", Utils.getDevType())
                .addParams("compatible", "1")
                .build().toSingle(GetTopConversationResult.class);

    }

    /**
     * 获取置顶菜单未读数量
     */
    public Single<GetTopConversationUnreadCountResult> getTopConversationUnreadCount(String url) {
        // The caller supplies the full endpoint URL, and no parameters are added to it.
        return EmOkHttp.get().url(url)
                .build().toSingle(GetTopConversationUnreadCountResult.class);

    }

    /**
     * 设置是否置顶
     */
    public Single<BaseResult2> setTopConversation(String menuId, boolean isEnable) {
        // isEnable is sent as the string "1" or "0" under the lowercase key isenable.
        return EmOkHttp.get().url(NewAPIConst.setTopMenuAPI)
                .addParams("menuId", menuId)
                .addParams("isenable", String.valueOf(isEnable ? 1 : 0))
                .build().toSingle(BaseResult2.class);

    }

    public Single<GetTokenResult> getImToken() {
        // The token request body is always {"dev":1}.
        JSONObject json = new JSONObject();
        try {
            json.put("dev", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EmOkHttp.postJson()
                .content(json.toString())
                .url(NewAPIConst.getTokenAPI)
                .build()
                .toSingle(GetTokenResult.class);
    }

    /**
     * 上传文件
     *
     * @param type            上传文件权限类型
     * @param module          上传模块，为空时使用 im
     * @param file            上传文件
     * @param shareUsers      共享用户id，多个用逗号拼接
     * @param shareGroups     共享群组id，多个用逗号拼接
     * @param shareExternals  外联人员，多个用逗号拼接
     */
    public Flowable<ProgressResult<UploadResult>> upload(
            FileDownLoadConfig.DownLoadPermissionType type, String module, File file,
            List<String> shareUsers, List<Long> shareGroups, List<String> shareExternals) {
        // Files strictly shorter than mChunkBufferSize take the single-request path. A file of
        // exactly that size or larger is chunked. A missing file reports a length of 0 and so
        // takes this path.
        if (file.length() < UploadChunkUtils.mChunkBufferSize) {
            // A null or empty module falls back to "im" on both paths.
            PostFormBuilder builder = EmOkHttp.post()
                    .addFile("data", file.getName(), file)
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                    .addParams("permission", type.getPersmissionType());
            if (shareUsers != null && !shareUsers.isEmpty()) {
                builder.addParams("shareUsers", TextUtils.join(",", shareUsers));
            }
            if (shareGroups != null && !shareGroups.isEmpty()) {
                // The group ids are Longs joined through toString, so [12, 34] is sent as "12,34".
                builder.addParams("shareGroups", TextUtils.join(",", shareGroups));
            }
            if (shareExternals != null && !shareExternals.isEmpty()) {
                builder.addParams("shareExternals",
                        TextUtils.join(",", shareExternals));
            }

            // This path emits progress updates from the HTTP layer until the parsed UploadResult
            // arrives.
            return builder
                    .url(NewAPIConst.getValidUploadAPI)
                    .build().toProgress(UploadResult.class);
        }
        // 大文件分片同步上传
        return AppRxTask.doWorkSingle(new AppCommonCallback<ProgressResult<UploadResult>>() {
            @Override
            public ProgressResult<UploadResult> doWork() throws Exception {
                // A one-element array lets the anonymous callback pass its result out to doWork. A
                // captured local variable cannot be reassigned from inside the inner class.
                final ProgressResult[] finalData = new ProgressResult[1];
                // finalData is read as soon as this call returns. Only an onFinish delivered
                // before that counts as success.
                new UploadChunkUtils(file).uploadFileNewSync(type,
                        TextUtils.isEmpty(module) ? "im" : module, file, shareUsers,
                        shareGroups, shareExternals, new UploadChunkUtils.OnUploadCallBack() {
                            @Override
                            public void onProgress(double progress) {
                            }

                            @Override
                            public void onFinish(JSONObject response) {
                                // The whole response is parsed as an UploadResult and marked
                                // complete. Subscribers on this path get one finished
                                // ProgressResult and no intermediate progress.
                                UploadResult result = GsonUtil.getObject(response.toString(), UploadResult.class);
                                ProgressResult<UploadResult> progressResult = new ProgressResult<>(result);
                                progressResult.setComplete(true);
                                finalData[0] = progressResult;
                            }

                            @Override
                            public void onError() {
                            }
                        });
                // If onFinish never ran, the upload counts as failed. This exception reaches
                // subscribers as an error through the Single and the Flowable it becomes.
                if (finalData[0] == null) {
                    throw new IllegalStateException("chunked upload failed");
                }
                return finalData[0];
            }
        }).toFlowable();
    }

}
