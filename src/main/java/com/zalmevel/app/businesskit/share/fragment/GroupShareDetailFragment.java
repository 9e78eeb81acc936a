/*
 * Shows the details of a group shared through a chat message and offers one action: join the
 * group, open its chat, or go back. newInstance packs the message and a title into the fragment
 * arguments, and onViewCreated reads them back. initView then asks the server about the group in
 * one of two ways. Without a share token it calls CheckJoinGroup, and the returned code goes to
 * showViewWithErrorCode. With a token it calls getGroupStatus, and ret_code goes to initGroupView.
 * Each show method sets which views are visible and sets operation_type; onClick reads
 * operation_type to decide what the button does. The groupInfo field caches the group lookup for
 * the display code and the click code.
 */
package com.zalmevel.app.businesskit.share.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.share.activity.GroupShareDetailActivity;
import com.zalmevel.app.businesskit.share.model.ResultTypeCode;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.event.CloseChatRecodeView;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.groupchat.JoinGroupCallbackParser;
import com.zalmevel.app.imlib.callback.result.CheckJoinGroupResult;
import com.zalmevel.app.imlib.callback.result.GroupStatusResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.JoinGroup;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Hosted with the argument keys of GroupShareDetailActivity. It handles clicks for its own two
 * buttons, so the listener is registered in initView rather than in the layout.
 */
public class GroupShareDetailFragment extends PBaseFragment implements View.OnClickListener {
    /**
     * Holds the avatar, name and member count. It is VISIBLE in the joined and joinable states and
     * GONE in every error state.
     */
    private LinearLayout ll_group_detail;
    /**
     * Shows the already-joined label. Error states set it to INVISIBLE, not GONE, so it keeps its
     * space in the layout.
     */
    private TextView tv_inner_tip;
    private RoundedImageView groupIcon;
    private TextView tv_gname;
    private TextView tv_gcount;
    /**
     * Carries the status or error text, and is visible only in the error states where the group
     * details are hidden.
     */
    private TextView tv_group_tip;
    /**
     * Each show method makes one of tv_opera_back and tv_opera visible and hides the other. Both
     * lead to onClick, which ignores which one was tapped, so a button's label must agree with the
     * operation_type set beside it.
     */
    private TextView tv_opera_back;
    private TextView tv_opera;
    /**
     * Read from the arguments in onViewCreated. Several methods use msgShareData without a null
     * check. They are reached only through initView, after it has found both uimessage and
     * msgShareData non-null, or through clicks that depend on a state it set.
     */
    private UIMessage uimessage;

    /**
     * Numeric group id kept as a string. NumberUtils.toLong turns a null or non-numeric value into
     * 0.
     */
    private String s_groupId;
    /**
     * Null until a getGroupInfo request stores a result; later display and click code reuse it and
     * skip the request. The token path (initGroupView) does not fill it, and neither do the
     * INNER_GROUP_NOT_IN lookup or the join-button fetch in onClick.
     */
    private GroupInfo groupInfo;

    /**
     * The default CLOSE_VIEW means a tap that comes before any state is applied, for example while
     * a request is pending or when the message had no share data, just finishes.
     */
    int operation_type = ShareOperationType.OPERATION_CLOSE_VIEW;

    /**
     * When true, any tap on either button only shows the single-team toast and returns, before
     * operation_type is checked.
     */
    private boolean singleLimit = false;

