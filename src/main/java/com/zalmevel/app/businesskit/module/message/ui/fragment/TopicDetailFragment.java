/*
 * Shows a topic group's details and lets the user edit them locally before saving: the name, the
 * description, the status, the conclusion and a private-topic switch, plus a read-only row for the
 * linked conversation or item. Loading runs in a chain. initFragment renders any cached group,
 * then getRoleType finds the login user's role, then getGroupInfo fetches fresh data and renders
 * it again. Edits change only mGroupInfo and the views. The original* fields hold the last loaded
 * or saved values, and saving compares against them. saveTopicDetail sends a detail update and an
 * on/off switch request only for the parts that changed. It tracks the two outcomes in
 * oneRequestStatus and twoRequestStatus, which handleResult joins to decide between a success
 * toast with finish and a failure toast.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.fragment.CommonEditFragment;
import com.zalmevel.app.imkit.fragment.UriFragment;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.ExtInfo;
import com.zalmevel.app.imlib.callback.result.GetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.GroupAdmin;
import com.zalmevel.app.imlib.callback.result.ModGroupRelInfoData;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.callback.result.RelInfoSource;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.ModGroupRelInfoParam;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the name, description, status and conclusion rows. Every edit
 * is held in mGroupInfo until the top-bar save button sends it.
 */
public class TopicDetailFragment extends UriFragment implements View.OnClickListener {
    /**
     * These are the type codes that editContent carries through to doEdit, which uses them to pick
     * the row and the mGroupInfo field that receive the edited text.
     */
    public static final int EDIT_TOPIC_TITLE = 0;
    public static final int EDIT_TOPIC_DESCRIBE = 1;
    public static final int EDIT_TOPIC_CONCLUSION = 2;
    /**
     * Parsed from the group_id query parameter in initFragment and used for the admin, group-info
     * and on/off switch requests.
     */
    private long groupId;
    /**
     * Role of the login user taken from the admin list. It is copied onto each GroupInfo fetched
     * in getGroupInfo, and it stays at the int default of 0 if the login user is not in that list.
     */
    private int myRoleType;
    /**
     * Starts as an empty GroupInfo, so role checks made before the first render read its default
     * roleType rather than a null reference. renderGroupInfo replaces it.
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    private CommonFieldView etTopicName;

    private CommonFieldView etDescribe;//话题描述
    private CommonFieldView etRelatedMatters;//关联事项
    private CommonFieldView etSecretTopic;

    private CommonFieldView etStatus;//状态
    private CommonFieldView etConclusion;//结论
    private EMobileDialog mProgressDialog;
    /**
     * Set after a successful detail save. The next getGroupInfo result then broadcasts the name
     * and clears the flag.
     */
    private boolean isSyncTopicName;//是否通知话题名称变化

    /**
     * Becomes true only through setRelatedMattersVisible, and isSecretTopicChanged ignores the
     * switch while it is false.
     */
    private boolean isShowSecretTopic = false;//是否显示私密话题选项
    /**
     * Holds the current switch state, seeded from isPrivateTopic in showSecretTopic. On save, priv
     * is sent as 1 when this is false and as 0 when it is true.
     */
    private boolean canSecretTopic = true;//是否是私密群

