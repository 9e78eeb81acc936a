/*
 * Opens contact pickers and turns the identifiers they return into User objects. The launch
 * overloads pass a SelectUserParam to SelectUserActivity. Every selectUser and selectUserInVideo
 * overload fills in defaults (member limit, dataType 0, null lists or title) and ends in the full
 * thirteen-argument selectUser. That method opens the select web app through OfflineAppManager,
 * builds a Bundle and query string from the id lists, and opens a web view fragment for a result.
 * It then hands the returned users to the SelectUserCallback, while oldEditMode separately maps an
 * older dataType code to a newer one.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectChatHistoryParam;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;
import com.zalmevel.app.businesskit.module.employee.select.bean.UserSourceType;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.app.web.offlineApp.OpenCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;

public class SelectUserHelper {
    /**
     * Null or empty input yields a new empty set. Otherwise every uid is paired with the logged-in
     * cid read from SharedPreferencesUtil, so all users built here share one cid.
     */
    public static HashSet<User> uid2Users(Collection<String> uidList) {
        if (uidList == null || uidList.isEmpty()) {
            return new HashSet<>();
        }
        var cid = SharedPreferencesUtil.getLoginCid();
        final var result = new HashSet<User>();
        for (final var uid : uidList) {
            result.add(new User(cid, uid));
        }
        return result;
    }

    /**
     * Single mode maps to choice mode 1 and multi mode to 2. Candidates come from
     * UserSourceType.getAllUser(), and the preselected uids are wrapped by uid2Users.
     */
    public static void launch(Activity activity, String title, boolean isSingleMode, ArrayList<String> selectedUidList, int requestId) {
        SelectUserActivity.launch(activity, requestId, new SelectUserParam()
                .setTitle(title)
                .setChoiceMode(isSingleMode ? 1 : 2)
                .selectUser(UserSourceType.getAllUser(), uid2Users(selectedUidList), null)
        );
    }

    /**
     * Same request as the Activity overload, but the picker is started from the fragment, so the
     * result is delivered to it.
     */
    public static void launch(Fragment fragment, String title, boolean isSingleMode, ArrayList<String> selectedUidList, int requestId) {
        SelectUserActivity.launch(fragment, requestId, new SelectUserParam()
                .setTitle(title)
                .setChoiceMode(isSingleMode ? 1 : 2)
                .selectUser(UserSourceType.getAllUser(), uid2Users(selectedUidList), null)
        );
    }

    /**
     * Called only from the web fragment's result handler in the full selectUser, and not when that
     * handler rejects the result for exceeding the member limit.
     */
    public interface SelectUserCallback {
        void onSelectCallback(@NonNull HashSet<User> users);
    }

    /**
     * Forwards with a null title, so the default title logic in the full selectUser applies.
     */
    public static void selectUser(Activity activity, final ArrayList<String> selectedIds, final ArrayList<String> selectedEIds, final ArrayList<String> nocancelIds, final ArrayList<String> noselectIds, final ArrayList<String> nocancelEIds, final ArrayList<String> noselectEIds, final SelectUserCallback selectUserCallback) {
        selectUser(activity, selectedIds, selectedEIds, nocancelIds, noselectIds, nocancelEIds, noselectEIds, null, selectUserCallback);
    }

    /**
     * Differs from selectUser only in routing through selectUserInVideoMeeting, which caps
     * maxCount at 500 instead of the group member limit.
     */
    public static void selectUserInVideo(Activity activity, final ArrayList<String> selectedIds, final ArrayList<String> selectedEIds, final ArrayList<String> nocancelIds, final ArrayList<String> noselectIds, final ArrayList<String> nocancelEIds, final ArrayList<String> noselectEIds, final SelectUserCallback selectUserCallback) {
        selectUserInVideoMeeting(activity, selectedIds, selectedEIds, nocancelIds, noselectIds, nocancelEIds, noselectEIds, null, selectUserCallback);
    }

    public static void selectUser(Activity activity, SelectChatHistoryParam param, final ArrayList<String> selectedIds, final ArrayList<String> selectedEIds, final ArrayList<String> nocancelIds, final ArrayList<String> noselectIds, final ArrayList<String> nocancelEIds, final ArrayList<String> noselectEIds, final SelectUserCallback selectUserCallback) {
        selectUser(activity, param, selectedIds, selectedEIds, nocancelIds, noselectIds, nocancelEIds, noselectEIds, null, selectUserCallback);
    }

    public static void selectUser(@NonNull Activity activity, final ArrayList<String> selectedIds, final ArrayList<String> selectedEIds, final ArrayList<String> nocancelIds, final ArrayList<String> noselectIds, final ArrayList<String> nocancelEIds, final ArrayList<String> noselectEIds, final String title, final SelectUserCallback selectUserCallback) {
        // maxCount is the group member limit when it is positive, otherwise -1, which the full
        // selectUser keeps in the bundle but turns into 50 in the URL. dataType is always 0 here.
        selectUser(activity, ChatInfoUtils.getGroupInfoMemberLimit() > 0 ? ChatInfoUtils.getGroupInfoMemberLimit() : -1, 0, selectedIds, selectedEIds, nocancelIds, noselectIds, nocancelEIds, noselectEIds, title, selectUserCallback);
    }

    public static void selectUserInVideoMeeting(@NonNull Activity activity, final ArrayList<String> selectedIds, final ArrayList<String> selectedEIds, final ArrayList<String> nocancelIds, final ArrayList<String> noselectIds, final ArrayList<String> nocancelEIds, final ArrayList<String> noselectEIds, final String title, final SelectUserCallback selectUserCallback) {
        // The fixed cap of 500 ignores the group member limit, although the result check still
        // compares against that limit when it is positive.
        selectUser(activity, 500, 0, selectedIds, selectedEIds, nocancelIds, noselectIds, nocancelEIds, noselectEIds, title, selectUserCallback);
    }

    public static void selectUser(@NonNull Activity activity, SelectChatHistoryParam param, final ArrayList<String> selectedIds, final ArrayList<String> selectedEIds, final ArrayList<String> nocancelIds, final ArrayList<String> noselectIds, final ArrayList<String> nocancelEIds, final ArrayList<String> noselectEIds, final String title, final SelectUserCallback selectUserCallback) {
        // Same limit choice as the overload without a chat history param; the param is carried
        // through so sync options can be added to the URL.
        selectUser(activity, param, ChatInfoUtils.getGroupInfoMemberLimit() > 0 ?
                        ChatInfoUtils.getGroupInfoMemberLimit() : -1, 0, selectedIds, selectedEIds,
                nocancelIds, noselectIds, nocancelEIds, noselectEIds, title, selectUserCallback);
    }

    public static void selectUser(@NonNull Activity activity, @NonNull final SelectUserCallback selectUserCallback) {
        selectUser(activity, null, selectUserCallback);
    }

    /**
     * Preselects the logged-in uid. The second list, also holding that uid, goes into the
     * nocancelIds slot, because the callee's order is selectedIds, selectedEIds, nocancelIds.
     */
    public static void selectUser(@NonNull Activity activity, final String title, @NonNull final SelectUserCallback selectUserCallback) {
        final var selectedIds = new ArrayList<String>();
        selectedIds.add(LoginClient.getLoginUid());

        final var selectEIds = new ArrayList<String>();
        selectEIds.add(LoginClient.getLoginUid());

        // With an empty title and only the login uid selected, the full selectUser picks the 52859
        // text as the title.
        selectUser(activity, selectedIds, null, selectEIds, null, null, null, title, selectUserCallback);
    }

    /**
     * The message object is passed on to openBaseApp. The no-cancel and no-select lists, the chat
     * history param and the title are all null.
     */
    public static void selectUser(@Nullable MsgObject obj, Activity activity, final int maxCount, final int dataType, final ArrayList<String> selectedIds, final ArrayList<String> selectedEIds, @NonNull final SelectUserCallback selectUserCallback) {
        selectUser(obj, activity, null, maxCount, dataType, selectedIds, selectedEIds, null, null, null, null, null, selectUserCallback);
    }

    /**
     * Removes duplicates in place while keeping first-occurrence order, e.g. [a, b, a] becomes [a,
     * b]. Null lists and lists of size 0 or 1 are returned untouched. Because the caller's list is
     * mutated, sizes counted after this call see the deduplicated list.
     */
    private static ArrayList<String> removeDuplicate(ArrayList<String> list) {
        if (list != null && list.size() > 1) {
            final var set = new LinkedHashSet<>(list);
            list.clear();
            list.addAll(set);
        }
        return list;
    }

    public static void selectUser(@NonNull Activity activity, final int maxCount, final int dataType, final ArrayList<String> selectedIds, final ArrayList<String> selectedEIds, final ArrayList<String> nocancelIds, final ArrayList<String> noselectIds, final ArrayList<String> nocancelEIds, final ArrayList<String> noselectEIds, final String title, @NonNull final SelectUserCallback selectUserCallback) {
        selectUser(null, activity, null, maxCount, dataType, selectedIds, selectedEIds, nocancelIds, noselectIds, nocancelEIds, noselectEIds, title, selectUserCallback);
    }

    public static void selectUser(@NonNull Activity activity, SelectChatHistoryParam selectChatHistoryParam, final int maxCount, final int dataType, final ArrayList<String> selectedIds, final ArrayList<String> selectedEIds, final ArrayList<String> nocancelIds, final ArrayList<String> noselectIds, final ArrayList<String> nocancelEIds, final ArrayList<String> noselectEIds, final String title, @NonNull final SelectUserCallback selectUserCallback) {
        selectUser(null, activity, selectChatHistoryParam, maxCount, dataType, selectedIds, selectedEIds, nocancelIds, noselectIds, nocancelEIds, noselectEIds, title, selectUserCallback);
    }

    public static void selectUser(
            @Nullable MsgObject obj,
            Activity activity,
            SelectChatHistoryParam selectChatHistoryParam, final int maxCount, final int dataType,
            final ArrayList<String> selectedIds, final ArrayList<String> selectedEIds,
            final ArrayList<String> nocancelIds, final ArrayList<String> noselectIds,
            final ArrayList<String> nocancelEIds, final ArrayList<String> noselectEIds,
            final String title, @NonNull final SelectUserCallback selectUserCallback) {
        // The whole flow only starts once the select offline app resolves a base URL. On failure
        // the error text is toasted and the callback is never reached.
        OfflineAppManager.getInstance().openBaseApp(obj, OfflineAppType.select, new OpenCallback() {
            @Override
            public void onSuccess(String base) {
                Bundle bundle = new Bundle();
                // Only selectedIds is deduplicated; the other five lists go into the bundle
                // exactly as passed.
                bundle.putStringArrayList("selectedIds", removeDuplicate(selectedIds));
                bundle.putStringArrayList("selectedEIds", selectedEIds);
                bundle.putStringArrayList("nocancelIds", nocancelIds);
                bundle.putStringArrayList("noselectIds", noselectIds);
                bundle.putStringArrayList("nocancelEIds", nocancelEIds);
                bundle.putStringArrayList("noselectEIds", noselectEIds);

                // The bundle keeps the raw maxCount, including -1, while the URL gets 50 in place
                // of -1.
                bundle.putInt("maxCount", maxCount);
                bundle.putInt("dataType", dataType);
                int urlMaxCount = maxCount;
                if (urlMaxCount == -1) {
                    urlMaxCount = 50;
                }
                String url;
                // The parameters are joined with & when the base URL already carries a query
                // string, and start a new query with ? otherwise.
                if (base.contains("?")) {
                    url = base + "&maxCount=" + urlMaxCount + "&dataType=" + dataType;
                } else {
                    url = base + "?maxCount=" + urlMaxCount + "&dataType=" + dataType;
                }

                // Null lists count as 0 so the total below works for any combination of null
                // arguments.
                int selectedIdsSize = selectedIds != null ? selectedIds.size() : 0;
                int selectedEIdsSize = selectedEIds != null ? selectedEIds.size() : 0;

                int nocancelIdsSize = nocancelIds != null ? nocancelIds.size() : 0;
                int noselectIdsSize = noselectIds != null ? noselectIds.size() : 0;

                int nocancelEIdsSize = nocancelEIds != null ? nocancelEIds.size() : 0;
                int noselectEIdsSize = noselectEIds != null ? noselectEIds.size() : 0;

                // The total spans all six lists. For example, 10 selected plus 45 no-select ids
                // gives 55, which is not below 50, so only getType=2 is appended and the web page
                // must read the ids from the bundle.
                int selectSize = selectedIdsSize + selectedEIdsSize + nocancelIdsSize + noselectIdsSize + nocancelEIdsSize + noselectEIdsSize;

                // Small selections go inline in the URL; larger ones are read from the bundle
                if (selectSize < 50){
                    // Each list is comma-joined by StringUtil, and getType=1 then tells the page
                    // that the ids are in the URL itself.
                    String selectedIdsStr = StringUtil.getCommasSparated(selectedIds);
                    String selectedEIdsStr = StringUtil.getCommasSparated(selectedEIds);

                    String nocancelIdsStrt = StringUtil.getCommasSparated(nocancelIds);
                    String noselectIdsStr = StringUtil.getCommasSparated(noselectIds);

                    String nocancelEIdsStr = StringUtil.getCommasSparated(nocancelEIds);
                    String noselectEIdsStr = StringUtil.getCommasSparated(noselectEIds);
                    url += "&selectedIds=" + selectedIdsStr + "&selectedEIds=" + selectedEIdsStr + "&nocancelIds=" + nocancelIdsStrt + "&noselectIds=" + noselectIdsStr + "&nocancelEIds=" + nocancelEIdsStr + "&noselectEIds=" + noselectEIdsStr;
                    url += "&getType=1";
                } else {
                    url += "&getType=2";
                }

                // The group and single-chat sync parameter blocks are independent, and each is
                // appended only when its flag equals 1, so both can appear together.
                if (selectChatHistoryParam != null) {
                    if (selectChatHistoryParam.getIsSyncGroup() == 1) {
                        url += "&isSyncGroup=" + selectChatHistoryParam.getIsSyncGroup() +
                                "&syncCount=" + selectChatHistoryParam.getSyncCount() +
                                "&scgid=" + selectChatHistoryParam.getScgid();
                    }
                    if (selectChatHistoryParam.getIsSyncSimple() == 1) {
                        url += "&isSyncSimple=" + selectChatHistoryParam.getIsSyncSimple() +
                                "&scuid=" + selectChatHistoryParam.getScuid() +
                                "&sccid=" + selectChatHistoryParam.getSccid();
                    }
                }

                bundle.putBoolean("IS_USER_OUT_TITLE", true);

                // An explicit title always wins. Otherwise the choice depends on whether the only
                // selected id is the current user. The selectedIdsSize == 1 check makes get(0)
                // safe.
                if (TextUtils.isEmpty(title)) {
                    if (selectedIdsSize == 1 && selectedIds.get(0).equals(LoginClient.getLoginUid())) {
                        bundle.putString("title", LanguageUtil.getTextFromId("52859", "发起群聊"));
                    } else {
                        bundle.putString("title", LanguageUtil.getTextFromId("65601", "选择联系人"));
                    }
                } else {
                    bundle.putString("title", title);
                }

                bundle.putString("url", url);
                if (StringUtil.isNotEmpty(url) && url.startsWith("file://")) {
                    bundle.putBoolean("offlineApp", true);
                }

                // The result handler below runs when the web fragment returns, and it uses the
                // maxCount and callback captured from the enclosing call.
                AppLandModeManager.getInstance().startWebViewFragmentForResult(activity, bundle, new AppFragmentInterfaceManager.IFragmentInterface() {
                    @Override
                    public void onFragmentResult(Bundle result) {
                        // As an example of the check below, with a member limit of 200 and
                        // maxCount 500, a result of 501 uids is rejected and 300 passes. With a
                        // limit of 0 or less, no size is rejected.
                        ArrayList<String> newSelectedUidList = result.getStringArrayList("selectedIds");
                        // A result larger than both a positive group member limit and maxCount is
                        // rejected with a toast and the callback is never invoked.
                        if (newSelectedUidList != null
                                && newSelectedUidList.size() > 0
                                && ChatInfoUtils.getGroupInfoMemberLimit() > 0
                                && newSelectedUidList.size() > Math.max(maxCount, ChatInfoUtils.getGroupInfoMemberLimit())) {
                            AppToast.toastShort(LanguageUtil.getTextFromId("86316", "超过人数上限"));
                            return;
                        }

                        // These two lists are parallel: index i in the uid list pairs with index i
                        // in the cid list.
                        final var newSelectedEIdsUidList = result.getStringArrayList("newSelectedEIdsUids");
                        final var newSelectedEIdsCidList = result.getStringArrayList("newSelectedEIdsCids");

                        // Every plain selected uid is assumed to belong to the logged-in company's
                        // cid.
                        final var nonEIdUserList = new HashSet<User>();
                        for (var uid : newSelectedUidList) {
                            nonEIdUserList.add(new User(LoginClient.getLoginCid(), uid));
                        }

                        final var eIdUserList = new ArrayList<String>();
                        for (int i = 0; i < newSelectedEIdsUidList.size(); i++) {
                            var cid = newSelectedEIdsCidList.get(i);
                            var uid = newSelectedEIdsUidList.get(i);
                            // A cid that is empty, the text "null" or "0" sends the uid to
                            // eIdUserList instead of the callback set. Any other cid produces a
                            // User with that cid.
                            if (!StringUtil.isNotEmpty(cid) || "null".equals(cid) || "0".equals(cid)) {
                                eIdUserList.add(uid);
                                continue;
                            }
                            nonEIdUserList.add(new User(cid, uid));
                        }
                        // The uids without a usable cid are handed to EmployeeManager along with
                        // the activity and never reach the callback.
                        EmployeeManager.getInstance().fiterNullData(activity,eIdUserList );
                        selectUserCallback.onSelectCallback(nonEIdUserList);
                    }
                });
            }

            @Override
            public void onFail(String s) {
                AppToast.error(s);
            }
        });
    }

    /**
     * [SelectUser] 替换老逻辑中的 dataType
     *
     * @param groupEditMode 当前是否为群编辑模式
     * @param dataType      老逻辑中的 dataType
     * @return 新逻辑中的 dataType
     */

    public static int oldEditMode(boolean groupEditMode, int dataType) {
        // Old codes 1, 2 and 4 map to 0, 3 and 4. Code 3 maps to 1 in group edit mode and to 2
        // otherwise, and any other value maps to 2. For example, oldEditMode(false, 3) returns 2.
        return switch (dataType) {
            case 1 -> 0;
            case 2 -> 3;
            case 3 -> !groupEditMode ? 2 : 1;
            case 4 -> 4;
            default -> 2;
        };
    }
}
