/*
 * Shows one paged, searchable list of search results for a single category picked by dataType:
 * group chats, agent sessions, contacts (Hrm_type), message sessions, or the groups under one tag.
 * newInstance packs the arguments, and onViewCreated reads them, builds the views and fires the
 * first load. Later loads come from the keyboard search action, from text edits (Hrm_type only)
 * and from scrolling onto the footer. getHrmOrGroupOrMessageContainsData fetches a page for the
 * current key and pageNumber into the shared data list and then messages handler, which sets the
 * footer, the empty view and the redraw. MessageMoreAdapter draws each row from that same list,
 * casting it by dataType, and row taps either open a conversation or hand it to callback when
 * resend_type is set.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.model.CustomSearchModel;
import com.zalmevel.app.businesskit.model.SearchGroupInfo;
import com.zalmevel.app.businesskit.model.SearchTagGroups;
import com.zalmevel.app.businesskit.model.UserModel;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.search.SearchRequestCommon;
import com.zalmevel.app.businesskit.search.fragment.SearchAttributeFragment.SearchOptionTypes;
import com.zalmevel.app.businesskit.search.view.CustomIconView;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.SearchRenderUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.IsGroupMemberResult;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UISearchSessionItem;
import com.zalmevel.app.imlib.domain.mapper.GroupMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back and clear buttons, routed by view id in onClick.
 */
public class SearchMoreFragment extends BaseFragment implements View.OnClickListener {
    private Activity activity;
    private View rootView;
    private MessageMoreAdapter adapter;
    /**
     * Holds the rows for whichever category is shown, so its element type follows dataType:
     * CustomSearchModel for chat, agent and message results, UserModel for Hrm_type,
     * SearchGroupInfo for Tag_type. The adapter casts by the same rule, so only rows of the
     * current type may be added.
     */
    private List<Object> data;
    private RelativeLayout rl_empty;
    private EditText condition_text;
    /**
     * Chooses the fetch branch, the row layout branch, the footer rules and the title. It is read
     * once from the arguments, so a fragment instance never switches category.
     */
    private int dataType;
    /**
     * One-based page index sent with each paged request. It is raised before a scroll load,
     * lowered again when a later page fails, and reset to 1 by a new search.
     */
    private int pageNumber = 1;
    private String key, tagId, title_show;
    /**
     * When true, tapping a chat, contact or tag-group row builds a ConversationItem, passes it to
     * callback and closes the fragment instead of opening the chat. Agent rows and message rows
     * ignore it.
     */
    private boolean resend_type;
    /**
     * Kept only in this field and not in the arguments bundle, so it exists only on the instance
     * that newInstance returned.
     */
    private com.zalmevel.app.util.task.Callback<ConversationItem> callback;
    private ListView listview;
    private View loadfootview;
    private TextView listview_foot_more,left_text,right_text;
    private View listview_foot_progress;
    /**
     * Set to true just before a scroll-triggered page request, so that further scroll events
     * cannot start a second request for the same page. Each paged success or failure path sets it
     * back to false.
     */
    private boolean isLoading = false;
    private ImageView delete_btn;
    /**
     * Decides whether reaching the footer starts another page. Each paged branch sets it from the
     * size of the last page it received.
     */
    private boolean mHasMoreMessages = true;
    private boolean isSelectedMode;
    private boolean isSingleMode;

    /**
     * The group id is stored under "tagId" and is only used by the Tag_type branch. The flags and
     * the title are read back in onViewCreated, while the callback is attached directly to the new
     * instance.
     */
    public static SearchMoreFragment newInstance(String key, String id,
                                                 String title_show, boolean isSelectedMode,
                                                 boolean isSingleMode, boolean resend_type,
                                                 int dataType, com.zalmevel.app.util.task.Callback<ConversationItem> callback) {
        SearchMoreFragment searchMoreFragment = new SearchMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        bundle.putString("tagId", id);
        bundle.putInt("dataType", dataType);
        bundle.putBoolean("resend_type", resend_type);
        bundle.putBoolean("isSelectedMode", isSelectedMode);
        bundle.putBoolean("isSingleMode", isSingleMode);
        bundle.putString("title_show", title_show);
        searchMoreFragment.setArguments(bundle);
        searchMoreFragment.setCallback(callback);
        return searchMoreFragment;
    }

    public void setCallback(com.zalmevel.app.util.task.Callback<ConversationItem> callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_more_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        activity = getActivity();
        Bundle bundle = getArguments();
        // A fresh list is made on every view creation, so rows from an earlier view are never
        // carried over.
        data = new ArrayList<Object>();
        dataType = bundle.getInt("dataType", 0);
        key = bundle.getString("key");
        resend_type = bundle.getBoolean("resend_type", false);
        isSelectedMode = bundle.getBoolean("isSelectedMode", false);
        isSingleMode = bundle.getBoolean("isSingleMode", false);
        tagId = bundle.getString("tagId");
        title_show = bundle.getString("title_show");
        // initView must run before the first load, because the handler message sent at the end of
        // every load touches adapter, loadfootview and the footer text views that initView
        // creates.
        initView();
        // Contacts replace their rows, so a search typed before this reply lands is not doubled.
        getHrmOrGroupOrMessageContainsData(true);
    }

    /**
     * Pushes the user info and send flag of every UserModel in the list into AppCache. Rows of
     * other types are skipped, and a null list does nothing.
     */
    private void updateUserCache(List<Object> users) {
        if (users == null) {
            return;
        }

        for (Object object : users) {
            if (object instanceof UserModel) {
                UserModel userModel = (UserModel) object;
                AppCache.updateCachedUserDetailWithSend(userModel.getUserInfo(), userModel.getSend());
            }
        }
    }