    //分别对话题详情和私密话题设置进行请求，两个请求都返回后再进行处理
    private int oneRequestStatus = 0;
    /**
     * Each request status uses 0 for not finished, 1 for succeeded or not needed, and 2 for
     * failed. handleResult acts only once both are non-zero.
     */
    private int twoRequestStatus = 0;
    /**
     * The original* fields are refilled by initOriginalData on every render and after a successful
     * detail update. isDetailChanged and the save masks compare the live values against them.
     */
    private String originalGroupName;//初始化群名
    private String originalDesc;//初始化描述
    private int originalStatus;//初始化状态
    private String originalResult;//初始化结论
    private boolean originalCanSecretTopic;//初始化是否私密话题

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_topic_detail;
    }

    /**
     * Binds the six rows and sets their localized titles. It wires the clicks before calling
     * super, then sets up the progress dialog and the top bar.
     */
    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        etTopicName = rootView.findViewById(R.id.et_topic_name);
        etDescribe = rootView.findViewById(R.id.et_describe);
        etRelatedMatters = rootView.findViewById(R.id.et_related_matters);
        etSecretTopic = rootView.findViewById(R.id.et_secret_topic);
        etStatus = rootView.findViewById(R.id.et_status);
        etConclusion = rootView.findViewById(R.id.et_conclusion);

        etTopicName.setTitle(LanguageUtil.getTextFromId(getActivity(), "122129", "话题名称"));
        etDescribe.setTitle(LanguageUtil.getTextFromId(getActivity(), "121639", "话题描述"));
        etRelatedMatters.setTitle(LanguageUtil.getTextFromId(getActivity(), "122650", "关联会话"));//不可编辑
        etRelatedMatters.setArrowVisible(false);
        etSecretTopic.setTitle(LanguageUtil.getTextFromId("122026", "私密话题"));
        etSecretTopic.setSubTitle(LanguageUtil.getTextFromId("122653", "开启后该群聊便不会在关联会话/事项中显示群聊入口"));
        etStatus.setTitle(LanguageUtil.getTextFromId(getActivity(), "61544", "状态"));
        etConclusion.setTitle(LanguageUtil.getTextFromId(getActivity(), "122130", "结论"));

        etTopicName.setOnClickListener(this);
        etDescribe.setOnClickListener(this);
        etStatus.setOnClickListener(this);
        etConclusion.setOnClickListener(this);
        // Flipping the switch changes only canSecretTopic and the check view. Nothing is sent
        // until save, and non-admins get a toast instead of a flip.
        RxBindingUtils.setViewClicks(etSecretTopic, (v) -> {
            if (checkPermission()) {//是否管理员
                canSecretTopic = !canSecretTopic;
                etSecretTopic.setChecked(canSecretTopic);
            }
        });
        super.onViewCreated(rootView, savedInstanceState);
        // This dialog is shown by saveTopicDetail and dismissed by handleResult once both requests
        // report. It has no confirm button and ignores touches outside it.
        mProgressDialog = new EMobileDialog(getActivity(), 5)
                .showConfirmButton(false)
                .setEMCanceledOnTouchOutside(false);
        getTopBar().setTitle(LanguageUtil.getTextFromId(requireActivity(), "122128", "话题详情"));
        // Uses the confirm icon when the service loads and falls back to the localized save text
        // when it does not.
        IGetBusinessKitService getBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (getBusinessService != null)
            getTopBar().setRight1Drawable(getBusinessService.getConfirmIcon());
        else
            getTopBar().setRightText1(LanguageUtil.getTextFromId(getActivity(), "63661", "保存"));
        // Left-button taps are routed through the listener below to cancelConfigChanged, the same
        // path that onBackClick uses.
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    cancelConfigChanged();
                } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                    // The first save attempt uses confirmType 0, and only a later confirm in the
                    // sensitive-content dialog resends with 1.
                    if (check()) {
                        saveTopicDetail(0);
                    }
                }
            }
        });
    }

    //只有群管理和群主可以修改
    private boolean checkPermission() {
        // Reads mGroupInfo.roleType, which is valid only after getRoleType or getGroupInfo has
        // copied myRoleType onto it.
        if (!GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
            AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "122131", "只有群主或管理员可以修改话题详情"));
            return false;
        }
        return true;
    }

    /**
     * Returns false without a toast while ext is null, which is the case only before the first
     * render, because renderGroupInfo creates ext. For example, status 2 with an empty result
     * shows the conclusion toast and blocks the save.
     */
    private boolean check() {
        if (mGroupInfo.ext == null)
            return false;
        if (TextUtils.isEmpty(mGroupInfo.groupName)) {
            AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "122133", "话题名称不能为空"));
            return false;
        }
        if (mGroupInfo.ext.status == 2 && TextUtils.isEmpty(mGroupInfo.ext.result)) {
            AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "122135", "结论不能为空"));
            return false;
        }
        return true;
    }

    @Override
    protected void initFragment(@Nullable Uri uri) {
        if (uri != null) {
            // The uri must carry a numeric group_id, because parseLong throws on a missing or
            // non-numeric value.
            groupId = Long.parseLong(uri.getQueryParameter("group_id"));
            // The cached copy is drawn at once so the page has content before the network chain in
            // getRoleType finishes.
            GroupInfo groupInfo = AppCache.getCachedGroup(groupId);
            if (groupInfo != null) {
                renderGroupInfo(groupInfo);
            }
            getRoleType();
        }
    }

    /**
     * Rendering resets local edits and the snapshot to the given info. It also re-hides the
     * related row and the secret switch until a source lookup shows them again.
     */
    private void renderGroupInfo(@NonNull GroupInfo groupInfo) {
        mGroupInfo = groupInfo;
        if (mGroupInfo.ext == null) {
            mGroupInfo.ext = new ExtInfo();
        }
        // This runs before status 0 is turned into 1 below, so originalStatus keeps the loaded
        // value rather than the displayed one.
        initOriginalData();
        // Save is shown when the user may edit the name of a non-entity group, or holds the host
        // or admin role. Otherwise edits can still be made in memory but not saved from the top
        // bar.
        if ((GroupMemberRoleHelper.canEditGroupName(mGroupInfo) && !mGroupInfo.isEntityGroup()) || GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
            getTopBar().setRightViewVisible(View.VISIBLE);
        } else {
            getTopBar().setRightViewVisible(View.GONE);
        }
        // A status of 0 is treated as discussing, which is the same label setStatus gives any
        // value other than 2.
        if (mGroupInfo.ext.status == 0) {
            mGroupInfo.ext.status = 1;
        }
        // Dims the switch for users without the host or admin role. Their taps are already
        // rejected by checkPermission.
        if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
            etSecretTopic.getCheckView().setAlpha(1f);
        } else {
            etSecretTopic.getCheckView().setAlpha(0.5f);
        }
        etTopicName.setContent(groupInfo.groupName);
        // The placeholder is only displayed, and ext.desc stays empty, so it is never sent as a
        // description.
        if (TextUtils.isEmpty(groupInfo.ext.desc)) {
            etDescribe.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
        } else {
            etDescribe.setContent(groupInfo.ext.desc);
        }
        setStatus(groupInfo.ext.status);
        etConclusion.setContent(groupInfo.ext.result);
        // The related row starts hidden and greyed on each render. Only the source handlers below
        // reveal it or make it clickable.
        etRelatedMatters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_no_click));
        etRelatedMatters.setVisibility(View.GONE);
        etSecretTopic.setVisibility(View.GONE);
        isShowSecretTopic = false;
        if (mGroupInfo.ext.source != null) {//关联事项，群
            // Flags 0 and 3 resolve two users, flag 1 resolves a linked group, and flag 2 parses
            // minfo. Any other flag, or a null source, leaves the row and the secret switch
            // hidden.
            if (groupInfo.ext.source.flag == 0 || groupInfo.ext.source.flag == 3) {//单聊
                getSingleName(mGroupInfo.ext.source);
            } else if (groupInfo.ext.source.flag == 1) {
                getGroupName(mGroupInfo.ext.source.group_id);
                setGroupClick(mGroupInfo.ext.source.group_id);
            } else if (groupInfo.ext.source.flag == 2) {
                etRelatedMatters.setTitle(LanguageUtil.getTextFromId("52218", "关联事项"));
                // minfo is JSON whose imType must parse as a long. For example,
                // {"imType":"5","entityName":"Plan"} shows "[" + the type name for 5 + "]Plan".
                // Bad JSON or a non-numeric imType is caught and leaves the row hidden.
                String minfo = groupInfo.ext.source.minfo;
                if (!TextUtils.isEmpty(minfo)) {
                    try {
                        JSONObject jsonObject = new JSONObject(minfo);
                        String imType = jsonObject.optString("imType");
                        String entityName = jsonObject.optString("entityName");
                        String entityTypeName = IMUtils.getEntityTypeName(Long.parseLong(imType));
                        setRelatedMattersVisible();
                        etRelatedMatters.setContent("[" + entityTypeName + "]" + entityName);
                        setRelatedEntityClick(groupInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 点击跳转到事项详情
    private void setRelatedEntityClick(GroupInfo info) {
        etRelatedMatters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_click));
        etRelatedMatters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IMUtils.openEntityDetailPage(getActivity(), info);
            }
        });
    }

    /**
     * Reloads canSecretTopic from isPrivateTopic, so a re-render after getGroupInfo discards any
     * unsaved toggle.
     */
    private void showSecretTopic() {
        etSecretTopic.setVisibility(View.VISIBLE);
        canSecretTopic = mGroupInfo.isPrivateTopic;
        etSecretTopic.setChecked(canSecretTopic);
    }

    //关联群聊
    private void setGroupClick(long group_id) {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().isGroupMember(group_id, 0, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                if (value) {
                    etRelatedMatters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_click));
                    etRelatedMatters.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The group is looked up in the cache at tap time. A group that
                            // requires open authentication is entered in secret mode through the
                            // auth manager, and any other group is opened directly.
                            GroupInfo cachedGroup = AppCache.getCachedGroup(group_id);
                            ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(group_id);
                            if (cachedGroup == null) {
                                // A network fetch is needed only when the cache misses. The delay
                                // dialog covers it and is dismissed on both outcomes.
                                showDelayProgressDialog();
                                WeaverIMClient.getInstance().getGroupInfo(group_id)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .as(autoBindLifecycle())
                                        .subscribe(new Consumer<GroupInfo>() {
                                            @Override
                                            public void accept(GroupInfo info) throws Exception {
                                                dismissDelayProgressDialog();
                                                if (info.groupOpenAuthentication) {
                                                    groupMsgTarget.setSecretMode(true);
                                                    SecretChatAuthManager.getInstance().authOpenSecretChat(mActivity, groupMsgTarget);
                                                } else {
                                                    AppLandModeManager.getInstance().startConversation(mActivity, groupMsgTarget);
                                                }
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                dismissDelayProgressDialog();
                                                // cachedGroup is null in this branch, so a failed
                                                // fetch opens the conversation in normal mode.
                                                if (cachedGroup != null && cachedGroup.groupOpenAuthentication) {
                                                    groupMsgTarget.setSecretMode(true);
                                                    SecretChatAuthManager.getInstance().authOpenSecretChat(mActivity, groupMsgTarget);
                                                } else {
                                                    AppLandModeManager.getInstance().startConversation(mActivity, groupMsgTarget);
                                                }
                                            }
                                        });
                            } else {
                                if (cachedGroup.groupOpenAuthentication) {
                                    groupMsgTarget.setSecretMode(true);
                                    SecretChatAuthManager.getInstance().authOpenSecretChat(mActivity, groupMsgTarget);
                                } else {
                                    AppLandModeManager.getInstance().startConversation(mActivity, groupMsgTarget);
                                }
                            }
                        }
                    });
                } else {
                    etRelatedMatters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_no_click));
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {

            }
        }));
    }

    /**
     * Both parties must be present. Cached details are used when both hit, and otherwise the two
     * users are fetched in one batch.
     */
    private void getSingleName(RelInfoSource source) {
        if (source.user == null || source.tuser == null)
            return;
        UserInfo userInfo = AppCache.getCachedUserDetail(source.user.getCid(), source.user.getUid());
        UserInfo targetUserInfo = AppCache.getCachedUserDetail(source.tuser.getCid(), source.tuser.getUid());
        if (userInfo != null && targetUserInfo != null) {
            setSingleName(userInfo, targetUserInfo, source);
        } else {
            List<User> targetList = new ArrayList<>();
            targetList.add(new User(source.user.getCid(), source.user.getUid()));
            targetList.add(new User(source.tuser.getCid(), source.tuser.getUid()));
            WeaverIMClient.getUserInfoProvider().getUserInfo(targetList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoBindLifecycle())
                    .subscribe(new Consumer<List<UserInfo>>() {
                        @Override
                        public void accept(List<UserInfo> userInfos) throws Exception {
                            // A list that is not exactly two entries long leaves the row hidden.
                            // Entry 0 is taken as source.user and entry 1 as source.tuser,
                            // matching the order they were added.
                            if (userInfos != null && userInfos.size() == 2) {
                                setSingleName(userInfos.get(0), userInfos.get(1), source);
                            }
                        }
                    }, Throwable::printStackTrace);
        }

    }

    //判断两个用户中是否有自己，如果有自己则有跳转
    private void setSingleName(UserInfo userInfo, UserInfo targetUserInfo, RelInfoSource source) {
        String loginCid = LoginClient.getLoginCid();
        String loginUid = LoginClient.getLoginUid();
        setRelatedMattersVisible();
        etRelatedMatters.setContent(String.format(LanguageUtil.getTextFromId("122140", "%1$s和%2$s的单聊"), userInfo.getName(), targetUserInfo.getName()));
        if (source.user != null && source.tuser != null
                && ((TextUtils.equals(loginCid, source.user.getCid()) && TextUtils.equals(loginUid, source.user.getUid()))
                || (TextUtils.equals(loginCid, source.tuser.getCid()) && TextUtils.equals(loginUid, source.tuser.getUid())))) {
            etRelatedMatters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_click));
            etRelatedMatters.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chat opened is with the party that is not the login user. For example,
                    // if the login user matches source.tuser, the target is built from
                    // source.user.
                    ChatTarget chatTarget = null;
                    if (TextUtils.equals(loginCid, source.user.getCid()) && TextUtils.equals(loginUid, source.user.getUid())) {
                        chatTarget = ChatTarget.getSingleMsgTarget(source.tuser.getCid(), source.tuser.getUid());
                    } else if (TextUtils.equals(loginCid, source.tuser.getCid()) && TextUtils.equals(loginUid, source.tuser.getUid())) {
                        chatTarget = ChatTarget.getSingleMsgTarget(source.user.getCid(), source.user.getUid());
                    }
                    if (chatTarget != null) {
                        AppLandModeManager.getInstance().startConversation(mActivity, chatTarget);
                    }

                }
            });
        } else {
            etRelatedMatters.getTvContent().setTextColor(ContextCompat.getColor(getContext(), R.color.color_no_click));
        }
    }

    /**
     * A fetched group with an empty name and a memberCount of 0 is labelled as dissolved instead
     * of showing a blank name.
     */
    private void getGroupName(long targetGroupId) {
        WeaverIMClient.getInstance().getGroupInfo(targetGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo info) throws Exception {
                        setRelatedMattersVisible();
                        if (TextUtils.isEmpty(info.groupName) && info.memberCount == 0) {//群聊解散
                            etRelatedMatters.setContent(LanguageUtil.getTextFromId("129848","群聊已解散"));
                        } else {
                            etRelatedMatters.setContent(info.groupName);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * The secret switch is shown only together with the related row. This is also what lets
     * isSecretTopicChanged count a toggle.
     */
    private void setRelatedMattersVisible() {
        etRelatedMatters.setVisibility(View.VISIBLE);
        isShowSecretTopic = true;
        showSecretTopic();
    }

    /**
     * The name, description and conclusion editors open without a permission check here. Whether
     * their text can be changed is decided by the EXTRA_CAN_EDIT value in each bundle, while a
     * status change needs checkPermission first.
     */
    @Override
    public void onClick(View view) {
        if (view == etTopicName) {
            editContent(getTopicNameBundle(), EDIT_TOPIC_TITLE);
        } else if (view == etDescribe) {
            editContent(getDescribeBundle(), EDIT_TOPIC_DESCRIBE);
        } else if (view == etStatus) {
            if (checkPermission()) {
                showStatusSelectDialog();
            }
        } else if (view == etConclusion) {
            editContent(getConclusionBundle(), EDIT_TOPIC_CONCLUSION);
        }
    }

    /**
     * Index 1 ("ended") maps to status 2, and any other index maps to status 1. The choice updates
     * the model and, through setStatus, the visibility of the conclusion row.
     */
    private void showStatusSelectDialog() {
        ArrayList<String> data = new ArrayList<>();
        data.add(LanguageUtil.getTextFromId(getActivity(), "122136", "讨论中"));
        data.add(LanguageUtil.getTextFromId(getActivity(), "122442", "已结束"));
        new EMobileDialog(getContext(), 8)
                .setListData(data)
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int index, String content) {
                        int status = 1;
                        if (index == 1) {
                            status = 2;
                        }
                        mGroupInfo.ext.status = status;
                        setStatus(status);
                    }
                })
                .show();
    }

    /**
     * The editor opens as a ContainerActivity in activity launch mode and as a CommonEditFragment
     * otherwise. Hosts that are not a BaseUIActivity get no editor.
     */
    private void editContent(Bundle bundle, int type) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseUIActivity) {
            if (((BaseUIActivity) activity).isActivityLaunchMode()) {
                Intent intent = new Intent(getActivity(), ContainerActivity.class);
                intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
                intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", bundle);
                new AvoidOnResult(getActivity()).startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent resultCodeData) {
                        if (resultCodeData != null) {
                            if (resultCode == Activity.RESULT_OK) {
                                String result = resultCodeData.getStringExtra("EXTRA_RESULT");
                                // On the activity route, line breaks in the returned text become
                                // spaces before the text is stored. The fragment route below
                                // stores the text as returned.
                                result = result.replace("\n", " ");
                                doEdit(result, type);
                            }
                        }
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(getActivity(), CommonEditFragment.newInstance(bundle),
                        new AppFragmentInterfaceManager.IFragmentInterface() {

                            @Override
                            public void onFragmentResult(@Nullable Bundle resultBundle) {
                                if (resultBundle != null) {
                                    String result = resultBundle.getString("EXTRA_RESULT");
                                    doEdit(result, type);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Only the view and mGroupInfo change here. The server sees the edit when saveTopicDetail
     * compares it against the original* values.
     */
    private void doEdit(String result, int type) {
        if (type == EDIT_TOPIC_TITLE) {
            etTopicName.setContent(result);
            mGroupInfo.groupName = result;
        } else if (type == EDIT_TOPIC_DESCRIBE) {
            if (TextUtils.isEmpty(result)) {
                etDescribe.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
            } else {
                etDescribe.setContent(result);
            }
            mGroupInfo.ext.desc = result;
        } else if (type == EDIT_TOPIC_CONCLUSION) {
            etConclusion.setContent(result);
            mGroupInfo.ext.result = result;
        }
    }

    //话题名称编辑数据
    public Bundle getTopicNameBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "122129", "话题名称"));
        if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.groupName)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.groupName);
        }
        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId(mContext, "122132", "请输入话题名称"));
        bundle.putBoolean("EXTRA_CAN_EMPTY", false);
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        bundle.putString("EXTRA_CAN_NOT_EMPTY_REMIND", LanguageUtil.getTextFromId(mContext, "122133", "话题名称不能为空"));
        bundle.putBoolean("EXTRA_CAN_EDIT", GroupMemberRoleHelper.canEditGroupName(mGroupInfo) && !mGroupInfo.isEntityGroup());
        return bundle;
    }

    //话题描述编辑数据
    public Bundle getDescribeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "121639", "话题描述"));
        if (mGroupInfo != null && mGroupInfo.ext != null && !TextUtils.isEmpty(mGroupInfo.ext.desc)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.ext.desc);
        }
        bundle.putBoolean("EXTRA_CAN_EMPTY", true);
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        bundle.putBoolean("EXTRA_CAN_EDIT", GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType));
        return bundle;
    }

    //结论编辑数据
    public Bundle getConclusionBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId(mContext, "122130", "结论"));
        if (mGroupInfo != null && mGroupInfo.ext != null && !TextUtils.isEmpty(mGroupInfo.ext.result)) {
            bundle.putString("EXTRA_DEFAULT_TEXT", mGroupInfo.ext.result);
        }
        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId(mContext, "122134", "请输入结论"));
        bundle.putBoolean("EXTRA_CAN_EMPTY", false);
        bundle.putInt("EXTRA_MAX_CHARACTER", 500);
        bundle.putString("EXTRA_CAN_NOT_EMPTY_REMIND", LanguageUtil.getTextFromId(mContext, "122135", "结论不能为空"));
        bundle.putBoolean("EXTRA_CAN_EDIT", GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType));
        return bundle;
    }

    /**
     * 获取群信息
     */
    private void getGroupInfo() {
        WeaverIMClient.getInstance().getGroupInfo(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<GroupInfo>() {
                    @Override
                    public void accept(GroupInfo info) throws Exception {
                        if (info != null) {
                            info.roleType = myRoleType;
                            AppCache.cacheGroup(info);
                            renderGroupInfo(info);
                            // After a save, the name from the fresh render is broadcast once, and
                            // then the flag is cleared.
                            if (isSyncTopicName) {
                                sendGroupNameChangeBroadcast(mGroupInfo.groupName);
                                isSyncTopicName = false;
                            }
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Scans the admin list for the login user and stops at the first match. If a cached mGroupInfo
     * was already rendered, the role is applied to it and re-cached.
     */
    public void getRoleType() {
        WeaverIMClient.getInstance().getGroupAdmin(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoBindLifecycle())
                .subscribe(new Consumer<GetGroupAdminResult>() {
                    @Override
                    public void accept(GetGroupAdminResult getGroupAdminResult) throws Exception {
                        if (getGroupAdminResult.datas != null) {
                            for (GroupAdmin admin : getGroupAdminResult.datas) {
                                if (admin.user.isLoginUser()) {
                                    TopicDetailFragment.this.myRoleType = admin.role;
                                    //拿到角色类型之后，用以后续作为判断，后续详情部分有此角色进行使用判断，拿到详情后赋值给groupInfo
                                    if (mGroupInfo != null) {
                                        mGroupInfo.roleType = myRoleType;
                                        AppCache.cacheGroup(mGroupInfo);
                                    }
                                    break;
                                }
                            }
                        }
                        // getGroupInfo runs on both the success path and the error path, so the
                        // fresh render does not depend on the admin list.
                        getGroupInfo();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Without the admin list the group info is still loaded.
                        throwable.printStackTrace();
                        getGroupInfo();
                    }
                });
    }

    //判断话题详情是否变化
    private boolean isDetailChanged() {
        return !TextUtils.equals(mGroupInfo.groupName, originalGroupName)
                || !TextUtils.equals(mGroupInfo.ext.desc, originalDesc)
                || mGroupInfo.ext.status != originalStatus
                || (mGroupInfo.ext.status == 2 && !TextUtils.equals(mGroupInfo.ext.result, originalResult));
    }

    //判断私密话题是否变化
    private boolean isSecretTopicChanged() {
        return isShowSecretTopic && canSecretTopic != originalCanSecretTopic;
    }

    /**
     * Finishes at once when nothing changed. Otherwise it runs the detail request and the switch
     * request independently, and each reports to handleResult. confirmType is 0 on the first try
     * and 1 when resent after the sensitive-content dialog.
     */
    private void saveTopicDetail(int confirmType) {
        boolean isDetailChanged = isDetailChanged();
        boolean isSecretTopicChanged = isSecretTopicChanged();
        if (!isDetailChanged && !isSecretTopicChanged) {
            finish();
            return;
        }
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        // Both statuses are reset before any request, so results from an earlier attempt cannot
        // satisfy handleResult.
        oneRequestStatus = 0;//请求未进行
        twoRequestStatus = 0;//请求未进行
        if (isDetailChanged) {
            ModGroupRelInfoParam modGroupRelInfoParam = new ModGroupRelInfoParam();
            RelInfoData mRelInfoData = new RelInfoData();
            mRelInfoData.group_id = mGroupInfo.groupId;
            mRelInfoData.ext = mGroupInfo.ext;
            modGroupRelInfoParam.info = mRelInfoData;
            // mask starts at 1 and gains 2 when the name changed, in which case the name is also
            // filled in. emask collects 0x40 for the description, 0x80 for the status and 0x100
            // for the result. For example, changing the description and the status gives 0x40 |
            // 0x80 = 0xC0.
            modGroupRelInfoParam.mask = 1;
            if (!TextUtils.equals(mGroupInfo.groupName, originalGroupName)) {
                modGroupRelInfoParam.mask |= 2;
                mRelInfoData.name = mGroupInfo.groupName;
            }
            modGroupRelInfoParam.emask = 0;
            if (!TextUtils.equals(mGroupInfo.ext.desc, originalDesc)) {
                modGroupRelInfoParam.emask |= 0x40;
            }
            if (mGroupInfo.ext.status != originalStatus) {
                modGroupRelInfoParam.emask |= 0x80;
            }
            if (mRelInfoData.ext.status == 2 && !TextUtils.equals(mGroupInfo.ext.result, originalResult)) {
                modGroupRelInfoParam.emask |= 0x100;
            }
            // sensitive_confirm is set only when there is non-empty name, description or result
            // text to send.
            if (!TextUtils.isEmpty(mRelInfoData.name) || (mRelInfoData.ext != null && (!TextUtils.isEmpty(mRelInfoData.ext.desc) || !TextUtils.isEmpty(mRelInfoData.ext.result)))) {
                modGroupRelInfoParam.sensitive_confirm = confirmType;
            }
            WeaverIMClient.getInstance().updateGroupRelInfo(modGroupRelInfoParam, new Callback() {
                @Override
                public void onSuccess() {
                    oneRequestStatus = 1;
                    // The name is compared before initOriginalData refreshes the snapshot, since
                    // after the refresh the two names would be equal and the broadcast would be
                    // skipped.
                    if (!TextUtils.equals(mGroupInfo.groupName, originalGroupName)) {
                        sendGroupNameChangeBroadcast(mGroupInfo.groupName);
                    }
                    initOriginalData();//更新原始数据
                    try {
                        // Local listeners are notified with the same masks and data that were
                        // sent. A failure here is only logged and does not affect the save result.
                        NotifyModGroupRelInfoResult notifyModGroupRelInfoResult = new NotifyModGroupRelInfoResult();
                        notifyModGroupRelInfoResult.mask = modGroupRelInfoParam.mask;
                        notifyModGroupRelInfoResult.emask = modGroupRelInfoParam.emask;
                        notifyModGroupRelInfoResult.group_id = mGroupInfo.groupId;
                        ModGroupRelInfoData modGroupRelInfoData = new ModGroupRelInfoData();
                        modGroupRelInfoData.groupinfo = mRelInfoData;
                        notifyModGroupRelInfoResult.data = modGroupRelInfoData;
                        LibHandlerStub.getInstance().getNoticeHandler().NotifyModGroupRelInfo(notifyModGroupRelInfoResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // handleResult runs before the refetch is queued, so the page may already be
                    // finishing when getGroupInfo starts.
                    handleResult();
                    isSyncTopicName = true;
                    getGroupInfo();
                }

                @Override
                public void onError(ErrorMsg error) {
                    // A sensitive-content error with a message shows a confirm dialog. Confirming
                    // reruns the whole save with confirmType 1, and cancelling records the detail
                    // request as failed.
                    if (SensitiveUtils.isSensitiveErrorWithDialog(error) && !TextUtils.isEmpty(error.getErrorMsg())) {
                        SensitiveUtils.weakControlDialog(requireActivity(), error.getErrorMsg(), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                                saveTopicDetail(1);
                            }

                            @Override
                            public void onCancel() {
                                oneRequestStatus = 2;
                                handleResult();
                            }
                        });
                    } else {
                        oneRequestStatus = 2;
                        handleResult();
                    }
                }
            });
        } else {
            // With no detail change, this half counts as done at once, so the switch request alone
            // decides the outcome.
            oneRequestStatus = 1;
        }
        if (isSecretTopicChanged) {
            // priv is 1 when the switch is off and 0 when it is on. The other two arguments are
            // groupId and the fixed value 15.
            int priv = 0;
            if (!canSecretTopic) {
                priv = 1;
            }
            WeaverIMClient.getInstance().SetGroupOnOff(groupId, priv, 15, new Callback() {
                @Override
                public void onSuccess() {
                    twoRequestStatus = 1;
                    // On success the model and the cache take the new private flag. The snapshot
                    // is updated so a later back press does not see a change.
                    mGroupInfo.isPrivateTopic = canSecretTopic;
                    if (isShowSecretTopic) {
                        originalCanSecretTopic = canSecretTopic;
                    }
                    AppCache.cacheGroup(mGroupInfo);
                    handleResult();
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    twoRequestStatus = 2;
                    handleResult();
                }
            });
        } else {
            twoRequestStatus = 1;
        }
    }

    //初始化原始数据
    private void initOriginalData() {
        originalGroupName = mGroupInfo.groupName;
        originalDesc = mGroupInfo.ext.desc;
        originalStatus = mGroupInfo.ext.status;
        originalResult = mGroupInfo.ext.result;
        originalCanSecretTopic = mGroupInfo.isPrivateTopic;
    }

    /**
     * The dialog closes only when both statuses are non-zero. Both at 1 gives the success toast
     * and finish, while any 2 gives a failure toast and keeps the page open. For example, a 1 with
     * a 0 does nothing, and a later 2 for the second request shows the failure toast.
     */
    private void handleResult() {
        if (oneRequestStatus != 0 && twoRequestStatus != 0) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        if (oneRequestStatus == 1 && twoRequestStatus == 1) {
            AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "52815", "保存成功"));
            finish();
        } else if (oneRequestStatus != 0 && twoRequestStatus != 0 && (oneRequestStatus == 2 || twoRequestStatus == 2)) {
            AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "57363", "保存失败"));
        }
    }

    /**
     * The broadcast carries the new name under EXTRA_NEW_GROUP_NAME and is sent through the IM
     * client's context.
     */
    private void sendGroupNameChangeBroadcast(String newGroupName) {
        Intent intent = new Intent(IntentActions.ACTION_GROUP_NAME_CHANGE);
        intent.putExtra("EXTRA_NEW_GROUP_NAME", newGroupName);
        WeaverIMClient.getContext().sendBroadcast(intent);
    }

    /**
     * Status 2 shows "ended" and the conclusion row. Any other value shows "discussing" and hides
     * the conclusion row, which is why isDetailChanged ignores the result in that case.
     */
    public void setStatus(int status) {
        if (status == 2) {
            etStatus.setContent(LanguageUtil.getTextFromId(getActivity(), "122442", "已结束"));
            etConclusion.setVisibility(View.VISIBLE);
        } else {
            etStatus.setContent(LanguageUtil.getTextFromId(getActivity(), "122136", "讨论中"));
            etConclusion.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same change checks as saving. With pending edits it asks for confirmation first,
     * and passing null for the second listener means cancelling just keeps the page open.
     */
    private void cancelConfigChanged() {
        if (isDetailChanged() || isSecretTopicChanged()) {
            DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(), "40291", "提示"),
                    LanguageUtil.getTextFromId(getActivity(), "40059", "确定放弃本次设置?"),
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog emobileDialog) {
                            finish();
                        }
                    }, null);
        } else {
            finish();
        }
    }

    @Override
    public boolean onBackClick() {
        cancelConfigChanged();
        return true;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
