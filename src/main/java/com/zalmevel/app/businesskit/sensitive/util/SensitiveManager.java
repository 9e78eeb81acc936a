/*
 * Keeps an in-memory list of sensitive words loaded from the local database, and checks outgoing
 * chat text, rich text, web-bridge messages and forwarded messages against it. The cached setting
 * decides whether scanning is on (page scan 1) and which mode applies: supervise type 1 blocks the
 * send, type 0 deletes or masks the matched words, and any other type lets the text through.
 * Matching is plain substring search over allSensitiveList, so loadSensitive2Memory must have run
 * before any filter can match. Weak-mode edits are reported to the server through
 * uploadSensitiveLog, and the forward filter tracks progress in a counter shared across its
 * callbacks.
 */
package com.zalmevel.app.businesskit.sensitive.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.sensitive.db.SensitiveDao;
import com.zalmevel.app.businesskit.sensitive.domain.SensitiveContent;
import com.zalmevel.app.businesskit.sensitive.domain.SensitiveWordBaseSetting;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.callback.FilterRichTxtsCallback;
import com.zalmevel.app.imlib.callback.FilterUIMessageCallback;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.FilterCallback;
import com.zalmevel.app.util.callback.SimpleCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;

import io.reactivex.Completable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SensitiveManager {
    /**
     * Every loaded word except those whose delete type is "1". Every filter method matches against
     * this list only, so an empty list makes every filter pass text through unchanged.
     */
    private final List<SensitiveContent> allSensitiveList = new ArrayList<>();
    /**
     * These three lists group the loaded words by process type. A word whose type is not "1", "2"
     * or "3" goes into none of them, although it can still be in allSensitiveList.
     */
    private final List<SensitiveContent> onlyLogSensitiveList = new ArrayList<>();
    private final List<SensitiveContent> deleteAndLogSensitiveList = new ArrayList<>();
    private final List<SensitiveContent> replaceAndLogSensitiveList = new ArrayList<>();
    private static final String PROCESS_TYPE_ONLY_LOG = "1";
    private static final String PROCESS_TYPE_DELETE_AND_LOG = "2";
    private static final String PROCESS_TYPE_REPLACE_AND_LOG = "3";
    /**
     * Counts forwarded messages already resolved in the current filterForwardMsg run. It is reset
     * at the start of each run, and the run's result is delivered once the count reaches the input
     * size.
     */
    private int forwardFilterInvokeCount;

    /**
     * Holder-class idiom: INSTANCE is created when getInstance first touches SingletonHolder, and
     * JVM class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final SensitiveManager INSTANCE = new SensitiveManager();
    }

    private SensitiveManager() {
    }

    public static final SensitiveManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reads all stored words through the DAO, which is given the current activity. The result is
     * classified on the thread chosen by singleToMain. On error nothing runs, so the lists keep
     * whatever they held before.
     */
    public void loadSensitive2Memory() {
        SensitiveDao.getInstance(AppActivityManager.getInstance().getCurrentActivity())
              .queryAllSensitiveWord()
              .compose(RxThreadUtils.singleToMain())
              .subscribe(new SingleObserver<List<SensitiveContent>>() {

                  @Override
                  public void onSubscribe(Disposable d) {
                  }

                  @Override
                  public void onSuccess(List<SensitiveContent> list) {
                      classifySensitiveList(list);
                  }

                  @Override
                  public void onError(Throwable e) {

                  }
              });
    }

    /**
     * A null list returns before clearing, so the previous contents survive. Otherwise all four
     * lists are rebuilt from scratch, which matters because filterAllSensitiveList only appends.
     */
    private void classifySensitiveList(List<SensitiveContent> sensitiveList) {
        if (sensitiveList == null) {
            return;
        }
        allSensitiveList.clear();
        onlyLogSensitiveList.clear();
        deleteAndLogSensitiveList.clear();
        replaceAndLogSensitiveList.clear();
        // Filling allSensitiveList here, after the clears, keeps a reload from piling duplicates
        // on top of the old entries.
        filterAllSensitiveList(sensitiveList);
        for (SensitiveContent sensitiveContent : sensitiveList) {
            if (sensitiveContent == null) {
                continue;
            }
            if (PROCESS_TYPE_ONLY_LOG.equals(sensitiveContent.getProcessType())) {
                onlyLogSensitiveList.add(sensitiveContent);
            } else if (PROCESS_TYPE_DELETE_AND_LOG.equals(sensitiveContent.getProcessType())) {
                deleteAndLogSensitiveList.add(sensitiveContent);
            } else if (PROCESS_TYPE_REPLACE_AND_LOG.equals(sensitiveContent.getProcessType())) {
                replaceAndLogSensitiveList.add(sensitiveContent);
            }
        }
    }

    /**
     * 过滤掉不做过滤处理的敏感词
     */
    public void filterAllSensitiveList(List<SensitiveContent> sensitiveList) {
        // Appends to allSensitiveList without clearing it. Calling it outside
        // classifySensitiveList therefore adds to the existing entries.
        if (sensitiveList == null || sensitiveList.isEmpty()) {
            return;
        }
        for (SensitiveContent sensitiveContent : sensitiveList) {
            if (sensitiveContent == null) {
                continue;
            }
            // The test uses the delete type, not the process type. A word with process type "1"
            // but another delete type still ends up in allSensitiveList.
            if (PROCESS_TYPE_ONLY_LOG.equals(sensitiveContent.getDeleteType())) {
                continue;
            }
            allSensitiveList.add(sensitiveContent);
        }
    }

    public void saveSensitiveListVersion(long version) {
        AppCacheUtils.putLong("KEY_SENSITIVE_LIST_VERSION", version);
    }

    /**
     * Returns 0 when no version has been saved yet.
     */
    public long getSensitiveListVersion() {
        return AppCacheUtils.get("KEY_SENSITIVE_LIST_VERSION", 0L);
    }

    public void saveSensitiveSetting(SensitiveWordBaseSetting setting) {
        if (setting != null) {
            AppCacheUtils.putString("KEY_SENSITIVE_SETTING_DATA", GsonUtil.toJson(setting));
        }
    }

    /**
     * Returns null when nothing is cached or the cached string is empty. Every filter treats null
     * as "scanning off".
     */
    public SensitiveWordBaseSetting getSensitiveSetting() {
        String settingString = AppCacheUtils.get("KEY_SENSITIVE_SETTING_DATA", "");
        if (!TextUtils.isEmpty(settingString)) {
            return GsonUtil.getObject(settingString, SensitiveWordBaseSetting.class);
        }
        return null;

    }

    /**
     * The body runs each time the Completable is subscribed. It makes a synchronous HTTP call, so
     * the thread it blocks is the one chosen by the caller's transformer. It completes only when
     * the response's "code" field is 200. A null or empty list, a null response, any other code,
     * or any exception ends in onError.
     */
    public Completable uploadSensitiveLog(List<SensitiveContent> sensitiveList, String originContent) {
        return Completable.create(emitter -> {
            JSONObject params = new JSONObject();
            if (sensitiveList == null || sensitiveList.isEmpty()) {
                emitter.onError(new Exception("失败"));
                return;
            }
            JSONArray jsonArray = new JSONArray();
            for (SensitiveContent sensitiveContent : sensitiveList) {
                if (sensitiveContent != null) {
                    // Only the word text is reported, one array entry per non-null match. The
                    // unfiltered originContent goes alongside it in "content".
                    jsonArray.put(sensitiveContent.getContent());
                }
            }
            try {
                params.put("wordsList", jsonArray);
                params.put("tenantKey", LoginClient.getTenantKey());
                params.put("employeeId", LoginClient.getLoginUid());
                params.put("scanType", 4);
                params.put("content", originContent);
                params.put("ipAddr", Utils.getIPAddress(AppActivityManager.getInstance().getCurrentActivity()));
                JSONObject resultJson =
                      EmOkHttp.postJson().url(NewAPIConst.sensitive_save_log).content(params.toString()).build().executeReturnJson();
                if (resultJson != null) {
                    int code = resultJson.optInt("code");
                    if (200 == code) {
                        emitter.onComplete();
                        return;
                    }
                }
                emitter.onError(new Exception("接口调用失败"));
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(new Exception("失败"));
            }
        });
    }

    /**
     * Returns without calling back when message is empty or callback is null; filterSendMessage
     * covers the empty case. When nothing matches, scanning is off or the type is unknown,
     * onResult gets the original message. In strong or weak mode the callback fires only later,
     * from a dialog button.
     */
    public void sensitiveFilter(String message, boolean isForceSend, FilterCallback callback) {
        if (TextUtils.isEmpty(message) || callback == null) {
            return;
        }
        SensitiveWordBaseSetting setting = getSensitiveSetting();
        List<SensitiveContent> sensitiveList = new ArrayList<>();
        if (setting == null || setting.getPageScan() != 1 || allSensitiveList.isEmpty()) {
            callback.onResult(message);
            return;
        }
        for (SensitiveContent sensitiveContent : allSensitiveList) {
            if (sensitiveContent == null) {
                continue;
            }
            if (TextUtils.isEmpty(sensitiveContent.getContent())) {
                continue;
            }
            // Case-sensitive substring test. For example, the word "ab" matches inside "xaby" but
            // not inside "XABY", and overlapping words all match on their own.
            if (message.contains(sensitiveContent.getContent())) {
                sensitiveList.add(sensitiveContent);
            }
        }
        if (sensitiveList.isEmpty()) {
            callback.onResult(message);
            return;
        }
        int type = setting.getSuperviseType();
        // 强管控
        if (type == 1) {
            strongControlDialog(sensitiveList, callback);
        } else if (type == 0) { // 弱管控
            weakControlDialog(sensitiveList, message, isForceSend, callback);
        } else {
            callback.onResult(message);
        }
    }

    /**
     * Synchronous variant with no dialog and no log upload. Whenever scanning is on, it applies
     * the weak-mode delete and mask rules whatever the supervise type, then trims the result.
     * Empty, unscanned or unmatched input comes back unchanged.
     */
    public String sensitiveFilterNoRemind(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        SensitiveWordBaseSetting setting = getSensitiveSetting();
        List<SensitiveContent> sensitiveList = new ArrayList<>();
        if (setting == null || setting.getPageScan() != 1 || allSensitiveList.isEmpty()) {
            return message;
        }
        for (SensitiveContent sensitiveContent : allSensitiveList) {
            if (sensitiveContent == null) {
                continue;
            }
            if (TextUtils.isEmpty(sensitiveContent.getContent())) {
                continue;
            }
            if (message.contains(sensitiveContent.getContent())) {
                sensitiveList.add(sensitiveContent);
            }
        }
        if (sensitiveList.isEmpty()) {
            return message;
        }
        return obtainFilteredContentWithWeakControl(sensitiveList, message).trim();
    }

    /**
     * Shows a dialog with only a confirm button, and its handler always calls onForbid, so strong
     * mode never sends the text. If the current activity is not a FragmentActivity, no dialog
     * appears and the callback is not reached here.
     */
    private void strongControlDialog(List<SensitiveContent> sensitiveList, FilterCallback callback) {
        if (sensitiveList == null || sensitiveList.isEmpty() || callback == null) {
            return;
        }
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            // The dialog body is built from the matched words joined by
            // obtainInvolvedSensitiveString.
            DialogUtils.showNormalDialogWithOnlyConfirm((FragmentActivity) activity,
                  LanguageUtil.getTextFromId("145236", "信息确认"),
                  SensitiveUtils.obtainSpannableContent("DIALOG_CONTENT_TYPE_STRONG_CONTROL", obtainInvolvedSensitiveString(sensitiveList)),
                  dialog -> {
                      callback.onForbid();
                      dialog.dismissWithAnimation();
                  });
        }
    }

    /**
     * Confirm runs handleWeakControlContent, which can send the filtered text. Cancel calls
     * onForbid. As in strong mode, the dialog only appears when the current activity is a
     * FragmentActivity.
     */
    private void weakControlDialog(List<SensitiveContent> sensitiveList, String message, boolean isForceSend, FilterCallback callback) {
        if (sensitiveList == null || sensitiveList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (callback == null) {
            return;
        }
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            DialogUtils.showNormalDialog((FragmentActivity) activity,
                  LanguageUtil.getTextFromId("145236", "信息确认"),
                  SensitiveUtils.obtainSpannableContent("DIALOG_CONTENT_TYPE_WEAK_CONTROL", obtainInvolvedSensitiveString(sensitiveList)),
                  dialog -> {
                      handleWeakControlContent(sensitiveList, message, isForceSend, callback);
                      dialog.dismissWithAnimation();
                  },
                  dialog -> {
                      callback.onForbid();
                      dialog.dismissWithAnimation();
                  });
        }
    }

    /**
     * Applies all deletions first and all masks second. Words with other process types stay in the
     * text. Example: "foo bar baz" with "bar" deleted and "baz" masked becomes "foo  baz", then
     * "foo  ***". The order matters when words overlap: with "ab" deleted and "abc" masked, "abcd"
     * becomes "cd" and the mask no longer matches. Empty input returns "" rather than the input.
     */
    private String obtainFilteredContentWithWeakControl(List<SensitiveContent> sensitiveList, String message) {
        if (sensitiveList == null || sensitiveList.isEmpty()) {
            return "";
        }
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        List<SensitiveContent> deleteSensitive = new ArrayList<>();
        List<SensitiveContent> replaceSensitive = new ArrayList<>();
        for (SensitiveContent sensitiveContent : sensitiveList) {
            if (sensitiveContent == null) {
                continue;
            }
            if (PROCESS_TYPE_DELETE_AND_LOG.equals(sensitiveContent.getProcessType())) {
                deleteSensitive.add(sensitiveContent);
            } else if (PROCESS_TYPE_REPLACE_AND_LOG.equals(sensitiveContent.getProcessType())) {
                replaceSensitive.add(sensitiveContent);
            }
        }
        // 删除的敏感词，直接删除
        for (SensitiveContent sensitive : deleteSensitive) {
            if (sensitive != null && !TextUtils.isEmpty(sensitive.getContent())) {
                // String.replace removes every occurrence, not just the first.
                message = message.replace(sensitive.getContent(), "");
            }
        }
        for (SensitiveContent sensitive : replaceSensitive) {
            if (sensitive != null && !TextUtils.isEmpty(sensitive.getContent())) {
                message = message.replace(sensitive.getContent(), getReplaceSymbol(sensitive));
            }
        }
        return message;
    }

    private void handleWeakControlContent(List<SensitiveContent> sensitiveList, String content, boolean isForceSend, FilterCallback callback) {
        if (sensitiveList == null || sensitiveList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (callback == null) {
            return;
        }
        // Trimming makes a message that held only sensitive words and spaces count as empty in the
        // check below.
        String filterContent = obtainFilteredContentWithWeakControl(sensitiveList, content).trim();
        // A forced send passes on the filtered text even when it is empty. The log upload runs on
        // its own and does not wait for the send; any error is only printed.
        if (isForceSend) {
            callback.onResult(filterContent);
            // The log carries the original content, so the server sees the words as they were
            // typed.
            uploadSensitiveLog(sensitiveList, content)
                  .compose(RxThreadUtils.completableToMain())
                  .subscribe(() -> {
                  }, Throwable::printStackTrace);
        } else {
            if (!TextUtils.isEmpty(filterContent)) {
                callback.onResult(filterContent);
                uploadSensitiveLog(sensitiveList, content)
                      .compose(RxThreadUtils.completableToMain())
                      .subscribe(() -> {
                      }, Throwable::printStackTrace);
            } else {
                // A non-forced message that would be empty after filtering is refused with a toast
                // and onForbid, and no log is uploaded.
                AppToast.toastShort(LanguageUtil.getTextFromId("148535", "不能发送空白消息"));
                callback.onForbid();
            }
        }
    }

    /**
     * Returns one "*" per character of the word, so "abc" becomes "***". Any word that is empty,
     * null or not of process type "3" gets "", which would delete it instead.
     */
    private String getReplaceSymbol(SensitiveContent sensitiveContent) {
        if (sensitiveContent == null) {
            return "";
        }
        if (TextUtils.isEmpty(sensitiveContent.getContent())) {
            return "";
        }
        if (!PROCESS_TYPE_REPLACE_AND_LOG.equals(sensitiveContent.getProcessType())) {
            return "";
        }
        int len = sensitiveContent.getContent().length();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            builder.append("*");
        }
        return builder.toString();
    }

    /**
     * Joins the non-empty words with "、". For example, ["a", "b"] gives "a、b", and a list with no
     * usable entry gives "".
     */
    private String obtainInvolvedSensitiveString(List<SensitiveContent> sensitiveList) {
        if (sensitiveList == null || sensitiveList.isEmpty()) {
            return "";
        }
        List<String> valueList = new ArrayList<>();
        for (SensitiveContent sensitiveContent : sensitiveList) {
            if (sensitiveContent == null) {
                continue;
            }
            if (TextUtils.isEmpty(sensitiveContent.getContent())) {
                continue;
            }
            valueList.add(sensitiveContent.getContent());
        }
        return TextUtils.join("、", valueList);
    }

    /**
     * Differs from sensitiveFilter in that empty text still reaches onResult, so a sender waiting
     * on the callback is not left hanging.
     */
    public void filterSendMessage(String message, boolean isForceSend, FilterCallback callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            callback.onResult(message);
            return;
        }

        sensitiveFilter(message, isForceSend, callback);
    }

    /**
     * Filters each entry's text in place with the no-dialog rules and returns the same list
     * instance through the callback. Entries whose rTxt is null are left alone.
     */
    public void filterRichTxts(List<FullRichTxt> richTxtList, FilterRichTxtsCallback callback) {
        if (callback == null) {
            return;
        }
        if (richTxtList == null || richTxtList.isEmpty()) {
            callback.onResult(richTxtList);
            return;
        }

        for (FullRichTxt fullRichTxt : richTxtList) {
            if (fullRichTxt.rTxt == null) {
                continue;
            }
            String filterContent = sensitiveFilterNoRemind(fullRichTxt.rTxt.getTxt());
            fullRichTxt.rTxt.setTxt(filterContent);
        }
        callback.onResult(richTxtList);
    }

    /**
     * Used for messages sent from a web page bridge. onCallback means "go ahead and send"; in
     * strong mode, and when weak filtering leaves nothing, it is never called and the user only
     * sees a toast. Unsupported message types have no content to read, so they pass straight
     * through.
     */
    public void filterSendMessageWithJsapi(Message message, SimpleCallback callback) {
        if (message == null || callback == null) {
            return;
        }
        String msgContent = obtainContentFromMessage(message);
        if (TextUtils.isEmpty(msgContent)) {
            callback.onCallback();
            return;
        }
        SensitiveWordBaseSetting setting = getSensitiveSetting();
        List<SensitiveContent> sensitiveList = new ArrayList<>();
        if (setting == null || setting.getPageScan() != 1 || allSensitiveList.isEmpty()) {
            callback.onCallback();
            return;
        }
        for (SensitiveContent sensitiveContent : allSensitiveList) {
            if (sensitiveContent == null) {
                continue;
            }
            if (TextUtils.isEmpty(sensitiveContent.getContent())) {
                continue;
            }
            if (msgContent.contains(sensitiveContent.getContent())) {
                sensitiveList.add(sensitiveContent);
            }
        }

        if (sensitiveList.isEmpty()) {// 不包含敏感词，则直接发送
            callback.onCallback();
            return;
        }
        // 强管控，toast提示
        int type = setting.getSuperviseType();
        if (type == 1) {
            toastSendMessageWithJsapi(sensitiveList);
        } else if (type == 0) {// 弱管控
            // The result is not trimmed here, unlike the dialog path. Only a result that is
            // exactly empty counts as blocked.
            String replaceMsgContent = obtainFilteredContentWithWeakControl(sensitiveList, msgContent);
            if (TextUtils.isEmpty(replaceMsgContent)) {
                // 替换后内容为空，直接进行toast提示
                toastSendMessageWithJsapi(sensitiveList);
            } else {
                // The message object is rewritten before onCallback, so whatever sends it
                // afterwards sends the filtered text.
                replaceMessageContent(message, replaceMsgContent);
                uploadSensitiveLog(sensitiveList, msgContent)
                      .compose(RxThreadUtils.completableToMain())
                      .subscribe(() -> {
                      }, Throwable::printStackTrace);
                callback.onCallback();
            }
        } else {
            callback.onCallback();
        }
    }

    /**
     * Lists the matched words in a toast posted 500 ms later. More than three words selects the
     * wording that adds "等" after the list. The current activity is then finished if it is a
     * WebViewActivity, whether or not a toast was posted.
     */
    private void toastSendMessageWithJsapi(List<SensitiveContent> sensitiveList) {
        if (sensitiveList == null || sensitiveList.isEmpty()) {
            return;
        }
        List<String> contentList = new ArrayList<>();
        for (SensitiveContent sensitiveContent : sensitiveList) {
            if (sensitiveContent == null) {
                continue;
            }
            if (TextUtils.isEmpty(sensitiveContent.getContent())) {
                continue;
            }
            contentList.add(sensitiveContent.getContent());
        }
        String content = TextUtils.join("、", contentList);
        if (!TextUtils.isEmpty(content)) {
            if (contentList.size() > 3) {
                MainHandler.postDelay(() -> AppToast.toastShort(LanguageUtil.getTextFromIdFormat("153075",
                        "您发送的消息包含敏感内容：%s等，禁止发送！", content)),
                      500);
            } else {
                MainHandler.postDelay(() -> AppToast.toastShort(LanguageUtil.getTextFromIdFormat("153074",
                        "您发送的消息包含敏感内容：%s，禁止发送！", content)),
                      500);
            }
        }

        // 当前页面为WebViewActivity时关闭该页面
        if (AppActivityManager.getInstance().getCurrentActivity() instanceof WebViewActivity) {
            AppActivityManager.getInstance().getCurrentActivity().finish();
        }

    }

    /**
     * Reads only the first data element. Type "1" yields its txt value and type "19" its ano
     * value; every other type, or missing data, yields null. The element is cast to MsgDataValue
     * without a type check.
     */
    private String obtainContentFromMessage(Message message) {
        if (message != null) {
            Msg msgO = message.getMsgO();
            if (msgO != null) {
                if (msgO.getDt() != null && msgO.getDt().size() > 0) {
                    // txt：文本消息
                    if (String.valueOf(1).equals(msgO.getType())) {
                        MsgDataValue msgDataValue = (MsgDataValue) msgO.getDt().get(0);
                        if (msgDataValue != null && msgDataValue.getTxt() != null) {
                            return msgDataValue.getTxt().getV();
                        }
                    } else if (String.valueOf(19).equals(msgO.getType())) {
                        MsgDataValue msgDataValue = (MsgDataValue) msgO.getDt().get(0);
                        if (msgDataValue != null && msgDataValue.getAno() != null) {
                            return msgDataValue.getAno().getV();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Filters each message asynchronously and collects the survivors in filterList. Blocked
     * messages are counted but not added, and empty messages are added unchanged. Because the
     * counter lives in a field, two runs that overlap would share and reset the same count.
     */
    public void filterForwardMsg(List<UIMessage> uiMessageList, FilterUIMessageCallback callback) {
        if (uiMessageList == null || uiMessageList.isEmpty() || callback == null) {
            return;
        }

        forwardFilterInvokeCount = 0;

        List<UIMessage> filterList = new ArrayList<>();
        for (UIMessage uiMessage : uiMessageList) {
            if (uiMessage == null) {
                continue;
            }

            if (TextUtils.isEmpty(uiMessage.content)) {
                filterList.add(uiMessage);
                forwardFilterInvokeCount++;
                // A message with empty content needs no filtering, so it counts as resolved at
                // once. This can trigger the final callback in the middle of the loop if it is the
                // last one.
                handleForwardFilterCallback(uiMessageList.size(), filterList, callback);
                continue;
            }

            sensitiveFilter(uiMessage.content, false, new FilterCallback() {
                @Override
                public void onResult(String message) {
                    // The filtered text is written back into the UIMessage itself, changing the
                    // caller's object.
                    uiMessage.content = message;
                    filterList.add(uiMessage);
                    forwardFilterInvokeCount++;
                    handleForwardFilterCallback(uiMessageList.size(), filterList, callback);
                }

                @Override
                public void onForbid() {
                    forwardFilterInvokeCount++;
                    handleForwardFilterCallback(uiMessageList.size(), filterList, callback);
                }
            });
        }
    }

    /**
     * Delivers the list once every input message has reported. Example: with 3 inputs, the third
     * onResult or onForbid raises the count to 3 and fires onFilterUIMessageList. Null inputs are
     * skipped without counting toward the size.
     */
    private void handleForwardFilterCallback(int uiMessageSize, List<UIMessage> filterList, FilterUIMessageCallback callback) {
        if (filterList == null || callback == null) {
            return;
        }
        if (forwardFilterInvokeCount >= uiMessageSize) {
            callback.onFilterUIMessageList(filterList);
        }
    }

    /**
     * Mirrors obtainContentFromMessage: it sets the same field for types "1" and "19". It then
     * serialises msgO back into the message with Gson, so the stored string matches the edited
     * object. A null content or an unsupported type leaves the message untouched.
     */
    public void replaceMessageContent(Message message, String content) {
        if (message == null || content == null) {
            return;
        }
        Msg msgO = message.getMsgO();
        if (msgO != null) {
            if (msgO.getDt() != null && msgO.getDt().size() > 0) {
                // txt：文本消息
                if (String.valueOf(1).equals(msgO.getType())) {
                    MsgDataValue msgDataValue = (MsgDataValue) msgO.getDt().get(0);
                    if (msgDataValue != null && msgDataValue.getTxt() != null) {
                        msgDataValue.getTxt().setV(content);
                        message.setMsg(new Gson().toJson(msgO));
                    }
                } else if (String.valueOf(19).equals(msgO.getType())) {
                    MsgDataValue msgDataValue = (MsgDataValue) msgO.getDt().get(0);
                    if (msgDataValue != null && msgDataValue.getAno() != null) {
                        msgDataValue.getAno().setV(content);
                        message.setMsg(new Gson().toJson(msgO));
                    }
                }
            }
        }
    }
}