    /**
     * Fetches one page for the current key, pageNumber and dataType, adds it to data, and finishes
     * by sending handler message 2 (redraw) or 3 (empty view). When isInputSearchHrm is true, only
     * the Hrm_type branch uses it, to replace data instead of appending. The other branches always
     * append, so callers that start a new search clear data themselves first.
     */
    private void getHrmOrGroupOrMessageContainsData(final boolean isInputSearchHrm) {
        AppRxTask.doWork(new AppCommonCallback<Boolean>() {
            @Override
            public Boolean doWork() throws Exception {
                // Group search goes through the IM client's advanced session search and maps each
                // result into a CustomSearchModel wrapping a group chat target.
                if (SearchMainFragment.Chat_type == dataType) {
                    SearchAdvanceParam param = new SearchAdvanceParam();
                    param.cond.key = key;
                    param.page.num = pageNumber;
                    param.page.size = 20;
                    // The condition mask is the sum of the values of the chosen search options.
                    // Only the key option is chosen here, so the mask equals
                    // SEARCH_GROUP_COND_KEY's value and the search matches on the key alone.
                    int mask = 0;
                    mask += converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_TYPE, false);
                    mask += converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_KEY, true);
                    mask += converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_LABELS, false);
                    mask += converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_MEMBERS, false);
                    mask += converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_PRECISE, false);
                    mask += converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_OWNER, false);
                    mask += converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_CREATOR, false);
                    mask += converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_MANAGER, false);
                    mask += converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_CREATE_RANGE, false);
                    mask += converBoolean2String(SearchOptionTypes.SEARCH_GROUP_COND_ACTIVE_RANGE, false);
                    param.cond.mask = mask;
                    WeaverIMClient.getInstance().searchAdvanceSession(param, new ResultCallback<List<SearchAdvanceResult>>() {
                        @Override
                        public void onSuccess(List<SearchAdvanceResult> results) {
                            List<CustomSearchModel> list = new ArrayList<>();
                            CustomSearchModel model = null;
                            for (SearchAdvanceResult advanceResult : results) {
                                // The secret flag is derived from the result's onoff value and
                                // stored on the chat target, which the row later uses to show the
                                // secret icon and to route taps through SecretChatAuthManager.
                                boolean isSecretMode = GroupMapper.isGroupSecretMode(advanceResult.onoff);
                                model = new CustomSearchModel();
                                UISearchSessionItem specialItem = new UISearchSessionItem();
                                specialItem.chatTarget = ChatTarget.getGroupMsgTarget(advanceResult.id);
                                specialItem.chatTarget.setGroupMask(advanceResult.mark);
                                specialItem.chatTarget.setSecretMode(isSecretMode);
                                // The avatar value is turned into a full photo URL here, so the
                                // adapter can load the icon field as it stands.
                                specialItem.icon = NewAPIConst.getPhotoUrl(advanceResult.avatar);
                                specialItem.name = advanceResult.name;
                                specialItem.ext_type = advanceResult.ext_type;
                                specialItem.remark = advanceResult.remark;
                                specialItem.gext = advanceResult.gext;
                                specialItem.match = advanceResult.match;
                                model.uiSearchSessionItem = specialItem;
                                // Stored as given. The row shows the member count only when this
                                // value is non-zero.
                                model.memberCount = advanceResult.num;
                                list.add(model);
                            }
                            // Another page is assumed only when at least 15 results arrived. For
                            // example, 20 results leave mHasMoreMessages true, while 12 results
                            // set it to false and the footer shows the all-loaded text.
                            mHasMoreMessages = list.size() < 15 ? false : true;
                            isLoading = false;
                            // Appended, never replaced: a new search has already cleared data
                            // before this request, so only later pages add to earlier ones.
                            data.addAll(list);
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            pageLoadFailed();
                        }
                    });
                } else if (dataType == SearchMainFragment.Agent_type) {
                    // Agent sessions come from SearchRequestCommon.searchSessionData, with the
                    // first argument passed as it stands, a page size of 15 and the current page.
                    SearchRequestCommon.searchSessionData(19, key, 15, pageNumber, new ResultCallback<List<CustomSearchModel>>() {

                        @Override
                        public void onSuccess(List<CustomSearchModel> list) {
                            // With page size 15, a full page of 15 keeps paging on, and 14 or
                            // fewer marks the list as complete.
                            mHasMoreMessages = list.size() < 15 ? false : true;
                            isLoading = false;
                            data.addAll(list);
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            pageLoadFailed();
                        }
                    });
                } else if (SearchMainFragment.Hrm_type == dataType) {
                    // This branch fetches synchronously inside the work block rather than through
                    // a callback. A null response, or a code other than "200", leaves rows empty,
                    // and the post below still runs, so the list is cleared on a replace and the
                    // empty view appears.
                    JSONObject jsObject = SearchRequestCommon.getHrmResourceContainsData(key, 51);
                    // Rows are gathered here and handed to the list on the main thread.
                    final List<Object> rows = new ArrayList<Object>();

                    if (jsObject != null) {
                        String code = Utils.getDataFromJson(jsObject, "code");
                        JSONObject jsonDATA = Utils.getJSONFromJson(jsObject, "data");
                        // The code field is compared as text, so a numeric 200 only matches if
                        // Utils.getDataFromJson returns it as the string "200".
                        if ("200".equals(code)) {
                            // Internal users are read first, then external ones, so internal rows
                            // always come before external rows in the list.
                            JSONArray array0 = Utils.getArrDataFromJson(jsonDATA, "userList");
                            for (int i = 0; i < array0.length(); i++) {
                                JSONObject js = array0.getJSONObject(i);
                                String id = Utils.getDataFromJson(js, "id");
                                String name = Utils.getDataFromJson(js, "name");
                                Utils.getDataFromJson(js, "gender");
                                Utils.getDataFromJson(js, "workstate");
                                String position = Utils.getDataFromJson(js, "position");
                                String department = Utils.getDataFromJson(js, "department");
                                String mobile = Utils.getDataFromJson(js, "mobile");
                                String telephone = Utils.getDataFromJson(js, "telephone");
                                // Avatar path, text initials and their colour all come from the
                                // nested avatar object. The adapter shows the picture when the
                                // path is present, and otherwise draws initials in the given
                                // colour.
                                JSONObject jobj = Utils.getJSONFromJson(js, "avatar");
                                String mediaId = Utils.getDataFromJson(jobj, "path");
                                String showName = Utils.getDataFromJson(jobj, "showName");
                                String showColor = Utils.getDataFromJson(jobj, "showColor");
                                String cid = Utils.getDataFromJson(js, "imCid");
                                UserModel userModel = new UserModel();
                                userModel.setUserName(name);
                                userModel.setDepartment(department);
                                userModel.setPosition(position);
                                userModel.setUserId(id);
                                userModel.setShow_name(showName);
                                userModel.setShow_color(showColor);
                                userModel.setTelephone(telephone);
                                userModel.setMobile(mobile);
                                userModel.setMedia_id(mediaId);
                                userModel.setCid(cid);
                                if (js != null) {
                                    // A missing send field counts as 1. The value travels with the
                                    // user into AppCache through updateUserCache.
                                    userModel.setSend(js.optInt("send", 1));
                                }
                                rows.add(userModel);
                            }

                            // External users carry a team value. The adapter uses a non-empty team
                            // to show the external badge and puts the team in place of department
                            // and position.
                            JSONArray array1 = Utils.getArrDataFromJson(jsonDATA, "externalList");
                            if (array1 != null && array1.length() > 0) {
                                for (int i = 0; i < array1.length(); i++) {
                                    JSONObject js = array1.getJSONObject(i);
                                    String id = Utils.getDataFromJson(js, "id");
                                    String name = Utils.getDataFromJson(js, "name");
                                    Utils.getDataFromJson(js, "gender");
                                    Utils.getDataFromJson(js, "workstate");
                                    String position = Utils.getDataFromJson(js, "position");
                                    String department = Utils.getDataFromJson(js, "department");
                                    String mobile = Utils.getDataFromJson(js, "mobile");
                                    String telephone = Utils.getDataFromJson(js, "telephone");
                                    JSONObject jobj = Utils.getJSONFromJson(js, "avatar");
                                    String mediaId = Utils.getDataFromJson(jobj, "path");
                                    String showName = Utils.getDataFromJson(jobj, "showName");
                                    String showColor = Utils.getDataFromJson(jobj, "showColor");
                                    String team = Utils.getDataFromJson(js, "team");
                                    String cid = Utils.getDataFromJson(js, "imCid");

                                    UserModel userModel = new UserModel();
                                    userModel.setTeam(team);
                                    userModel.setUserName(name);
                                    userModel.setDepartment(department);
                                    userModel.setPosition(position);
                                    userModel.setUserId(id);
                                    userModel.setShow_name(showName);
                                    userModel.setShow_color(showColor);
                                    userModel.setTelephone(telephone);
                                    userModel.setMobile(mobile);
                                    userModel.setMedia_id(mediaId);
                                    userModel.setCid(cid);
                                    if (js != null) {
                                        userModel.setSend(js.optInt("send", 1));
                                    }
                                    rows.add(userModel);
                                }
                            }
                        }
                    }

                    // The rows are applied inside a post, so the clear, the add and the redraw
                    // message run together on the handler's looper, in order after any earlier
                    // messages.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isInputSearchHrm) {
                                data.clear();
                            }
                            data.addAll(rows);
                            handler.sendEmptyMessage(2);
                        }
                    });
                } else if (SearchMainFragment.Message_type == dataType) {
                    // Message search uses a page size of 10, and the threshold below uses the same
                    // number: 10 results keep paging on, 9 end it.
                    SearchRequestCommon.searchSessionData(32, key, 10, pageNumber, new ResultCallback<List<CustomSearchModel>>() {
                        @Override
                        public void onSuccess(List<CustomSearchModel> list) {
                            mHasMoreMessages = list.size() < 10 ? false : true;
                            isLoading = false;
                            // An empty page still sends message 2, so on the first page an empty
                            // list falls through to the empty view in the handler.
                            if (list != null && list.size() > 0) {
                                data.addAll(list);
                                handler.sendEmptyMessage(2);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            pageLoadFailed();
                        }
                    });
                } else if (dataType == SearchMainFragment.Tag_type) {
                    // Tag groups are fetched synchronously with page size 15, and each group is
                    // then enriched in two further asynchronous steps before being shown.
                    SearchTagGroups tagGroups = SearchRequestCommon.getGroupsByTagId(tagId, 15, pageNumber);
                    if (tagGroups == null || tagGroups.data == null || tagGroups.data.isEmpty()) {
                        // An empty first page shows the empty view. An empty later page only
                        // refreshes the footer, but mHasMoreMessages and isLoading are left as
                        // they were; a failed later page takes its number back, so the next
                        // scroll to the end asks for it again.
                        if (pageNumber == 1) {
                            handler.sendEmptyMessage(3);
                        } else {
                            if (tagGroups == null) {
                                isLoading = false;
                                pageNumber--;
                            }
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        // Same 15 threshold as the request size: exactly 15 groups allow another
                        // page.
                        mHasMoreMessages = tagGroups.data.size() < 15 ? false : true;
                        final List<Long> groupIdList = new ArrayList<>();
                        for (SearchGroupInfo groupInfo : tagGroups.data) {
                            // Non-numeric ids are left out of the lookup lists. Those groups are
                            // still shown, only without the extra details; the matching loops
                            // compare ids as text, so they never parse them.
                            if (TextUtils.isDigitsOnly(groupInfo.id)) {
                                groupIdList.add(Long.parseLong(groupInfo.id));
                            }
                        }


                        // The first enrichment step loads full group info for the numeric ids and
                        // copies fields onto the matching SearchGroupInfo rows before they are
                        // added to data.
                        WeaverIMClient.getInstance()
                                .getGroupInfo(groupIdList)
                                .compose(RxThreadUtils.singleToMain())
                                .subscribe(new Consumer<List<GroupInfo>>() {

                                    @Override
                                    public void accept(List<GroupInfo> groupInfos) throws Exception {
                                        for (GroupInfo groupInfo : groupInfos) {
                                            for (SearchGroupInfo info : tagGroups.data) {
                                                // Ids are matched as text against the group id. The
                                                // break stops at the first matching row, so if a
                                                // page held the same id twice, only the first would
                                                // be enriched.
                                                if (String.valueOf(groupInfo.groupId).equals(info.id)) {
                                                    // A negative member count leaves the count from the
                                                    // tag query in place.
                                                    if (groupInfo.memberCount >= 0) {
                                                        info.userCount = groupInfo.memberCount + "";
                                                    }

                                                    // The name from the tag query wins, and the group's
                                                    // own name is used only when that name is empty.
                                                    if (TextUtils.isEmpty(info.name)) {
                                                        info.name = groupInfo.groupName;
                                                    }
                                                    // The mask, entity id, open-authentication flag and
                                                    // ext drive the badges and secret icon drawn in the
                                                    // adapter's Tag_type branch.
                                                    info.marsk = groupInfo.mask;
                                                    info.entityId = groupInfo.entityId;
                                                    info.isSecret = groupInfo.groupOpenAuthentication;
                                                    info.ext = groupInfo.ext;
                                                    break;
                                                }
                                            }
                                        }
                                        // isGroupMember takes a primitive array, so the boxed id
                                        // list is copied into one of the same length and order.
                                        long[] datas = new long[groupIdList.size()];
                                        for (int i = 0; i < groupIdList.size(); i++) {
                                            datas[i] = groupIdList.get(i);
                                        }

                                        WeaverIMClient.getInstance().isGroupMember(datas, new ResultCallback<List<IsGroupMemberResult>>() {
                                            @Override
                                            public void onSuccess(List<IsGroupMemberResult> is_group_member_list) {
                                                for (IsGroupMemberResult isGroupResult : is_group_member_list) {
                                                    for (SearchGroupInfo info : tagGroups.data) {
                                                        if (String.valueOf(isGroupResult.getGroup_id()).equals(info.id)) {

                                                            // Only a ret value of 1 counts as membership. Any
                                                            // other value marks the row as not joined, which
                                                            // shows the not-joined label and blocks taps with a
                                                            // toast.
                                                            info.NotMember = isGroupResult.getRet() == 1 ? false : true;
                                                            break;
                                                        }
                                                    }
                                                }
                                                // The page is added only after the membership step,
                                                // so rows never appear without their membership
                                                // state when the lookups succeed.
                                                isLoading = false;
                                                data.addAll(tagGroups.data);
                                                handler.sendEmptyMessage(2);
                                            }

                                            @Override
                                            public void onError(ErrorMsg error_msg) {
                                                // A failed membership lookup still shows the page,
                                                // with NotMember left as it was on each row.
                                                isLoading = false;
                                                data.addAll(tagGroups.data);
                                                handler.sendEmptyMessage(2);
                                            }
                                        });
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // If the group-info step fails, the page is shown as it
                                        // came from the tag query, without member counts, masks or
                                        // membership.
                                        isLoading = false;
                                        data.addAll(tagGroups.data);
                                        handler.sendEmptyMessage(2);
                                    }
                                });

                    }

                }
                // The value returned here is not used by the observer below. Every visible result
                // goes through handler messages sent from inside the branches.
                return null;
            }
        }).compose(RxThreadUtils.observableToMain()).as(this.autoBindLifecycle()).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onFail(Throwable e) {

            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }
        });
    }

    /**
     * A failed group, agent or message page: a later page takes its number back and the rows
     * already shown stay, so the next scroll to the end asks for it again.
     */
    private void pageLoadFailed() {
        isLoading = false;
        if (pageNumber > 1) {
            pageNumber--;
        }
        // For example, page 3 failing with 30 rows shown moves pageNumber back to 2 and redraws
        // the footer. A first page failing with no rows shows the empty view.
        handler.sendEmptyMessage(data.isEmpty() ? 3 : 2);
    }

    /**
     * The four footer states differ only in the text shown and in whether the spinner is visible.
     * Only the loading state shows the spinner.
     */
    private void allSuccessProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    private void normalProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    private void loadingProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("93369", "加载中···"));
        listview_foot_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Used for non-paged types once more than 50 rows are held, prompting the user to narrow the
     * search instead of offering more pages.
     */
    private void localWeaverUserDataType() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("93370", "请输入更多查询条件"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Message 2 redraws the list and footer from the current data and flags. Message 3 only shows
     * the empty view. The handler is built with the no-argument constructor, so it runs on the
     * looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 2) {
                // Only the first row's type is checked. That is enough because data only ever
                // holds one row type for a given dataType.
                if (data != null && !data.isEmpty() && (data.get(0) instanceof UserModel)) {
                    updateUserCache(data);
                }
                dismissCustomEmptyView();
                // Only these four types page by scrolling. While a page is still loading, the
                // footer is hidden instead of showing a state.
                if (dataType == SearchMainFragment.Chat_type ||
                        dataType == SearchMainFragment.Message_type ||
                        dataType == SearchMainFragment.Agent_type ||
                        dataType == SearchMainFragment.Tag_type) {
                    if (!isLoading) {
                        if (mHasMoreMessages) {
                            normalProgressStatus();
                        } else {
                            allSuccessProgressStatus();
                        }
                    } else {
                        // This is reached, for example, after an empty later Tag_type page that
                        // leaves isLoading true: the footer stays hidden.
                        loadfootview.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Types outside the four paged ones never load more pages. With 51 rows, the
                    // footer prompts for more conditions, and with 50 or fewer it is hidden.
                    if (data.size() > 50) {
                        localWeaverUserDataType();
                    } else {
                        loadfootview.setVisibility(View.INVISIBLE);
                    }
                }
                // An empty list shows the empty view even after message 2, so callers do not need
                // to choose between messages 2 and 3 when nothing arrived.
                if (data != null && !data.isEmpty()) {
                    adapter.notifyDataSetChanged();
                } else {
                    showCustomEmptyView();
                }
            } else if (msg.what == 3) {
                showCustomEmptyView();
            }
        }
    };

    /**
     * Sets up the search bar: prefills the key, handles the keyboard search action, and watches
     * edits. The bar is hidden for Tag_type, whose results depend on tagId rather than on a typed
     * key.
     */
    private void initHeadSearchView() {
        View headView = findViewById(R.id.ll_search_layout);
        if (dataType == SearchMainFragment.Tag_type) {
            headView.setVisibility(View.GONE);
        } else {
            headView.setVisibility(View.VISIBLE);
        }
        delete_btn = (ImageView) findViewById(R.id.delete_btn);
        condition_text = (EditText) findViewById(R.id.condition_text);
        condition_text.setHint(LanguageUtil.getTextFromId(getActivity(), "52352", "搜索"));
        // setTextCursorDrawable exists only from API 29, so older devices keep the default cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            condition_text.setTextCursorDrawable(Utility.getTextCursorDrawable(getContext(), ImThemeUtils.getPrimaryColor(getActivity())));
        }
        // The prefill happens before the text watcher is attached, so it does not trigger a
        // search. The first load comes from onViewCreated instead.
        if (!TextUtils.isEmpty(key)) {
            condition_text.setText(key);
            delete_btn.setVisibility(View.VISIBLE);
        }
        condition_text.requestFocus();
        delete_btn.setOnClickListener(this);
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                // 搜索按键action
                if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
                    // A keyboard search starts over: rows are cleared and drawn empty, the page is
                    // reset to 1, and the footer shows loading until the handler redraws it.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    pageNumber = 1;
                    loadingProgressStatus();
                    // Contacts replace their rows, so a reply still coming for the typed text
                    // does not add the same rows twice.
                    getHrmOrGroupOrMessageContainsData(true);
                    return true;
                }
                return false;
            }
        });

        // Every edit resets paging. Clearing the text empties the list at once, while non-empty
        // text only updates key, except for Hrm_type, which searches again on every edit.
        condition_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    pageNumber = 1;
                    if (s == null || StringUtil.isEmpty(s.toString().trim())) {
                        key = null;
                        delete_btn.setVisibility(View.GONE);
                        data.clear();
                        adapter.notifyDataSetChanged();
                        showCustomEmptyView();
                    } else {
                        // Leading and trailing spaces are dropped, so "  abc " searches for "abc",
                        // and text of only spaces is handled as empty above.
                        key = s.toString().trim();
                        delete_btn.setVisibility(View.VISIBLE);
                        dismissCustomEmptyView();
                        // The footer is hidden until a result arrives, since the rows on screen
                        // may belong to the previous key.
                        loadfootview.setVisibility(View.GONE);

                        if (dataType == SearchMainFragment.Hrm_type) {
                            // Each edit replaces the contact rows. The loading footer is shown
                            // only when there is nothing on screen yet, so existing rows stay
                            // visible while the next result comes in.
                            getHrmOrGroupOrMessageContainsData(true);
                            if (data.isEmpty()) {
                                loadingProgressStatus();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private TextView empty_name;

    /**
     * The empty view and the list are swapped, never both shown, so the two methods below must be
     * used together rather than toggling only one view.
     */
    private void showCustomEmptyView() {
        rl_empty.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    private void dismissCustomEmptyView() {
        rl_empty.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        CustomIconView async_icon;
        TextView tv_title, tv_content;
        View view_line, view_end_line;
        LinearLayout ll_user_content;
        ImageView iv_card, iv_mobile, img_group_type;
        RoundTextView tv_out;
        RoundTextView tv_entity;
        ImageView imCheck,iv_secret;
        TextView tv_ismember,tv_group_tag;
    }

    /**
     * Reads data directly, so any change to data must be followed by notifyDataSetChanged, which
     * handler message 2 does. getItemId is simply the position.
     */
    private class MessageMoreAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }


        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View v = convertView;
            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // comes back from the view's tag.
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(activity, R.layout.search_more_msg_item, null);
                holder.async_icon = v.findViewById(R.id.async_icon);
                holder.tv_content = v.findViewById(R.id.tv_content);
                holder.tv_title = v.findViewById(R.id.tv_title);
                holder.view_end_line = v.findViewById(R.id.view_end_line);
                holder.view_line = v.findViewById(R.id.view_line);
                holder.ll_user_content = v.findViewById(R.id.ll_user_content);
                holder.iv_card = v.findViewById(R.id.iv_card);
                holder.iv_mobile = v.findViewById(R.id.iv_mobile);
                holder.img_group_type = v.findViewById(R.id.img_group_type);
                holder.imCheck = v.findViewById(R.id.im_check);
                holder.tv_out = v.findViewById(R.id.tv_out);
                holder.tv_entity = v.findViewById(R.id.tv_entity);
                holder.tv_ismember = v.findViewById(R.id.tv_ismember);
                holder.iv_secret = v.findViewById(R.id.iv_secret);
                holder.tv_group_tag = v.findViewById(R.id.tv_group_tag);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // Recycled rows keep visibility from whatever row they last showed, so each branch
            // below resets every badge, icon and text it does not use.
            holder.tv_group_tag.setVisibility(View.GONE);
            holder.imCheck.setVisibility(View.GONE);
            // Group chat rows: default avatar first, then the loaded icon, then badges chosen from
            // the group mask and entity id, then the name, label and member count with the key
            // highlighted.
            if (SearchMainFragment.Chat_type == dataType) {
                final CustomSearchModel model = (CustomSearchModel) data.get(position);
                holder.async_icon.setVisibility(View.VISIBLE);
                holder.ll_user_content.setVisibility(View.GONE);
                holder.tv_out.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_ismember.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                // The default avatar is set before the load, so a recycled row never shows the
                // previous row's picture while the new one loads. A failed load also falls back to
                // it.
                holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                String imgUrl = model.uiSearchSessionItem.icon;
                try {
                    if (StringUtil.isNotEmpty(imgUrl)) {
                        holder.async_icon.setImageIcon(imgUrl, R.drawable.et_ic_default_group_avatar);
                    } else {
                        holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                }

                if (model.uiSearchSessionItem.chatTarget.isSecretMode()) {
                    //密信
                    holder.iv_secret.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_secret.setVisibility(View.GONE);
                }

                // Badge choice: mask 4 shows only the external badge. A row with no entity id and
                // a mask other than 2, 1 or 16 may show external entity or external topic badges,
                // or none. Every other row shows one entity-colour badge.
                if (model.uiSearchSessionItem.chatTarget.getGroupMask() == 4) {
                    //外部群
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_entity.setVisibility(View.GONE);
                    holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setTextColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
                } else if (TextUtils.isEmpty(model.uiSearchSessionItem.chatTarget.getEntityId()) && model.uiSearchSessionItem.chatTarget.getGroupMask() != 2
                        && model.uiSearchSessionItem.chatTarget.getGroupMask() != 1 && model.uiSearchSessionItem.chatTarget.getGroupMask() != 16) {
                    // Mask 12 shows two badges, the entity type name from gext and the external
                    // badge beside it.
                    if (model.uiSearchSessionItem.chatTarget.getGroupMask() == 12) {
                        //外部实体群
                        holder.tv_out.setVisibility(View.VISIBLE);
                        holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                        holder.tv_out.setTextColor(getActivity().getColor(R.color.et_entity_color));
                        holder.tv_out.setText(IMUtils.getEntityTypeNameForShow(model.uiSearchSessionItem.gext));
                        holder.tv_entity.setVisibility(View.VISIBLE);
                        holder.tv_entity.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
                        holder.tv_entity.setTextColor(getActivity().getColor(R.color.et_outer_group));
                        holder.tv_entity.setText(LanguageUtil.getTextFromId("52997", "外部"));
                    } else if (model.uiSearchSessionItem.chatTarget.isOutAndTopic()) {
                        //外部话题
                        holder.tv_out.setVisibility(View.VISIBLE);
                        holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                        holder.tv_out.setTextColor(getActivity().getColor(R.color.et_entity_color));
                        holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                        holder.tv_entity.setVisibility(View.VISIBLE);
                        holder.tv_entity.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
                        holder.tv_entity.setTextColor(getActivity().getColor(R.color.et_outer_group));
                        holder.tv_entity.setText(LanguageUtil.getTextFromId("52997", "外部"));
                    } else {
                        holder.tv_out.setVisibility(View.GONE);
                        holder.tv_entity.setVisibility(View.GONE);
                    }
                } else {
                    //实体群
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_entity.setVisibility(View.GONE);
                    holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setTextColor(getActivity().getColor(R.color.et_entity_color));
                    // An entity id takes precedence and shows the entity type name. Without one,
                    // mask 2 shows the department label, 16 the topic label, and the remaining
                    // case, mask 1, the all-members label.
                    if (!TextUtils.isEmpty(model.uiSearchSessionItem.chatTarget.getEntityId())) {
                        holder.tv_out.setText(IMUtils.getEntityTypeNameForShow(model.uiSearchSessionItem.gext));
                    } else {
                        //普通群
                        if (model.uiSearchSessionItem.chatTarget.getGroupMask() == 2) {
                            //部门群
                            holder.tv_out.setText(LanguageUtil.getTextFromId("69393", "部门"));
                        } else if (model.uiSearchSessionItem.chatTarget.getGroupMask() == 16) {
                            //话题群
                            holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                        } else {
                            holder.tv_out.setText(LanguageUtil.getTextFromId("69392", "全员"));
                        }
                    }

                }
                SearchRenderUtils.renderGroupNameWithEm(holder.tv_title, model.uiSearchSessionItem, themeUtils.getColorPrimary());
                // The label view is drawn first, and whether it highlighted the key is passed on
                // to the content renderer.
                boolean hasEm = SearchRenderUtils.renderGroupLabelWithEm(holder.tv_group_tag, model.uiSearchSessionItem, themeUtils.getColorPrimary());
                // A zero member count hides the content line entirely, so groups with no count
                // show only their name.
                if (model.memberCount != 0) {
                    SearchRenderUtils.renderGroupContentWithEm(holder.tv_content, model.uiSearchSessionItem, model.memberCount, themeUtils.getColorPrimary(), hasEm);
                } else {
                    holder.tv_content.setVisibility(View.GONE);
                }

                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // In resend mode the tap hands a conversation built from the search item
                        // to callback and closes this screen, skipping the secret-chat check that
                        // applies otherwise.
                        if (resend_type && callback != null) {
                            ConversationItem conversationItem = new ConversationItem();
                            conversationItem.chatTarget = model.uiSearchSessionItem.chatTarget;
                            conversationItem.title = model.uiSearchSessionItem.name;
                            conversationItem.sessionType = model.uiSearchSessionItem.type;
                            conversationItem.image = Uri.parse(model.uiSearchSessionItem.icon);
                            callback.onCallback(conversationItem);
                            finish();
                            return;
                        }

                        // Secret groups are opened through SecretChatAuthManager rather than
                        // directly, so the normal conversation start is skipped for them.
                        if (model.uiSearchSessionItem.chatTarget.isSecretMode()) {
                            SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), model.uiSearchSessionItem.chatTarget);
                            return;
                        }

                        AppLandModeManager.getInstance().startConversation(getActivity(), model.uiSearchSessionItem.chatTarget);
                    }
                });
            } else if (SearchMainFragment.Message_type == dataType) {
                // Message rows: the icon default depends on chatType, and the content shows how
                // many matching messages the session holds. Tapping opens a search within that
                // conversation.
                holder.tv_out.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_ismember.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                final CustomSearchModel model = (CustomSearchModel) data.get(position);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.ll_user_content.setVisibility(View.GONE);
                String titleString = model.uiSearchSessionItem.name;
                String id = model.uiSearchSessionItem.chatTarget.getGroupId() + "";
                final String imgUrl = model.uiSearchSessionItem.icon;
                // chatType "1" uses the person default avatar and skips the load when there is no
                // URL. Any other chatType always asks for the group icon with the group default.
                if ("1".equals(model.chatType)) {
                    if (StringUtil.isNotEmpty(imgUrl)) {
                        holder.async_icon.setImageIcon(imgUrl, R.drawable.et_ic_default_avatar);
                    } else {
                        holder.async_icon.setImageResource(R.drawable.et_ic_default_avatar);
                    }
                } else {
                    holder.async_icon.setImageIcon(imgUrl, R.drawable.et_ic_default_group_avatar);
                }
                holder.tv_title.setText(titleString);
                holder.tv_content.setVisibility(View.VISIBLE);
                // totalCount fills the %s in the localised template, so a count of 7 reads as
                // seven matching records in the user's language.
                String count = String.format(LanguageUtil.getTextFromId("207697", "%s条相关消息记录"), model.totalCount);
                holder.tv_content.setText(count);
                // The row tap is set through setItemOnClick, which reopens a search for the
                // current key inside this session's chat target.
                setItemOnClick(v, titleString, id, "" + model.totalCount, "" + model.chatType, key, model.uiSearchSessionItem.chatTarget);
                holder.img_group_type.setVisibility(View.GONE);
            } else if (SearchMainFragment.Hrm_type == dataType) {
                // Contact rows: picture or initials, highlighted name, then either the team with
                // an external badge or department and position, plus card and phone buttons
                // depending on the id.
                holder.tv_out.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_ismember.setVisibility(View.GONE);
                final UserModel model = (UserModel) data.get(position);
                holder.ll_user_content.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.img_group_type.setVisibility(View.GONE);

                String mediaId = model.getMedia_id();


                // With no media id, the icon draws the show name in the show colour instead of
                // loading a picture.
                if (StringUtil.isNotEmpty(mediaId)) {
                    holder.async_icon.setVisibility(View.VISIBLE);
                    holder.async_icon.setImageIcon(mediaId, R.drawable.et_ic_default_avatar);
                } else {
                    String show_color = model.getShow_color();
                    String show_name = model.getShow_name();
                    holder.async_icon.setTextIcon(show_name, show_color);
                }

                holder.tv_title.setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(), model.getUserName(), key));
                String department = model.getDepartment();
                String userPosition = model.getPosition();
                // A non-empty team marks an external contact. The team replaces department, and
                // position is not shown.
                if (StringUtil.isNotEmpty(model.getTeam())) {//团队搜索
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setTextColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
                    department = model.getTeam();
                } else {
                    holder.tv_out.setVisibility(View.GONE);
                    // For example, department "Sales" and position "Lead" read "Sales | Lead". An
                    // empty department shows the position alone, and an empty position leaves the
                    // department as is.
                    if (StringUtil.isNotEmpty(department) && StringUtil.isNotEmpty(userPosition)) {
                        department = department + " | " + userPosition;
                    } else if (!StringUtil.isNotEmpty(department)) {
                        department = userPosition;
                    }
                }
                if (StringUtil.isNotEmpty(department)) {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_content.setText(department);
                } else {
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_content.setText(null);
                }
                final String id = model.getUserId();
                // Ids starting with "a_" or "s_" get no card button. The phone button below is
                // hidden for the same prefixes.
                if (!id.startsWith("a_") && !id.startsWith("s_")) {
                    holder.iv_card.setVisibility(View.VISIBLE);
                    holder.iv_card.setColorFilter(themeUtils.getColorPrimary());
                    holder.iv_card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OfflineAppHelper.openCard(model.getCid(), id, getActivity());
                        }
                    });
                } else {
                    holder.iv_card.setVisibility(View.GONE);
                }

                final String mobile = model.getMobile();
                final String telephone = model.getTelephone();
                // The phone button is shown only when at least one of mobile and telephone is
                // non-empty and the id has neither prefix.
                if (id.startsWith("a_") || id.startsWith("s_") || (StringUtil.isEmpty(mobile) && StringUtil.isEmpty(telephone))) {
                    holder.iv_mobile.setVisibility(View.GONE);
                } else {
                    holder.iv_mobile.setVisibility(View.VISIBLE);
                    holder.iv_mobile.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // In resend mode the contact is wrapped by MessageManager into a
                        // conversation item before being handed to callback. Otherwise a single
                        // chat is started from the cid and user id.
                        if (resend_type && callback != null) {
                            ChatTarget chatTarget = ChatTarget.getSingleMsgTargetNoCidDefault(model.getCid(), model.getUserId());
                            chatTarget.setName(model.getUserName());
                            ConversationItemWithSelected itemWithSelected = MessageManager.getInstance().wrapperConversationItemWithSelected(model.getUserName(), chatTarget);
                            callback.onCallback(itemWithSelected.getConversationItem());
                            finish();
                            return;
                        }
                        AppLandModeManager.getInstance().startConversation(getActivity(), ChatTarget.getSingleMsgTarget(model.getCid(), model.getUserId()));
                    }
                });
            } else if (dataType == SearchMainFragment.Agent_type) {
                // Agent rows: a fixed icon for two specific uid and cid pairs, otherwise the
                // loaded icon or the app default, then the highlighted name. Card and phone
                // buttons are always hidden.
                holder.tv_out.setVisibility(View.GONE);
                holder.iv_secret.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_ismember.setVisibility(View.GONE);
                final CustomSearchModel model = (CustomSearchModel) data.get(position);
                holder.ll_user_content.setVisibility(View.VISIBLE);
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.img_group_type.setVisibility(View.GONE);
                String mediaId = model.uiSearchSessionItem.icon;
                // Both checks need the cid to be "10000" as well. A matching uid with another cid
                // falls through to the normal icon rules.
                boolean isAiHelper = "10000".equals(model.uiSearchSessionItem.chatTarget.getUid()) && "10000".equals(model.uiSearchSessionItem.chatTarget.getCid());
                boolean isAIRobert = "10004".equals(model.uiSearchSessionItem.chatTarget.getUid()) && "10000".equals(model.uiSearchSessionItem.chatTarget.getCid());
                if (isAiHelper) {
                    holder.async_icon.setImageIcon(null, R.drawable.et_icon_helper);//im小助手
                } else if (isAIRobert){
                    holder.async_icon.setImageIcon(null, R.drawable.icon_robot);//AI机器人
                }else if (StringUtil.isNotEmpty(mediaId)) {
                    holder.async_icon.setImageIcon(mediaId, R.drawable.ic_default_app);
                } else {
                    holder.async_icon.setImageIcon(null, R.drawable.ic_default_app);
                }
                holder.tv_title.setText(Utils.matcherSearchTitle(themeUtils.getColorPrimary(), model.uiSearchSessionItem.name, key));
                String department = null;
                if (StringUtil.isNotEmpty(department)) {
                    holder.tv_content.setVisibility(View.VISIBLE);
                    holder.tv_content.setText(department);
                } else {
                    holder.tv_content.setVisibility(View.GONE);
                    holder.tv_content.setText(null);
                }
                holder.iv_card.setVisibility(View.GONE);
                holder.iv_mobile.setVisibility(View.GONE);
                // Agent rows always open the conversation, even when resend_type is set.
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        AppLandModeManager.getInstance().startConversation(getActivity(), model.uiSearchSessionItem.chatTarget);
                    }
                });
            } else if (dataType == SearchMainFragment.Tag_type) {
                // Tag-group rows: member count text, avatar, badges from marsk, a not-joined
                // label, a secret icon and a title that falls back to the id.
                final SearchGroupInfo groupInfo = (SearchGroupInfo) data.get(position);
                holder.async_icon.setVisibility(View.VISIBLE);
                holder.iv_secret.setVisibility(View.GONE);
                holder.ll_user_content.setVisibility(View.GONE);
                holder.tv_out.setVisibility(View.GONE);
                holder.tv_entity.setVisibility(View.GONE);
                holder.tv_ismember.setVisibility(View.GONE);
                holder.tv_content.setVisibility(View.VISIBLE);
                // userCount is text, and NumberUtils.toInt gives 0 for null or non-numeric values,
                // so a group that was never enriched, or has "abc" as its count, reads as 0
                // people.
                holder.tv_content.setText(String.format(LanguageUtil.getTextFromId(getActivity(), "92096", "包含:%d人"), NumberUtils.toInt(groupInfo.userCount)));
                holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);

                String imgUrl = NewAPIConst.getPhotoUrl(groupInfo.avatar);
                try {
                    if (StringUtil.isNotEmpty(imgUrl)) {
                        holder.async_icon.setImageIcon(imgUrl, R.drawable.et_ic_default_group_avatar);
                    } else {
                        holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.async_icon.setImageResource(R.drawable.et_ic_default_group_avatar);
                }

                // Badges by marsk: 4 external; 8, 2, 1 and 16 one entity-colour badge; 12 entity
                // type plus external; 20 topic plus external; any other value none.
                if (groupInfo.marsk == 4) {
                    //外部群
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_entity.setVisibility(View.GONE);
                    holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setTextColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_out.setText(LanguageUtil.getTextFromId("52997", "外部"));
                } else if (groupInfo.marsk == 8 || groupInfo.marsk == 2 || groupInfo.marsk == 1 || groupInfo.marsk == 16) {
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_entity.setVisibility(View.GONE);
                    holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setTextColor(getActivity().getColor(R.color.et_entity_color));
                    // Mask 8 always shows the entity type name, even without an entity id. The
                    // other three masks need an entity id to do so, and otherwise show the
                    // department, topic or all-members label.
                    if (!TextUtils.isEmpty(groupInfo.entityId) || groupInfo.marsk == 8) {
                        //实体群
                        holder.tv_out.setText(IMUtils.getEntityTypeNameForShow(groupInfo.ext));
                    } else {
                        if (groupInfo.marsk == 2) {
                            holder.tv_out.setText(LanguageUtil.getTextFromId("69393", "部门"));
                        } else if (groupInfo.marsk == 16) {
                            holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                        } else {
                            holder.tv_out.setText(LanguageUtil.getTextFromId("69392", "全员"));
                        }
                    }
                } else if (groupInfo.marsk == 12) {
                    //外部实体群
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setTextColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setText(IMUtils.getEntityTypeNameForShow(groupInfo.ext));
                    holder.tv_entity.setVisibility(View.VISIBLE);
                    holder.tv_entity.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_entity.setTextColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_entity.setText(LanguageUtil.getTextFromId("52997", "外部"));
                } else if (groupInfo.marsk == 20) {
                    //外部话题群
                    holder.tv_out.setVisibility(View.VISIBLE);
                    holder.tv_out.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setTextColor(getActivity().getColor(R.color.et_entity_color));
                    holder.tv_out.setText(LanguageUtil.getTextFromId("57260", "话题"));
                    holder.tv_entity.setVisibility(View.VISIBLE);
                    holder.tv_entity.getDelegate().setStrokeColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_entity.setTextColor(getActivity().getColor(R.color.et_outer_group));
                    holder.tv_entity.setText(LanguageUtil.getTextFromId("52997", "外部"));
                } else {
                    holder.tv_out.setVisibility(View.GONE);
                    holder.tv_entity.setVisibility(View.GONE);
                }
                // NotMember is set only by the membership lookup. Rows whose lookup failed keep
                // its default and are drawn without the label.
                if (groupInfo.NotMember) {
                    holder.tv_ismember.setText("(" + LanguageUtil.getTextFromId(mContext, "90829", "未加入") + ")");
                    holder.tv_ismember.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_ismember.setVisibility(View.GONE);
                }
                if (groupInfo.isSecret) {
                    holder.iv_secret.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_secret.setVisibility(View.GONE);
                }

                // An empty name shows the raw id, so a group is never listed without a title.
                if (TextUtils.isEmpty(groupInfo.name)) {
                    holder.tv_title.setText(groupInfo.id);
                } else {
                    holder.tv_title.setText(groupInfo.name);
                }
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Non-members are stopped with a toast before any other handling, so
                        // neither resend mode nor opening the chat applies to them.
                        if (groupInfo.NotMember) {
                            AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "92017", "您暂未加入此群"));
                            return;
                        }
                        if (resend_type && callback != null) {
                            ConversationItem conversationItem = new ConversationItem();
                            // NumberUtils.toLong gives 0 for a non-numeric id, so such a group is
                            // addressed as group 0.
                            conversationItem.chatTarget = ChatTarget.getGroupMsgTarget(NumberUtils.toLong(groupInfo.id));
                            conversationItem.chatTarget.setSecretMode(groupInfo.isSecret);
                            conversationItem.title = groupInfo.name;
                            conversationItem.sessionType = ConversationType.GROUP.getValue();
                            conversationItem.image = Uri.parse(NewAPIConst.getPhotoUrl(groupInfo.avatar));
                            callback.onCallback(conversationItem);
                            finish();
                            return;
                        }
                        ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(NumberUtils.toLong(groupInfo.id));
                        chatTarget.setSecretMode(groupInfo.isSecret);
                        if (chatTarget.isSecretMode()) {
                            SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), chatTarget);
                            return;
                        }

                        AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
                    }
                });
            }
            // The last row shows the end divider in place of the normal one, and every other row
            // shows the normal divider. Both are set each time, because rows are recycled.
            if (position == data.size() - 1) {
                holder.view_end_line.setVisibility(View.VISIBLE);
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.view_end_line.setVisibility(View.GONE);
                holder.view_line.setVisibility(View.VISIBLE);
            }
            return v;
        }
    }

    /**
     * Builds the title, the empty view, the search bar, the list with its footer, and the scroll
     * paging. The search bar is set up before the list, so views looked up later must not be used
     * by the search bar's setup code.
     */
    private void initView() {
        // Default titles for dataType 1 to 4. Other values leave the bar untitled unless
        // title_show is given.
        if (1 == dataType) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "56598", "群组"));
        } else if (2 == dataType) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "207696", "消息"));
        } else if (3 == dataType) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "56596", "联系人"));
        } else if (4 == dataType) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "62571", "系统"));
        }

        // A non-empty title_show always replaces the default title.
        if (StringUtil.isNotEmpty(title_show)) {
            getTopBar().setTitle(title_show);
        }

        rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
        empty_name = (TextView) findViewById(R.id.empty_name);
        rl_empty.setVisibility(View.GONE);
        empty_name.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));
        initHeadSearchView();
        listview = (ListView) findViewById(R.id.listview);
        adapter = new MessageMoreAdapter();
        listview.setAdapter(adapter);
        // The footer is added as a ListView footer view and is not counted by the adapter, which
        // makes its position equal adapter.getCount().
        loadfootview = View.inflate(activity, R.layout.listview_footer, null);
        listview.addFooterView(loadfootview);
        listview_foot_more =  loadfootview.findViewById(R.id.listview_foot_more);
        listview_foot_progress =  loadfootview.findViewById(R.id.listview_foot_progress);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The last visible position equals getCount() only when the footer itself is on
                // screen. For example, with 15 rows at positions 0 to 14, the footer sits at 15,
                // so paging starts only once it scrolls into view.
                if (!isLoading
                        && view.getLastVisiblePosition() == adapter
                        .getCount()) {
                    // Paging starts when the list settles or flings, not while a finger is still
                    // dragging it.
                    if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        // dataType 3 never pages by scroll, and it returns its whole result in one
                        // request.
                        if (dataType != 3) {
                            if (mHasMoreMessages) {
                                loadingProgressStatus();
                                // isLoading and the page number change before the request, so the
                                // request sends the new page, and a failure can step it back
                                // through pageLoadFailed.
                                isLoading = true;
                                pageNumber = pageNumber + 1;
                                // false means append, so the new page is added after the rows
                                // already shown.
                                getHrmOrGroupOrMessageContainsData(false);
                            }
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        initAddresBottom();
    }

    /**
     * The bottom bar is hidden, and its two text views are still looked up so that they are not
     * null.
     */
    private void initAddresBottom() {
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        left_text =(TextView)findViewById(R.id.left_text);
        right_text =(TextView)findViewById(R.id.right_text);
        left_text = (TextView) findViewById(R.id.left_text);
        right_text = (TextView) findViewById(R.id.right_text);
        updateBoottomView();
        right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Dispatches by view id. The back button closes the fragment, and the clear button empties the
     * search text.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.delete_btn) {
            // Setting empty text runs the text watcher, which clears key, empties the list and
            // shows the empty view. The button is then made invisible over the watcher's GONE.
            condition_text.setText("");
            delete_btn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks inside this fragment's root view only, and returns null if called before onViewCreated
     * has stored it.
     */
    private View findViewById(int resId) {
        if (rootView != null) {
            return rootView.findViewById(resId);
        }
        return null;
    }

    /**
     * Attaches a tap that opens the search-result screen for chatTarget with key_word as the
     * search key. The target's name is set to title at tap time, and the other string arguments
     * are not used in the click.
     */
    public void setItemOnClick(View view, final String title, final String id,
                               final String count, final String chatType, final String key_word, final ChatTarget chatTarget) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MsgAdvanceParam param = new MsgAdvanceParam();
                param.cond.key = key_word;
                chatTarget.setName(title);
                AppLandModeManager.getInstance().startSearchResultFragment(activity, chatTarget, param);
            }
        });
    }

    private String clickItem_groupName = null;

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    /**
     * Pads in landscape take the theme's status bar colour, and every other case uses the grey4
     * colour. Both casts need the host activity to be a BaseUIActivity.
     */
    @Override
    public void resetStatusBarColor() {
        boolean isPad = ((BaseUIActivity)getActivity()).isPad();
        boolean isLandScape = ((BaseUIActivity)getActivity()).isLandScapeMode();
        if(isPad && isLandScape){
            setStatusBarColorInt(themeUtils.getStatusBarColor());
        }else{
            setStatusBarColor(R.color.grey4);
        }
    }


    /**
     * Gives the option's value when it is selected and 0 otherwise, so adding the results builds
     * the condition mask from the selected options only.
     */
    private int converBoolean2String(SearchOptionTypes optionTypes, boolean isSelected) {
        return isSelected ? optionTypes.getValue() : 0;
    }

    private void updateBoottomView() {
    }
}