    /**
     * The title may be null or empty; onViewCreated then uses a localized default title.
     */
    public static GroupShareDetailFragment newInstance(UIMessage uiMesasge, String title) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(GroupShareDetailActivity.SHARE_MESSAGE, uiMesasge);
        bundle.putString(GroupShareDetailActivity.SHARE_TITLE, title);
        GroupShareDetailFragment fragment = new GroupShareDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_share_detail_layout;
    }

    @Override
    protected boolean showFragTopBar() {
        // The title chosen in onViewCreated is set on this top bar.
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is expected to hold the bundle built by newInstance.
        String title = bundle.getString(GroupShareDetailActivity.SHARE_TITLE);
        // TextUtils.isEmpty covers both a null title and an empty one.
        if (TextUtils.isEmpty(title)) {
            getTopBar().setTitle(
                    LanguageUtil.getTextFromId(getActivity(), "87017", "群聊邀请"));
        } else {
            getTopBar().setTitle(title);
        }
        // Must run before initView, which reads uimessage to choose the request and fill the
        // views.
        uimessage = bundle.getParcelable(GroupShareDetailActivity.SHARE_MESSAGE);
        initView(view);
    }

    /**
     * Binds the views and the click listener, then starts one asynchronous status request. If the
     * message or its share data is missing, no request runs: the views keep their layout defaults
     * and a tap finishes.
     */
    private void initView(View view) {
        ll_group_detail = view.findViewById(R.id.ll_group_detail);
        groupIcon = view.findViewById(R.id.rd_g_avator);
        tv_gname = view.findViewById(R.id.tv_gname);
        tv_gcount = view.findViewById(R.id.tv_gcount);
        tv_group_tip = view.findViewById(R.id.tv_group_tip);
        tv_opera_back = view.findViewById(R.id.tv_opera_back);
        tv_opera = view.findViewById(R.id.tv_opera);
        tv_inner_tip = view.findViewById(R.id.tv_inner_tip);
        tv_opera.setOnClickListener(this);
        tv_opera_back.setOnClickListener(this);
        if (uimessage != null && uimessage.msgShareData != null) {
            // Kept in a field because onClick and the INNER_GROUP_NOT_IN lookup need the id after
            // this method returns.
            s_groupId = uimessage.msgShareData.s_groupId;
            String s_groupName = uimessage.msgShareData.s_groupName;
            tv_gname.setText(s_groupName);
            // Whether the token is empty chooses between the two check APIs. The token is also
            // passed on later by startAuthJoinGroupApply, and it decides whether join errors
            // finish the screen.
            if (TextUtils.isEmpty(uimessage.msgShareData.token)) {
                //调用接口CheckJoinGroup
                long[] groups = new long[]{NumberUtils.toLong(uimessage.msgShareData.s_groupId)};
                WeaverIMClient.getInstance().CheckJoinGroup(groups, new ResultCallback<CheckJoinGroupResult>() {
                    @Override
                    public void onSuccess(CheckJoinGroupResult result) {
                        // Uses only the first entry. A null or empty list is shown as a generic
                        // request error with the back button.
                        if (result.datas != null && result.datas.size() > 0) {
                            JoinGroup joinGroup = result.datas.get(0);
                            showViewWithErrorCode(joinGroup.result);
                        } else {
                            ErrorMsg errorMsg = new ErrorMsg();
                            errorMsg.setErrorMsg(LanguageUtil.getTextFromId("138920","接口请求异常"));
                            showErrorView(errorMsg);
                        }

                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        // Through showErrorView, the server's error text is shown in the
                        // not-in-team layout, and a tap closes the screen.
                        showErrorView(error);
                    }
                });

            } else {
                WeaverIMClient.getInstance().getGroupStatus(uimessage.msgShareData.token, new ResultCallback<GroupStatusResult>() {
                    @Override
                    public void onSuccess(GroupStatusResult result) {
                        // Stops the view update when the hosting activity is already gone, so no
                        // view is touched after the screen has closed.
                        if (!Utils.isActivityDestory(getActivity())) {
                            initGroupView(result);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        showErrorView(error);
                    }
                });
            }

        }
    }


    /**
     * 群成员已满   人数上限隐藏邀请按钮
     *
     * @param errorMsg
     */
    private void showOutMemberCountView(String errorMsg) {
        // Error-state layout: details hidden, message shown, only the back button visible, and a
        // tap finishes.
        ll_group_detail.setVisibility(View.GONE);
        tv_group_tip.setVisibility(View.VISIBLE);
        tv_inner_tip.setVisibility(View.INVISIBLE);
        tv_group_tip.setText(errorMsg);
        tv_opera_back.setVisibility(View.VISIBLE);
        tv_opera.setVisibility(View.GONE);
        tv_opera_back.setText(LanguageUtil.getTextFromId(getActivity(),
                "57198", "返回"));
        operation_type = ShareOperationType.OPERATION_CLOSE_VIEW;
    }

    /**
     * 用户已加入群聊 不被邀请
     */
    private void showCurrentInViewByErrCode() {
        // Joined state for the CheckJoinGroup path. That reply carries only a code, so the icon
        // and count come from the groupInfo cache or from a separate fetch.
        ll_group_detail.setVisibility(View.VISIBLE);
        tv_group_tip.setVisibility(View.GONE);
        tv_inner_tip.setVisibility(View.VISIBLE);
        tv_inner_tip.setText(LanguageUtil.getTextFromId(getActivity(),
                "87022", "已加入群聊"));
        tv_opera_back.setVisibility(View.GONE);
        tv_opera.setVisibility(View.VISIBLE);
        tv_opera.setText(LanguageUtil.getTextFromId(getActivity(),
                "87021", "进入该群聊"));
        // All callers pass true, so the button width is the container width minus 160 px.
        setOperaTextViewWidth(true);
        if (groupInfo != null) {
            //更新信息
            setGroupIconAndCount(groupInfo);
        } else {
            // The fetch runs on the io scheduler and delivers on the main thread. It is bound to
            // the fragment lifecycle, so results that arrive after teardown are not delivered. A
            // failure is only logged, which leaves the icon and count unset.
            WeaverIMClient.getInstance().getGroupInfo(NumberUtils.toLong(uimessage.msgShareData.s_groupId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoBindLifecycle())
                    .subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo info) throws Exception {
                            // Caches the result so a later tap can skip another request.
                            groupInfo = info;
                            setGroupIconAndCount(info);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });

        }
        // Set at once from the share data. setGroupIconAndCount overwrites it with the server's
        // name if the fetch returns later.
        tv_gname.setText(uimessage.msgShareData.s_groupName);
        // A tap then opens the chat, or collapses it if it is already open.
        operation_type = ShareOperationType.OPERATION_OPEN_CHAT;
    }

    /**
     * Fills the avatar, name and count from a GroupInfo. The avatar loads only when non-null, so a
     * missing avatar leaves whatever image the view already shows. The loaded image is
     * center-cropped and rounded with 4 dp corners.
     */
    private void setGroupIconAndCount(GroupInfo groupInfo) {
        if (groupInfo.avatar != null) {
            GlideApp.with(this)
                    .load(NewAPIConst.getPhotoUrl(groupInfo.avatar.toString()))
                    .placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_default_group_avatar)
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4)))
                    .into(groupIcon);
        }
        tv_gname.setText(groupInfo.groupName);
        // The count is formatted into the localized template. For example, memberCount 12 with the
        // template 共%d人 gives 共12人.
        tv_gcount.setText(String.format(LanguageUtil.getTextFromId(
                "96426", "共%d人"), groupInfo.memberCount));
    }

    /**
     * 用户已加入群聊 不被邀请
     *
     * @param groupStatusResult
     */
    private void showCurrentInView(GroupStatusResult groupStatusResult) {
        // Joined state for the token path. GroupStatusResult already carries the avatar, user_num
        // and name, so no extra fetch is needed. groupInfo stays null, and onClick fetches it when
        // tapped.
        ll_group_detail.setVisibility(View.VISIBLE);
        tv_group_tip.setVisibility(View.GONE);
        tv_inner_tip.setVisibility(View.VISIBLE);
        tv_inner_tip.setText(LanguageUtil.getTextFromId(getActivity(),
                "87022", "已加入群聊"));
        tv_opera_back.setVisibility(View.GONE);
        tv_opera.setVisibility(View.VISIBLE);
        tv_opera.setText(LanguageUtil.getTextFromId(getActivity(),
                "87021", "进入该群聊"));
        setOperaTextViewWidth(true);
        if (groupStatusResult.avatar != null) {
            GlideApp.with(this)
                    .load(NewAPIConst.getPhotoUrl(groupStatusResult.avatar))
                    .placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_default_group_avatar)
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4)))
                    .into(groupIcon);
        }
        // Uses user_num from the status reply, while the CheckJoinGroup path uses memberCount from
        // GroupInfo.
        tv_gcount.setText(String.format(LanguageUtil.getTextFromId(
                "96426", "共%d人"), groupStatusResult.user_num));
        tv_gname.setText(groupStatusResult.name);
        operation_type = ShareOperationType.OPERATION_OPEN_CHAT;
    }

    /**
     * 用户不在群聊 但是群聊存在
     *
     * @param errorMsg
     */
    private void showNoInTeamView(String errorMsg) {
        // Generic error layout. showErrorView and every fallback in the two dispatch methods use
        // it.
        ll_group_detail.setVisibility(View.GONE);
        tv_group_tip.setVisibility(View.VISIBLE);
        tv_inner_tip.setVisibility(View.INVISIBLE);
        tv_group_tip.setText(errorMsg);
        tv_opera_back.setVisibility(View.VISIBLE);
        tv_opera.setVisibility(View.GONE);
        tv_opera_back.setText(LanguageUtil.getTextFromId(getActivity(),
                "57198", "返回"));
        operation_type = ShareOperationType.OPERATION_CLOSE_VIEW;
    }

    /**
     * Error state for a group that belongs to another team. The team's name fills the %s slot, so
     * a corpName of Sales appears as 【Sales】 in the message.
     */
    private void showTeamView(String corpName) {
        ll_group_detail.setVisibility(View.GONE);
        tv_group_tip.setVisibility(View.VISIBLE);
        tv_inner_tip.setVisibility(View.INVISIBLE);
        tv_group_tip.setText(String.format(LanguageUtil.getTextFromId(
                "96425", "该群组属于【%s】内部群，不可加入其他团队用户"), corpName));
        tv_opera_back.setVisibility(View.VISIBLE);
        tv_opera.setVisibility(View.GONE);
        tv_opera_back.setText(LanguageUtil.getTextFromId(getActivity(),
                "57198", "返回"));
        operation_type = ShareOperationType.OPERATION_CLOSE_VIEW;
    }


    /**
     * 用户可以进入群聊 进入正常界面
     *
     * @param groupStatusResult
     */
    private void showCommonView(GroupStatusResult groupStatusResult) {
        // Joinable state for the token path. Group details come straight from the status reply,
        // and the button switches to join.
        ll_group_detail.setVisibility(View.VISIBLE);
        tv_inner_tip.setVisibility(View.INVISIBLE);
        tv_group_tip.setVisibility(View.GONE);
        if (groupStatusResult.avatar != null) {
            GlideApp.with(this)
                    .load(NewAPIConst.getPhotoUrl(groupStatusResult.avatar))
                    .placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_default_group_avatar)
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4)))
                    .into(groupIcon);
        }
        tv_gcount.setText(String.format(LanguageUtil.getTextFromId(
                "96426", "共%d人"), groupStatusResult.user_num));
        tv_gname.setText(groupStatusResult.name);
        tv_opera_back.setVisibility(View.GONE);
        tv_opera.setVisibility(View.VISIBLE);
        tv_opera.setText(LanguageUtil.getTextFromId(getActivity(),
                "91859", "加入该群聊"));
        setOperaTextViewWidth(true);
        // A tap then goes to startAuthJoinGroupApply, with groupInfo fetched first if it is not
        // cached.
        operation_type = ShareOperationType.OPERATION_GOTO_INVITEE;
    }

    /**
     * 群聊已经解散了
     *
     * @param errorMsg
     */
    private void showDestoryGroupView(String errorMsg) {
        // Same error layout, used for a dissolved group.
        ll_group_detail.setVisibility(View.GONE);
        tv_inner_tip.setVisibility(View.INVISIBLE);
        tv_group_tip.setVisibility(View.VISIBLE);
        tv_group_tip.setText(errorMsg);
        tv_opera_back.setVisibility(View.VISIBLE);
        tv_opera.setVisibility(View.GONE);
        tv_opera_back.setText(LanguageUtil.getTextFromId(getActivity(),
                "57198", "返回"));
        operation_type = ShareOperationType.OPERATION_CLOSE_VIEW;
    }

    /**
     * 群分享关闭
     */
    private void showCloseShareView() {
        ll_group_detail.setVisibility(View.GONE);
        tv_inner_tip.setVisibility(View.INVISIBLE);
        tv_group_tip.setVisibility(View.VISIBLE);
        // The message text is fixed, so this method takes no argument.
        tv_group_tip.setText(LanguageUtil.getTextFromId(getActivity(), "92097", "该群组已关闭分享,无法加入"));
        tv_opera_back.setVisibility(View.VISIBLE);
        tv_opera.setVisibility(View.GONE);
        tv_opera_back.setText(LanguageUtil.getTextFromId(getActivity(),
                "57198", "返回"));
        operation_type = ShareOperationType.OPERATION_CLOSE_VIEW;
    }

    /**
     * Sizes the action button from the container's current width in pixels. For example, a
     * container 1080 px wide gives 920 px when emenu is true and 720 px when it is false. The cast
     * requires tv_opera's parent to be a LinearLayout.
     */
    private void setOperaTextViewWidth(boolean emenu) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_opera.getLayoutParams();
        if (emenu) {
            layoutParams.width = ll_group_detail.getWidth() - 160;
        } else {
            layoutParams.width = ll_group_detail.getWidth() - 360;
        }
        // The height stays WRAP_CONTENT, so only the width depends on emenu.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv_opera.setLayoutParams(layoutParams);
    }

    /**
     * Error state for an expired share. Its text is fixed, unlike the states that take a message.
     */
    private void showGroupShareDimissView() {
        ll_group_detail.setVisibility(View.GONE);
        tv_inner_tip.setVisibility(View.INVISIBLE);
        tv_group_tip.setVisibility(View.VISIBLE);
        tv_group_tip.setText(LanguageUtil.getTextFromId("95107", "群分享已失效"));
        tv_opera_back.setVisibility(View.VISIBLE);
        tv_opera.setVisibility(View.GONE);
        tv_opera_back.setText(LanguageUtil.getTextFromId(getActivity(),
                "57198", "返回"));
        operation_type = ShareOperationType.OPERATION_CLOSE_VIEW;
    }

    /**
     * Used when the sharer has left the group, with the message supplied by the caller.
     */
    private void showInviteeExistView(String errorMsg) {
        ll_group_detail.setVisibility(View.GONE);
        tv_inner_tip.setVisibility(View.INVISIBLE);
        tv_group_tip.setVisibility(View.VISIBLE);
        tv_group_tip.setText(errorMsg);
        tv_opera_back.setVisibility(View.VISIBLE);
        tv_opera.setVisibility(View.GONE);
        tv_opera_back.setText(LanguageUtil.getTextFromId(getActivity(),
                "57198", "返回"));
        operation_type = ShareOperationType.OPERATION_CLOSE_VIEW;
    }

    /**
     * Same error layout and CLOSE_VIEW action, with the text supplied by the caller.
     */
    private void showNoPressmionView(String errorMsg) {
        ll_group_detail.setVisibility(View.GONE);
        tv_inner_tip.setVisibility(View.INVISIBLE);
        tv_group_tip.setVisibility(View.VISIBLE);
        tv_group_tip.setText(errorMsg);
        tv_opera_back.setVisibility(View.VISIBLE);
        tv_opera.setVisibility(View.GONE);
        tv_opera_back.setText(LanguageUtil.getTextFromId(getActivity(),
                "57198", "返回"));
        operation_type = ShareOperationType.OPERATION_CLOSE_VIEW;
    }

    /**
     * Maps any request error onto the generic error layout, using the error's own text.
     */
    private void showErrorView(ErrorMsg errorMsg) {
        showNoInTeamView(errorMsg.getErrorMsg());
    }

    /**
     * Joinable state for the CheckJoinGroup path. The icon and count come from the groupInfo cache
     * or a fetch, the same way as in showCurrentInViewByErrCode. The name is set at once from the
     * share data.
     */
    private void showCommonViewWithCode() {
        ll_group_detail.setVisibility(View.VISIBLE);
        tv_inner_tip.setVisibility(View.INVISIBLE);
        tv_group_tip.setVisibility(View.GONE);
        if (groupInfo != null) {
            setGroupIconAndCount(groupInfo);
        } else {
            WeaverIMClient.getInstance().getGroupInfo(NumberUtils.toLong(uimessage.msgShareData.s_groupId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoBindLifecycle())
                    .subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo info) throws Exception {
                            groupInfo = info;
                            setGroupIconAndCount(info);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }
        tv_gname.setText(uimessage.msgShareData.s_groupName);
        tv_opera_back.setVisibility(View.GONE);
        tv_opera.setVisibility(View.VISIBLE);
        tv_opera.setText(LanguageUtil.getTextFromId(getActivity(),
                "91859", "加入该群聊"));
        setOperaTextViewWidth(true);
        operation_type = ShareOperationType.OPERATION_GOTO_INVITEE;
    }

    /**
     * Maps a CheckJoinGroup result code to a screen state. Code 1226 is handled the same as
     * GROUP_DISMISS. Any code not matched falls through to the generic layout with
     * GROUP_SHARE_LOSE's message.
     */
    private void showViewWithErrorCode(int errorCode) {
        if (ResultTypeCode.ALREADY_JOINED_GROUP.getCode() == errorCode) {
            //已经是组织用户
            showCurrentInViewByErrCode();
        } else if (errorCode == ResultTypeCode.WAIT_PERMISSION.getCode()) {
            //其他用户进入
            showCommonViewWithCode();
        } else if (ResultTypeCode.SHARER_NOT_IN.getCode() == errorCode) {
            //分享者已离开群聊
            showInviteeExistView(LanguageUtil.getTextFromId("91550", "该群组的分享者已经离开群聊，无法加入"));
        } else if (ResultTypeCode.GROUP_DISMISS.getCode() == errorCode || 1226 == errorCode) {
            // Uses the dissolved-group text for both GROUP_DISMISS and 1226.
            showDestoryGroupView(LanguageUtil.getTextFromId("87027", "该群已解散"));
        } else if (ResultTypeCode.GROUP_OUT_MEMBER.getCode() == errorCode) {
            //群成员已满
            showOutMemberCountView(LanguageUtil.getTextFromId("87015", "该群组已达到人数上限，无法加入"));
        } else if (ResultTypeCode.GROUP_CLOSED_SHARE.getCode() == errorCode) {
            //群分享关闭
            ResultTypeCode.GROUP_CLOSED_SHARE.getMsg();
            // The getMsg() call just above it does not affect the display; the text shown comes
            // from showCloseShareView.
            showCloseShareView();
        } else if (ResultTypeCode.GROUP_SHARE_LOSE.getCode() == errorCode) {
            //群分享失效
            ResultTypeCode.GROUP_SHARE_LOSE.getMsg();
            // The displayed text comes from showGroupShareDimissView itself.
            showGroupShareDimissView();
        } else if (ResultTypeCode.INNER_GROUP_NOT_IN.getCode() == errorCode) {
            //获取团队名称
            WeaverIMClient.getInstance().getGroupInfo(NumberUtils.toLong(s_groupId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoBindLifecycle())
                    .subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo groupInfo2) throws Exception {
                            // A missing corpId means there is no team name to show, so the
                            // fallback message is displayed instead.
                            if (groupInfo2 != null && !TextUtils.isEmpty(groupInfo2.corpId)) {
                                // Runs only when the group has a corpId. With a non-empty team
                                // name, the other-team message is shown instead of the generic
                                // text.
                                WeaverIMClient.getInstance().getCorpInfo(groupInfo2.corpId, new ResultCallback<CorpInfo>() {
                                    @Override
                                    public void onSuccess(CorpInfo data) {
                                        if (data != null && !TextUtils.isEmpty(data.getName())) {
                                            showTeamView(data.getName());
                                        } else {
                                            showNoInTeamView(ResultTypeCode.INNER_GROUP_NOT_IN.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onError(ErrorMsg error) {
                                        showNoInTeamView(ResultTypeCode.INNER_GROUP_NOT_IN.getMsg());
                                    }
                                });
                            } else {
                                showNoInTeamView(ResultTypeCode.INNER_GROUP_NOT_IN.getMsg());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed group lookup also ends in the generic layout, so the screen
                            // never stays blank.
                            showNoInTeamView(ResultTypeCode.INNER_GROUP_NOT_IN.getMsg());
                        }
                    });
        } else {
            // Unknown codes are treated as an expired share.
            showNoInTeamView(ResultTypeCode.GROUP_SHARE_LOSE.getMsg());
        }
    }

    /**
     * 初始化UI
     *
     * @param groupStatusResult
     */
    private void initGroupView(GroupStatusResult groupStatusResult) {
        int errorCode = groupStatusResult.ret_code;
        if (ResultTypeCode.WAIT_PERMISSION.getCode() == errorCode) {
            showCommonView(groupStatusResult);
        } else if (ResultTypeCode.SHARER_NOT_IN.getCode() == errorCode) {
            //分享者已离开群聊
            showInviteeExistView(LanguageUtil.getTextFromId("91550", "该群组的分享者已经离开群聊，无法加入"));
        } else if (ResultTypeCode.GROUP_DISMISS.getCode() == errorCode || 1226 == errorCode) {
            // As on the other path, 1226 gets the same dissolved-group view as GROUP_DISMISS.
            showDestoryGroupView(LanguageUtil.getTextFromId("87027", "该群已解散"));
        } else if (ResultTypeCode.GROUP_OUT_MEMBER.getCode() == errorCode) {
            //群成员已满
            showOutMemberCountView(LanguageUtil.getTextFromId("87015", "该群组已达到人数上限，无法加入"));
        } else if (ResultTypeCode.ALREADY_JOINED_GROUP.getCode() == errorCode) {
            //已经是组织用户
            showCurrentInView(groupStatusResult);
        } else if (ResultTypeCode.INNER_GROUP_NOT_IN.getCode() == errorCode) {
            //获取团队名称
            WeaverIMClient.getInstance().getCorpInfo(groupStatusResult.corp_id, new ResultCallback<CorpInfo>() {
                @Override
                public void onSuccess(CorpInfo data) {
                    if (data != null && !TextUtils.isEmpty(data.getName())) {
                        showTeamView(data.getName());
                    } else {
                        showNoInTeamView(ResultTypeCode.INNER_GROUP_NOT_IN.getMsg());
                    }
                }

                @Override
                public void onError(ErrorMsg error) {
                    showNoInTeamView(ResultTypeCode.INNER_GROUP_NOT_IN.getMsg());
                }
            });
        } else if (ResultTypeCode.GROUP_CLOSED_SHARE.getCode() == errorCode) {
            //群分享关闭
            ResultTypeCode.GROUP_CLOSED_SHARE.getMsg();
            showCloseShareView();
        } else if (ResultTypeCode.GROUP_SHARE_LOSE.getCode() == errorCode) {
            //群分享失效
            ResultTypeCode.GROUP_SHARE_LOSE.getMsg();
            showGroupShareDimissView();
        } else {
            // Codes not listed above are shown with GROUP_SHARE_LOSE's message.
            showNoInTeamView(ResultTypeCode.GROUP_SHARE_LOSE.getMsg());
        }
    }

    @Override
    public void onClick(View v) {
        if ((v == tv_opera || v == tv_opera_back)) {
            // Checked before operation_type, so while set it also blocks the back button from
            // closing the screen.
            if (singleLimit) {
                AppToast.toastShort(LanguageUtil.getTextFromId("207698", "单团队模式，无法加入外部群组"));
                return;
            }
            if (operation_type == ShareOperationType.OPERATION_CLOSE_VIEW) {
                finish();
            } else if (operation_type == ShareOperationType.OPERATION_GOTO_INVITEE) {
                // Uses the cached group when present. The fetched group is passed straight to
                // startAuthJoinGroupApply and is not cached.
                if (groupInfo != null) {
                    startAuthJoinGroupApply(groupInfo);
                } else {
                    //如果为null则查询一遍群聊信息
                    WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(s_groupId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(autoBindLifecycle())
                            .subscribe(new Consumer<GroupInfo>() {
                                @Override
                                public void accept(GroupInfo groupInfo) throws Exception {
                                    startAuthJoinGroupApply(groupInfo);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A failed fetch only shows a toast, and the screen stays open
                                    // so the user can tap again.
                                    AppToast.toastShort(LanguageUtil.getTextFromId("138920","接口请求异常"));
                                }
                            });
                }
            } else if (operation_type == ShareOperationType.OPERATION_OPEN_CHAT) {
                ChatTarget currentChatTarget = WeaverContext.getCurrentChatTarget();
                // If that same group's chat is already the current one, a CloseChatRecodeView
                // event carrying the id is posted and the screen finishes, instead of a second
                // conversation being opened.
                if (currentChatTarget != null && Objects.equals(currentChatTarget, ChatTarget.getGroupMsgTarget(NumberUtils.toLong(s_groupId)))) {
                    //若已在该聊天界面 点击进入则关闭收起详情卡片
                    EventBus.getDefault().post(new CloseChatRecodeView(NumberUtils.toLong(s_groupId)));
                    finish();
                } else {
                    if (groupInfo != null) {
                        // Groups with groupOpenAuthentication open in secret mode, and only after
                        // SecretChatAuthManager reports success. On an auth error nothing happens
                        // and this screen stays open.
                        if (groupInfo.groupOpenAuthentication) {
                            ChatTarget groupChatTarget = ChatTarget.getGroupMsgTarget(NumberUtils.toLong(s_groupId));
                            groupChatTarget.setSecretMode(true);
                            SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), groupChatTarget, new ResultCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    AppLandModeManager.getInstance().startConversation(getActivity(), groupChatTarget);
                                    finish(GroupShareDetailFragment.this);
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {

                                }
                            });
                        } else {
                            // Without authentication the conversation opens at once, and the
                            // fragment finishes.
                            AppLandModeManager.getInstance().startConversation(getActivity(), ChatTarget.getGroupMsgTarget(NumberUtils.toLong(s_groupId)));
                            finish(this);
                        }
                    } else {
                        WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(s_groupId))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(autoBindLifecycle())
                                .subscribe(new Consumer<GroupInfo>() {
                                    @Override
                                    public void accept(GroupInfo groupInfo) throws Exception {
                                        // Caches the fetched group. A null result is treated like
                                        // a group without authentication.
                                        GroupShareDetailFragment.this.groupInfo = groupInfo;
                                        if (groupInfo == null || !groupInfo.groupOpenAuthentication) {
                                            AppLandModeManager.getInstance().startConversation(getActivity(), ChatTarget.getGroupMsgTarget(NumberUtils.toLong(s_groupId)));
                                            finish(GroupShareDetailFragment.this);
                                        } else {
                                            ChatTarget groupChatTarget = ChatTarget.getGroupMsgTarget(NumberUtils.toLong(s_groupId));
                                            groupChatTarget.setSecretMode(true);
                                            SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), groupChatTarget, new ResultCallback() {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    AppLandModeManager.getInstance().startConversation(getActivity(), groupChatTarget);
                                                    finish(GroupShareDetailFragment.this);
                                                }

                                                @Override
                                                public void onError(ErrorMsg errorMsg) {

                                                }
                                            });
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // A failed fetch is only logged, and the screen stays
                                        // open.
                                        throwable.printStackTrace();
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Shows a toast about the group's team. With a non-empty team name it fills the other-team
     * template; otherwise it uses the text of inErrorMsg. A lookup error shows the lookup's own
     * message. isShouldFinish closes the screen afterwards in every outcome.
     */
    private void requestGroupTeamsData(String corpId, ErrorMsg inErrorMsg, boolean isShouldFinish) {
        WeaverIMClient.getInstance().getCorpInfo(corpId, new ResultCallback<CorpInfo>() {
            @Override
            public void onSuccess(CorpInfo data) {
                if (data != null && !TextUtils.isEmpty(data.getName())) {
                    AppToast.toastShort(String.format(
                            LanguageUtil.getTextFromId("96425", "该群组属于【%s】内部群，不可加入其他团队用户"), data.getName()));
                } else {
                    AppToast.toastShort(inErrorMsg.getErrorMsg());
                }
                if (isShouldFinish) {
                    finish();
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                AppToast.toastShort(error.getErrorMsg());
                if (isShouldFinish) {
                    finish();
                }
            }
        });
    }

    /**
     * Starts joining the group. A null groupInfo does nothing. When applyJoin is set, it opens the
     * verification view with a Group carrying the id and the share token. Otherwise it calls
     * joinGroup directly.
     */
    private void startAuthJoinGroupApply(final GroupInfo groupInfo) {
        if (groupInfo != null) {
            if (groupInfo.applyJoin) {
                Group group = new Group(NumberUtils.toLong(s_groupId));
                // The token is empty on the CheckJoinGroup path and filled on the server-share
                // path.
                group.setToken(uimessage.msgShareData.token);
                AppLandModeManager.getInstance().startChatVerificationView(getActivity(), null, group, SharedPreferencesUtil.getLoginName());
            } else {
                // Passes the group id, an empty string, the share token and 0 through to
                // joinGroup.
                WeaverIMClient.getInstance().joinGroup(requireActivity(), groupInfo.groupId, "", uimessage.msgShareData.token, 0, new Callback() {
                    @Override
                    public void onSuccess() {
                        // On success the user is told the request is awaiting approval, and the
                        // screen closes.
                        AppToast.toastShort(
                                LanguageUtil.getTextFromId(getActivity(), "57185", "您的申请已经提交，请等待审批"));
                        finish();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // An error with a null or empty message shows no toast and leaves the
                        // screen open.
                        if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                            // A non-empty token marks a server share. In that branch every error
                            // outcome finishes the screen; the tokenless branch below only shows
                            // toasts.
                            if (!TextUtils.isEmpty(uimessage.msgShareData.token)) {
                                //服务器分享
                                if (1223 == errorMsg.getErrorCode()) {
                                    //1223 属于其他团队 要单获取一次corpId
                                    if (!TextUtils.isEmpty(groupInfo.corpId)) {
                                        //获取其他团队名称
                                        requestGroupTeamsData(groupInfo.corpId, errorMsg, true);
                                    } else {
                                        //重新请求群聊信息
                                        WeaverIMClient.getInstance().getGroupInfo(groupInfo.groupId)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .as(autoBindLifecycle())
                                                .subscribe(new Consumer<GroupInfo>() {
                                                    @Override
                                                    public void accept(GroupInfo groupInfo) throws Exception {
                                                        // The corpId comes from the fresh lookup, because
                                                        // the copy passed in had none.
                                                        requestGroupTeamsData(groupInfo.corpId, errorMsg, true);
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        AppToast.toastShort(errorMsg.getErrorMsg());
                                                        finish();
                                                    }
                                                });
                                    }
                                } else {

                                    // Chooses between the text mapped from the error code and the
                                    // server's text. For example, with code 42: if the mapped text
                                    // starts with "42:" and the server text also starts with "42",
                                    // the mapped text is shown. If the mapped text starts with
                                    // "42:" but the server text does not start with "42", the
                                    // server text is shown. If the mapped text does not start with
                                    // "42:", the mapped text is shown.
                                    String newErrorMsg = JoinGroupCallbackParser.groupShareErrorCode(errorMsg.getErrorCode());
                                    if (newErrorMsg.startsWith(errorMsg.getErrorCode() + ":")) {
                                        if (errorMsg.getErrorMsg().startsWith(errorMsg.getErrorCode() + "")) {
                                            AppToast.toastShort(newErrorMsg);
                                        } else {
                                            AppToast.toastShort(errorMsg.getErrorMsg());
                                        }
                                    } else {
                                        AppToast.toastShort(newErrorMsg);
                                    }

                                    // Finishes after any non-team error on the server-share path.
                                    finish();
                                }

                            } else {
                                // Tokenless branch, with the same team lookup and message choice
                                // as above, but with the screen kept open.
                                if (1223 == errorMsg.getErrorCode()) {
                                    //1223 属于其他团队 要单获取一次corpId
                                    if (!TextUtils.isEmpty(groupInfo.corpId)) {
                                        // Passes false, so only the toast appears and the user
                                        // stays on this screen.
                                        requestGroupTeamsData(groupInfo.corpId, errorMsg, false);
                                    } else {
                                        //重新请求群聊信息
                                        WeaverIMClient.getInstance().getGroupInfo(groupInfo.groupId)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .as(autoBindLifecycle())
                                                .subscribe(new Consumer<GroupInfo>() {
                                                    @Override
                                                    public void accept(GroupInfo groupInfo) throws Exception {
                                                        requestGroupTeamsData(groupInfo.corpId, errorMsg, false);
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        // A failed lookup shows the original join error, and
                                                        // the screen stays open.
                                                        AppToast.toastShort(errorMsg.getErrorMsg());
                                                    }
                                                });
                                    }
                                } else {
                                    // Same message-choice rule as in the server-share branch,
                                    // without finishing.
                                    String newErrorMsg = JoinGroupCallbackParser.groupShareErrorCode(errorMsg.getErrorCode());
                                    if (newErrorMsg.startsWith(errorMsg.getErrorCode() + ":")) {
                                        if (errorMsg.getErrorMsg().startsWith(errorMsg.getErrorCode() + "")) {
                                            AppToast.toastShort(newErrorMsg);
                                        } else {
                                            AppToast.toastShort(errorMsg.getErrorMsg());
                                        }
                                    } else {
                                        AppToast.toastShort(newErrorMsg);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The three values operation_type takes. Source retention keeps the annotation out of the
     * compiled class.
     */
    @IntDef({ShareOperationType.OPERATION_OPEN_CHAT, ShareOperationType.OPERATION_CLOSE_VIEW,
            ShareOperationType.OPERATION_GOTO_INVITEE})
    @Retention(RetentionPolicy.SOURCE)
    private @interface ShareOperationType {
        int OPERATION_OPEN_CHAT = 0;  //点击进入群聊界面
        int OPERATION_CLOSE_VIEW = 1;  //关闭详情卡片
        int OPERATION_GOTO_INVITEE = 2; //进入邀请界面
    }
}
