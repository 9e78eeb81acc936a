package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.businesskit.module.message.ui.GetCallMemberProvider;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.app.imkit.listener.OnGalleryClick;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.model.GetTargetInfoVo;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.WorkConditionPopupWindow;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.WorkCondition;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import io.reactivex.functions.Consumer;
import java.util.Collections;

/**
 * Container fragment for a conversation screen.
 */
public class ConversationContainerFragment extends PBaseFragment implements ConversationBehaviorListener, OnGalleryClick,
        ViewPager.OnPageChangeListener,
        GetCallMemberProvider, PopupMenuAdapter {

    private String CACHE_GROUP_MEMBER_COUNT_KEY;
    private IGetBusinessKitService mService;
    private Uri mUri;
    ConversationType conversationType;
    MessageClickHandler mMessageClickHandler;
    private GetMsgInfoVo mGetMsgInfoVo;
    private GetTargetInfoVo mTargetInfoVo;
    private String title_param;
    ChatTarget chatTarget;
    private String chatTargetName;
    private UserInfo mTempUserInfo;
    private boolean enableInputSuggestion;
    private Handler mHandler;

    public boolean isJsSelectMsg = false;
    private boolean isGroupMember;
    private boolean isOnlySelectChatHistory;
    private String mTempTitle;
    private int mTempMemberCount;

    public void getIntentData() {
        // The service is loaded before the argument check, so it is set even when the fragment has
        // no arguments.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);

        if (getArguments() == null) {
            return;
        }

        Bundle bundle = getArguments().getBundle("EXTRA_BUNDLE");
        if (bundle != null) {
            String cid = bundle.getString("EXTRA_IM_CID");
            String uid = bundle.getString("EXTRA_IM_UID");
            String loginAccount = bundle.getString("EXTRA_LOGIN_ACCOUNT");
            String tenantName = bundle.getString("EXTRA_TENANT_NAME");
            // The mismatch dialog appears only when a cid is given and it differs from the login
            // cid and the uid also differs from the login uid. A matching uid alone is enough to
            // continue.
            if (!TextUtils.isEmpty(cid) && !(TextUtils.equals(cid, LoginClient.getLoginCid())
                    || TextUtils.equals(uid, LoginClient.getLoginUid()))) {
                new EMobileDialog(requireActivity())
                        .setTitleText(getString(R.string.account_not_match))
                        .setContentText(loginAccount + ", " + tenantName)
                        .setEMCancelable(false)
                        .setConfirmText(LanguageUtil.getTextFromId(mContext, "40289", "确定"))
                        .setConfirmClickListener(dialog -> finish())
                        .show();
                // This returns before the URI is read, so chatTarget, conversationType and
                // mMessageClickHandler stay unset while the non-cancelable dialog finishes the
                // screen.
                return;
            }
        }

        mUri = (Uri) getArguments().getParcelable("EXTRA_URI");

        if (mUri != null) {
            isJsSelectMsg = TextUtils.equals("1", mUri.getQueryParameter("isSelectMessage"));
            // Everything below runs only for a numeric last path segment. Otherwise the
            // conversation type, target and click handler are never set.
            if (TextUtils.isDigitsOnly(mUri.getLastPathSegment())) {
                conversationType = ConversationType.fromValue(Integer.parseInt(mUri.getLastPathSegment()));
                //入参
                title_param = mUri.getQueryParameter("title");
                if (!TextUtils.isEmpty(title_param)) {
                    mTempTitle = title_param;
                    getTopBar().setTitle(title_param);
                }

                if (conversationType == ConversationType.GROUP) {
                    String targetId = mUri.getQueryParameter("group");
                    CACHE_GROUP_MEMBER_COUNT_KEY = "cache_group_member_count_" + targetId;
                    // A result of -1 means no member count is cached for this group yet.
                    mTempMemberCount = AppCacheUtils.getCustom("member_count_cache_name", CACHE_GROUP_MEMBER_COUNT_KEY, -1).intValue();
                    if (!TextUtils.isEmpty(mTempTitle)) {
                        setGroupTitle(mTempTitle, getTempMemberCountStr());
                    }

                    enableInputSuggestion = TextUtils.equals(targetId, "6995688645022664456");
                    // Both the "type" and "group" query parameters must be numeric, or parsing
                    // throws.
                    chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(mUri.getQueryParameter("type")), Long.parseLong(targetId));
                    refreshGroupInfo();

                    // message 1 is handled by mHandler after the delay
                    mHandler.sendEmptyMessageDelayed(1, 3000);

                    compositeCallbackWrapper.add(WeaverIMClient.getInstance().isGroupMember(
                            chatTarget.getGroupId(), chatTarget.getGroupType(),
                            new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean isMember) {
                                    // A null result is treated as not a member.
                                    isGroupMember = Boolean.TRUE.equals(isMember);
                                    // Tag 64 is turned on when the user is not a member of the
                                    // group and turned off when they are.
                                    refreshTitleTag(64, !isGroupMember);
                                    showOuterGroupLabel();
                                }

                                @Override
                                public void onError(ErrorMsg error) {
                                }
                            }
                    ));
                } else if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.HELPER || conversationType == ConversationType.SECRET_PRIVATE) {
                    if (conversationType == ConversationType.SECRET_PRIVATE) {
                        chatTarget = ChatTarget.getSingleSecretMsgTarget(mUri.getQueryParameter("cid"), mUri.getQueryParameter("uid"));
                    } else {
                        chatTarget = ChatTarget.getSingleMsgTarget(mUri.getQueryParameter("cid"), mUri.getQueryParameter("uid"));
                    }

                    WeaverIMClient.getUserInfoProvider().getUserInfo(new User(chatTarget.getCid(), chatTarget.getUid()))
                            .compose(RxThreadUtils.singleToMain())
                            .as(autoBindLifecycle())
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    // The target info is built only from the first non-null
                                    // result. Later emissions leave the existing value and its
                                    // cached copy unchanged.
                                    if (mTargetInfoVo == null && userInfo != null) {
                                        mTargetInfoVo = new GetTargetInfoVo();
                                        if (conversationType == ConversationType.SECRET_PRIVATE) {
                                            // Secret chats are stored with target type 9 and every
                                            // other single-target chat with 1. Line 172 uses the
                                            // same mapping as strings.
                                            mTargetInfoVo.setTargetType(9);
                                        } else {
                                            mTargetInfoVo.setTargetType(1);
                                        }
                                        mTargetInfoVo.setTargetName(userInfo.getName());
                                        mTargetInfoVo.setTargetId(userInfo.getUid());
                                        CacheAPI.save(mTargetInfoVo);
                                    }

                                    // The message info follows the same rule: only the first
                                    // non-null result creates and caches it.
                                    if (mGetMsgInfoVo == null && userInfo != null) {
                                        mGetMsgInfoVo = new GetMsgInfoVo();
                                        mGetMsgInfoVo.setCid(userInfo.getCid());
                                        mGetMsgInfoVo.setUid(userInfo.getUid());
                                        mGetMsgInfoVo.setTargetName(userInfo.getName());
                                        if (conversationType == ConversationType.SECRET_PRIVATE) {
                                            mGetMsgInfoVo.setTargetType("9");
                                        } else {
                                            mGetMsgInfoVo.setTargetType("1");
                                        }
                                        CacheAPI.save(mGetMsgInfoVo);
                                    }

                                    chatTarget.setName(userInfo.getName());
                                    UsageLogDao.getInstance(mContext)
                                            .asyncInsertLaunchChat(chatTarget);
                                    // The name is stored in chatTargetName as part of this call
                                    // and then copied into mTempTitle below.
                                    getTopBar().setTitle(chatTargetName = userInfo.getName());
                                    mTempUserInfo = userInfo;
                                    mTempTitle = chatTargetName;
                                    // A target in the login user's own cid gets the work-condition
                                    // subtitle instead of the team subtitle. The team is shown
                                    // only for targets in other cids.
                                    if (TextUtils.equals(userInfo.getCid(), mLoginUserCid)) {
                                        handleWorkCondition(userInfo.getUid());
                                    } else if (!TextUtils.isEmpty(userInfo.getTeam())) {
                                        getTopBar().setSubTitle(userInfo.getTeam());
                                    }
                                }
                            }, Throwable::printStackTrace);

                    getChatOperationMenuList();
                    // HELPER conversations get the operation menu but no status refresh.
                    if (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.SECRET_PRIVATE) {
                        refreshImStatus();
                    }
                }

                // This and the click handler run for any numeric type. For types other than group,
                // private, helper and secret, chatTarget is still null when it is passed here.
                registerNoticeHandler();

                mMessageClickHandler = new MessageClickHandler(requireActivity(), chatTarget);
                mMessageClickHandler.setCallMemberProvider(this);

                String isSelectChatHistory = mUri.getQueryParameter("IS_ONLY_SELECT_CHAT_HISTORY");
                if (!TextUtils.isEmpty(isSelectChatHistory)) {
                    // Only the value "true", ignoring case, enables history-only selection. Any
                    // other non-empty value sets it to false.
                    isOnlySelectChatHistory = Boolean.parseBoolean(isSelectChatHistory);
                }
            }
        }
    }

    private boolean canObtainWorkCondition() {
        // Work conditions are fetched only for private or secret chats whose target belongs to the
        // login cid. This repeats the cid check made by the caller, so other callers are covered
        // too.
        return chatTarget != null && !TextUtils.isEmpty(chatTarget.getCid()) && chatTarget.getCid().equals(LoginClient.getLoginCid())
                && (conversationType == ConversationType.PRIVATE || conversationType == ConversationType.SECRET_PRIVATE);
    }

    private void handleWorkCondition(String targetUid) {
        if (!TextUtils.isEmpty(targetUid) && canObtainWorkCondition()) {
            // The request is made for a single uid, and the result is then looked up by that same
            // uid.
            WeaverIMClient.getInstance().obtainWorkCondition(Collections.singletonList(targetUid))
                    .compose(RxThreadUtils.singleToMain())
                    .as(autoBindLifecycle())
                    .subscribe(
                            map -> {
                                // A missing map or a missing entry for this uid leaves the
                                // subtitle and its click handling unchanged.
                                if (map == null) {
                                    return;
                                }
                                WorkCondition workCondition = map.get(targetUid);
                                if (workCondition == null) {
                                    return;
                                }
                                // The broadcast goes out before the title bar is updated, so
                                // listeners are told even when no spannable can be built from the
                                // condition.
                                Intent intent = new Intent(IntentActions.ACTION_NOTIFY_WORK_CONDITION);
                                intent.putExtra("EXTRA_UID", targetUid);
                                intent.putExtra("EXTRA_WORK_CONDITION", workCondition);
                                requireActivity().sendBroadcast(intent);
                                SpannableString convertWordString = new ImageInTextUtil().getSpannableStringWithImage(workCondition, 35);
                                if (convertWordString != null) {
                                    getTopBar().setSubTitle(convertWordString);
                                    TextView workView = getTopBar().getTopBarHelper().getSubTitleView();
                                    // show the full work condition only when the subtitle is truncated
                                    RxBindingUtils.setViewClicks(workView, view -> {
                                        // The layout is null until the view has been laid out.
                                        // Ellipsis on line 0 means the subtitle is truncated, and
                                        // only then does a click open the popup.
                                        if (workView.getLayout() != null && workView.getLayout().getEllipsisCount(0) > 0) {
                                            WorkConditionPopupWindow workPopup = new WorkConditionPopupWindow(requireActivity(), workCondition.getContents(), workCondition.getEmo());
                                            workPopup.show(getTopBar().getTopBarHelper().getViewAnchorMiddle());
                                        }
                                    });
                                }
                            }
                    );
        }
    }
}
