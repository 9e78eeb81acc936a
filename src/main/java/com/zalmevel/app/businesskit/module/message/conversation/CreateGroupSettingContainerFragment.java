/*
 * Collects the settings for a new group chat on one screen and returns them to the opener as a
 * CreateGroupParam. The parameter arrives through the newInstance arguments and is edited in place
 * as the user sets a name, topic description, avatar, rules and history limit. When Create is
 * tapped, its attr is rebuilt from the toggle fields and the visible widgets.
 * handleCreateGroupParam folds the booleans into two bit sets: an on/off word built from
 * OnOffOptionTypes, and a mask built from MaskOptionTypes that marks which attr parts are present.
 * Each sub-editor opens either as an Activity or as a fragment, as AppLandModeManager decides.
 * Both paths end in the same setter, and the finished parameter goes back to the opener as an
 * activity result or a fragment result.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.UploadFileInfo;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.EtFileUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.fragment.CommonEditFragment;
import com.zalmevel.app.imkit.fragment.GroupChatRecordLimitFragment;
import com.zalmevel.app.imkit.ui.GroupChatRecordLimitActivity;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.Attr;
import com.zalmevel.app.imlib.model.CreateGroupExt;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Rules;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;
import com.zalmevel.app.network.callback.ProgressResult;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseSubscriber;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.command.grouprule.JsApiGetGroupRules;
import com.zalmevel.app.web.command.grouprule.JsApiRules;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建群组信息填写界面
 */
public class CreateGroupSettingContainerFragment extends PBaseFragment {
    /**
     * Argument key for the CreateGroupParam passed in, and also the key under which
     * gotoCloseCreateGroup returns the finished parameter to the caller.
     */
    public static final String EXTRA_CREATE_GROUP_PARAM = "EXTRA_CREATE_GROUP_PARAM";
    public static final String EXTRA_IS_ONLY_TOPIC_GROUP = "EXTRA_IS_ONLY_TOPIC_GROUP";
    /**
     * Values of groupType; handleGroupType maps them to flag 0 or 16 on the parameter.
     */
    private static final int CREATE_GROUP_TYPE_NORMAL = 0;
    private static final int CREATE_GROUP_TYPE_TOPIC = 1;

    /**
     * 群开关位标识
     */
    private enum OnOffOptionTypes {
        //管理群&群信息
        SWITCH_TYPE_ONLY_OWNER_MANAGER_CAN_MANAGE(1 << 5),
        //拉成员进群
        SWITCH_TYPE_ONLY_OWNER_MANAGER_CAN_ADD_MEMBER(1 << 4),

        //群密对话
        SWITCH_TYPE_OPEN_GROUP_SECRET(1 << 12),
        //新成员入群可见历史聊天
        SWITCH_TYPE_NEW_MEMBER_CAN_CHECK_HISTORY(1 << 9),
        //开启私密话题
        SWITCH_TYPE_OPEN_SECRET_TOPIC(1 << 14),
        //是否开启内部群聊的搜索
        SWITCH_TYPE_OPEN_INNER_GROUP_SEARCH(1 << 3),
        //是否开启内部群聊的分享
        SWITCH_TYPE_GROUP_SHARE(1 << 8);

        /**
         * Single-bit value for each switch. handleCreateGroupParam adds distinct bits, so the sum
         * equals their bitwise OR. convertBoolean2Int decides, per type, whether the bit is set
         * when the option is on or when it is off.
         */
        private final int value;

        OnOffOptionTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Bits of the attr mask that tell which attr fields this request carries.
     * handleCreateGroupParam adds one bit per field that is set; for example avatar (1) plus
     * on/off (4) plus history (32) gives 37.
     */
    private enum MaskOptionTypes {
        //头像 0
        MASK_AVATAR(1 << 0),
        //人数 1
        MASK_NUM(1 << 1),
        //标志 2
        MASK_ON_OFF(1 << 2),
        //阅读状态 3
        MASK_RS_ON_OFF(1 << 3),
        //群规则 4
        MASK_GROUP_RULES(1 << 4),
        //消息历史最大条数5
        MASK_MSG_HISTORY(1 << 5);

        private final int value;

        MaskOptionTypes(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Working copy edited in place by the name, topic, type and create steps. It is null if no
     * argument was given; setName and setTopicDesc then leave it untouched, and
     * handleCreateGroupParam creates a fresh one.
     */
    private CreateGroupParam createGroupParam;
    /**
     * Server file id of the uploaded avatar, set only after a completed upload. Empty means no
     * custom avatar, which decides both the avatar dialog items and the MASK_AVATAR bit.
     */
    private String avatar;

    private CommonFieldView etGroupName;
    private CommonFieldView etGroupRule;
    private CommonFieldView etGroupSecret;

    private TextView tvGroupAvatarTitle;
    private TextView tvGroupAvatarSubTitle;

    private RelativeLayout rlAvatar;
    private RoundedImageView ivAvatar;

    private CommonFieldView etIdentityVerify;
    private CommonFieldView etManageGroup;
    private CommonFieldView etGroupInviteJoin;
    private CommonFieldView etGroupReadState;
    private CommonFieldView etLookHistory;

    private TextView tvCreate;
    private CommonFieldView etGroupType;
    private CommonFieldView etTopicDesc;
    private CommonFieldView etSecretTopic;
    private IGetBusinessKitService mBusinessService;

    //控制开关以及默认值
    private boolean canOwnerOrManagerManage = true;
    /**
     * Toggle states are kept in these fields rather than read from the widgets. initView sets the
     * views from them, and each click handler flips a field and its view together.
     */
    private boolean canOwnerOrManagerAddMember = false;
    private boolean canShowReadState = true;
    /**
     * Starts true, but handleGroupType clears it whenever the secret-topic row is hidden, so it
     * can only stay true for a topic-only group. Only the row's own click sets it back to true.
     */
    private boolean canSecretTopic = true;
    /**
     * Rules returned by the web rule page; null until that page returns. Once non-null, its rule
     * list is attached to attr and MASK_GROUP_RULES is set, even if every entry is empty.
     */
    private JsApiRules jsApiRules;
    /**
     * When true, the type row is hidden and the group is fixed as a topic group; this is the only
     * case in which the secret-topic row is shown.
     */
    private boolean isOnlyTopicGroup;
    //0：普通群聊 1： 话题群聊
    private int groupType = CREATE_GROUP_TYPE_NORMAL;

    /**
     * Stores the parameter and the topic-only flag as arguments so they are kept if the fragment
     * is recreated; onCreate reads them back.
     */
    public static CreateGroupSettingContainerFragment newInstance(CreateGroupParam param, boolean isOnlyTopicGroup) {
        CreateGroupSettingContainerFragment fragment = new CreateGroupSettingContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CREATE_GROUP_PARAM, param);
        bundle.putBoolean(EXTRA_IS_ONLY_TOPIC_GROUP, isOnlyTopicGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_group_setting_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both stay at their defaults: a null parameter and no topic-only
        // restriction.
        if (getArguments() != null) {
            createGroupParam = getArguments().getParcelable(EXTRA_CREATE_GROUP_PARAM);
            isOnlyTopicGroup = getArguments().getBoolean(EXTRA_IS_ONLY_TOPIC_GROUP, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before initView because initView and handleGroupType query it for the history
        // default and for topic support. A null service leaves the history row empty and hides the
        // type row.
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        initView(view);
        initListener();
    }

    @SuppressLint("SetTextI18n")
    private void initView(@NonNull View view) {
        if (view == null) {
            return;
        }
        getTopBar().setTitle(LanguageUtil.getTextFromId("107730", "群组设置"));
        etGroupName = view.findViewById(R.id.et_group_name);
        etGroupRule = view.findViewById(R.id.et_group_rule);
        etGroupSecret = view.findViewById(R.id.et_group_open_check);

        tvGroupAvatarTitle = view.findViewById(R.id.tv_group_avatar_title);
        tvGroupAvatarSubTitle = view.findViewById(R.id.tv_group_avatar_sub_title);

        rlAvatar = view.findViewById(R.id.rl_avatar);
        ivAvatar = view.findViewById(R.id.iv_avatar);

        etIdentityVerify = view.findViewById(R.id.et_identity_verify);
        etManageGroup = view.findViewById(R.id.et_manage_group);
        etGroupInviteJoin = view.findViewById(R.id.et_group_invite_join);
        etGroupReadState = view.findViewById(R.id.et_group_read_state);
        etLookHistory = view.findViewById(R.id.et_look_history);
        tvCreate = view.findViewById(R.id.tv_create);
        etGroupType = view.findViewById(R.id.et_group_type);
        etTopicDesc = view.findViewById(R.id.et_topic_desc);
        etSecretTopic = view.findViewById(R.id.et_secret_topic);

        etGroupType.setTitle(LanguageUtil.getTextFromId("101772", "群聊类型"));
        etTopicDesc.setTitle(LanguageUtil.getTextFromId("121639", "话题描述"));

        etSecretTopic.setTitle(LanguageUtil.getTextFromId("122026", "私密话题"));
        etSecretTopic.setSubTitle(LanguageUtil.getTextFromId("122653", "开启后该群聊便不会在关联会话/事项中显示群聊入口"));

        etGroupSecret.setTitle(LanguageUtil.getTextFromId("119512", "身份校验"));
        etGroupSecret.setSubTitle(LanguageUtil.getTextFromId("119513", "查看聊天时需要进行身份校验"));
        etGroupName.setTitle(LanguageUtil.getTextFromId("41559", "群名称"));
        etGroupName.setSubTitle(LanguageUtil.getTextFromId("107725", "默认为群成员名称组成"));
        tvGroupAvatarTitle.setText(LanguageUtil.getTextFromId("107726", "群头像"));
        tvGroupAvatarSubTitle.setText(LanguageUtil.getTextFromId("107727", "默认为根据群成员头像自动生成"));

        etIdentityVerify.setTitle(LanguageUtil.getTextFromId("114878", "身份校验"));
        etIdentityVerify.setSubTitle(LanguageUtil.getTextFromId("114578", "查看聊天时需要进行身份校验"));
        etManageGroup.setTitle(LanguageUtil.getTextFromId("85731", "仅群主或群管理员可管理"));
        etManageGroup.setSubTitle(LanguageUtil.getTextFromId("85732", "群头像、群名称、群公告"));
        etGroupInviteJoin.setTitle(LanguageUtil.getTextFromId("85735", "仅群主或群管理员可添加新成员"));
        etGroupInviteJoin.setSubTitle(LanguageUtil.getTextFromId("85736", "开启后，仅群主和群管理员可直接添加新成员"));
        etGroupReadState.setTitle(LanguageUtil.getTextFromId("84746", "消息阅读状态"));
        etGroupReadState.setSubTitle(LanguageUtil.getTextFromId("85775", "显示消息的阅读状态信息"));
        etLookHistory.setTitle(LanguageUtil.getTextFromId("85737", "新成员可查看聊天记录"));
        etLookHistory.setSubTitle(LanguageUtil.getTextFromId("145877", "设置新成员入群查看最近聊天记录数，可设置范围：0-500"));
        // The service's limit becomes the initial text of the history row; handleCreateGroupParam
        // later parses that text back into attr history.
        if (mBusinessService != null) {
            int newMemberMsgLimit = mBusinessService.getNewMemberMsgLimit();
            etLookHistory.setContent(String.valueOf(newMemberMsgLimit));
        }
        tvCreate.setText(LanguageUtil.getTextFromId("96753", "创建"));

        if (createGroupParam != null && !TextUtils.isEmpty(createGroupParam.getName())) {
            // Names longer than 200 characters are cut to the first 200, matching the 200 cap
            // given to the name editor, and a toast informs the user.
            if (createGroupParam.getName().length() > 200) {
                createGroupParam.setName(createGroupParam.getName().substring(0, 200));
                AppToast.toastShort(LanguageUtil.getTextFromId("122291", "字数超上限，已自动为您修改"));
            }
            etGroupName.setContent(createGroupParam.getName());
        } else {
            // With no preset name, the "not set" placeholder text is shown; handleCreateGroupParam
            // does not send it as the name.
            etGroupName.setContent(LanguageUtil.getTextFromId("65940", "未设置"));
        }
        // Views reflect the field defaults; the secret-topic row is checked here before
        // handleGroupType may clear canSecretTopic and hide the row.
        etManageGroup.setChecked(canOwnerOrManagerManage);
        etGroupInviteJoin.setChecked(canOwnerOrManagerAddMember);
        etGroupReadState.setChecked(canShowReadState);
        etSecretTopic.setChecked(canSecretTopic);


        // The rule and identity-check rows appear only when their features are enabled; the
        // identity-check row's checked state is what tvCreate and the on/off word read.
        if (ChatInfoUtils.isGroupSetRule()) {
            etGroupRule.setVisibility(View.VISIBLE);
        } else {
            etGroupRule.setVisibility(View.GONE);
        }
        if (ChatInfoUtils.isOpenSecrestChat()) {
            etGroupSecret.setVisibility(View.VISIBLE);
        } else {
            etGroupSecret.setVisibility(View.GONE);
        }
        //组聊类型处理
        handleGroupType();
    }

    /**
     * 处理组聊类型相关逻辑
     */
    private void handleGroupType() {
        // Called at init and after each pick in the type dialog; it recomputes visibility from
        // groupType and writes the matching flag into the parameter.
        if (isOnlyTopicGroup) {
            groupType = CREATE_GROUP_TYPE_TOPIC;
            etGroupType.setVisibility(View.GONE);
        } else {
            // Outside topic-only mode, the type row is shown only if the service reports topic
            // support, so without the service every group stays a normal group.
            boolean isHasTopic = mBusinessService != null && mBusinessService.isHasTopic();
            etGroupType.setVisibility(isHasTopic ? View.VISIBLE : View.GONE);
        }
        if (groupType == CREATE_GROUP_TYPE_NORMAL) {
            etGroupType.setContent(LanguageUtil.getTextFromId("101775", "普通群聊"));
            etTopicDesc.setVisibility(View.GONE);
            etSecretTopic.setVisibility(View.GONE);
            // A normal group never carries the secret-topic choice. Clearing the field matters
            // because convertBoolean2Int inverts this switch, turning false into the 1 << 14 bit.
            canSecretTopic = false;
            if (createGroupParam != null) {
                createGroupParam.setFlag(0);
            }
        } else if (groupType == CREATE_GROUP_TYPE_TOPIC) {
            etGroupType.setContent(LanguageUtil.getTextFromId("101777", "话题群聊"));
            etTopicDesc.setVisibility(View.VISIBLE);
            // Only a topic-only group offers the secret-topic switch; a topic group chosen from
            // the dialog has the row hidden and the field cleared.
            if (isOnlyTopicGroup) {
                etSecretTopic.setVisibility(View.VISIBLE);
            } else {
                etSecretTopic.setVisibility(View.GONE);
                canSecretTopic = false;
            }
            if (createGroupParam != null) {
                // The parameter carries 16 for a topic group and 0 for a normal group.
                createGroupParam.setFlag(16);
            }
        }
    }

    private void initListener() {
        // The identity-check row keeps its state only in the widget; this handler flips it, and
        // handleCreateGroupParam reads isChecked later.
        RxBindingUtils.setViewClicks(etGroupSecret, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                etGroupSecret.setChecked(!etGroupSecret.isChecked());
            }
        });

        RxBindingUtils.setViewClicks(etGroupRule, o -> {
            //群规则设置
            openGroupRules();
        });
        // The name editor opens as a ContainerActivity or as a fragment, depending on the landing
        // mode. Both return text under EXTRA_RESULT and pass it to setName.
        RxBindingUtils.setViewClicks(etGroupName, o -> {
            //打开修改群名interface
            if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
                //activity 模式
                new AvoidOnResult(requireActivity()).startForResult(getEditNameIntent(), (requestCode, resultCode, intent) -> {
                    // An edit without an OK result and data leaves the name unchanged.
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        setName(intent.getStringExtra("EXTRA_RESULT"));
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(requireActivity(), CommonEditFragment.newInstance(getEditNameBundle()), bundle -> {
                    if (bundle != null) {
                        setName(bundle.getString("EXTRA_RESULT"));
                    }
                });
            }

        });

        RxBindingUtils.setViewClicks(rlAvatar, o -> {
            //更改头像弹框
            handleAvatarDialog();
        });

        // Each toggle flips its field first and then mirrors it to the view, so field and widget
        // stay equal.
        RxBindingUtils.setViewClicks(etManageGroup, o -> {
            canOwnerOrManagerManage = !canOwnerOrManagerManage;
            etManageGroup.setChecked(canOwnerOrManagerManage);
        });
        RxBindingUtils.setViewClicks(etGroupInviteJoin, o -> {
            canOwnerOrManagerAddMember = !canOwnerOrManagerAddMember;
            etGroupInviteJoin.setChecked(canOwnerOrManagerAddMember);
        });
        RxBindingUtils.setViewClicks(etGroupReadState, o -> {
            canShowReadState = !canShowReadState;
            etGroupReadState.setChecked(canShowReadState);
        });
        RxBindingUtils.setViewClicks(etLookHistory, o -> {
            //历史记录
            handleNewMemberSeeHistory();
        });
        // When the identity check is on, secret-chat authorization must succeed before creating.
        // On error, only a toast is shown and the screen stays open.
        RxBindingUtils.setViewClicks(tvCreate, o -> {
            if (etGroupSecret != null && etGroupSecret.isChecked()) {
                SecretChatAuthManager.getInstance().authOpenSecretChat(getActivity(), null, new ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        gotoCreateGroupMethod();
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        AppToast.toastShort(msg.getErrorMsg());
                    }
                });
            } else {
                gotoCreateGroupMethod();
            }
        });

        RxBindingUtils.setViewClicks(etGroupType, o -> {
            //选择话题、普通群聊
            showGroupTypeDialog();
        });
        // Same dual-mode pattern as the name editor, ending in setTopicDesc.
        RxBindingUtils.setViewClicks(etTopicDesc, o -> {
            //编辑话题描述
            if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
                //activity 模式
                new AvoidOnResult(requireActivity()).startForResult(getEditTopicDescIntent(), (requestCode, resultCode, intent) -> {
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        setTopicDesc(intent.getStringExtra("EXTRA_RESULT"));
                    }
                });
            } else {
                AppFragmentInterfaceManager.getInstance().startFragmentForResult(requireActivity(), CommonEditFragment.newInstance(getEditTopicDescBundle()), bundle -> {
                    if (bundle != null) {
                        setTopicDesc(bundle.getString("EXTRA_RESULT"));
                    }
                });
            }

        });

        //私密话题
        RxBindingUtils.setViewClicks(etSecretTopic, o -> {
            // Reachable only while the row is visible, which handleGroupType allows only for
            // topic-only groups.
            canSecretTopic = !canSecretTopic;
            etSecretTopic.setChecked(canSecretTopic);
        });
    }

    /**
     * 处理新成员入群时查看历史消息的最大数量
     */
    private void handleNewMemberSeeHistory() {
        // A non-numeric current value falls back to 0 as the editor's default. An empty value
        // also falls back to 0.
        int defHistory = !TextUtils.isEmpty(etLookHistory.getTvContent().getText().toString()) && TextUtils.isDigitsOnly(etLookHistory.getTvContent().getText().toString()) ? Integer.parseInt(etLookHistory.getTvContent().getText().toString()) : 0;
        // startPageForResult receives both an Activity intent and a fragment, so either callback
        // may deliver the limit. The chosen value is stored only as the row's text.
        startPageForResult(GroupChatRecordLimitActivity.getIntent(requireActivity(), defHistory), GroupChatRecordLimitFragment.newInstance(defHistory), new BaseFragment.onStartPageCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // A missing extra reads as 0, so an OK result without a limit sets the row to 0.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    etLookHistory.setContent(String.valueOf(data.getIntExtra("EXTRA_LIMIT_VALUE", 0)));
                }
            }

            @Override
            public void onFragmentResult(Bundle data) {
                if (data != null) {
                    etLookHistory.setContent(String.valueOf(data.getInt("EXTRA_LIMIT_VALUE")));
                }
            }
        });
    }

    private void setTopicDesc(String text) {
        // Blank text is ignored, so an empty edit never clears an earlier description. Otherwise
        // the text goes to the row and to the parameter's ext, which is created on first use.
        if (!TextUtils.isEmpty(text)) {
            etTopicDesc.setContent(text);
            if (createGroupParam != null) {
                if (createGroupParam.getExt() != null) {
                    createGroupParam.getExt().setDesc(text);
                } else {
                    CreateGroupExt createGroupExt = new CreateGroupExt();
                    createGroupExt.setDesc(text);
                    createGroupParam.setExt(createGroupExt);
                }
            }
        }
    }

    /**
     * 群聊类型选择项
     */
    private void showGroupTypeDialog() {
        // List order fixes the positions the click listener tests: 0 is normal, 1 is topic.
        ArrayList<String> groupTypeList = new ArrayList<>();
        groupTypeList.add(LanguageUtil.getTextFromId("101775", "普通群聊"));
        groupTypeList.add(LanguageUtil.getTextFromId("101777", "话题群聊"));
        new EMobileDialog(requireActivity(), 8).setListData(groupTypeList)
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener((position, s) -> {
                    if (position == 0) {
                        groupType = CREATE_GROUP_TYPE_NORMAL;
                    } else if (position == 1) {
                        groupType = CREATE_GROUP_TYPE_TOPIC;
                    }
                    // Reapplied on every pick, even of the current type, to refresh visibility and
                    // the flag.
                    handleGroupType();
                }).show();
    }

    /**
     * 创建群信息处理
     */
    final void gotoCreateGroupMethod() {
        //初始化创建群的参数
        handleCreateGroupParam();
        // handleCreateGroupParam leaves createGroupParam and its attr non-null, so the
        // dereferences below depend on it running first.
        List<User> users = createGroupParam.getUsers();
        // Confirmation is asked only when the sole member is the logged-in user (same uid and cid)
        // and no rules are attached. Any other member list, or a non-empty rule list, creates the
        // group directly.
        if (users != null && !users.isEmpty()
                && users.size() == 1
                && users.get(0).getUid().equals(LoginClient.getLoginUid())
                && users.get(0).getCid().equals(LoginClient.getLoginCid())
                && (createGroupParam.getAttr().getRules() == null || (createGroupParam.getAttr().getRules() != null && createGroupParam.getAttr().getRules().isEmpty()))
        ) {
            /*群成员只有自己且未设置群规则时，创建前提示*/
            new MaterialDialog.Builder(mContext)
                    .content("当前未选择群成员，是否继续创建群聊？")
                    .positiveText(LanguageUtil.getTextFromId("54990", "是"))
                    .onPositive((dialog, which) -> gotoCloseCreateGroup())
                    .negativeText(LanguageUtil.getTextFromId("54991", "否"))
                    .onNegative((dialog, which) -> dialog.dismiss())
                    .show();
        } else {
            gotoCloseCreateGroup();
        }
    }

    /**
     * Returns the finished parameter to the opener under EXTRA_CREATE_GROUP_PARAM, then leaves the
     * page.
     */
    private void gotoCloseCreateGroup() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CREATE_GROUP_PARAM, createGroupParam);
        // In activity mode the parameter travels as an Activity result; otherwise it is set as a
        // fragment result on this fragment.
        if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
            //activity
            Intent intent = new Intent();
            intent.putExtras(bundle);
            requireActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, bundle);
        }
        // The result is set before going back, so it is in place when this page closes.
        requireActivity().onBackPressed();
    }

    /**
     * The view-large item exists only when an avatar has been uploaded, so the item positions
     * shift with it.
     */
    private void handleAvatarDialog() {
        ArrayList<String> selectList = new ArrayList<>();
        if (!TextUtils.isEmpty(avatar)) {
            selectList.add(LanguageUtil.getTextFromId("68990", "查看大图"));
        }
        selectList.add(LanguageUtil.getTextFromId("68989", "修改群头像"));

        EMobileDialog eMobileDialog = new EMobileDialog(requireActivity(), 8);
        // When the screenshot config is "1", FLAG_SECURE keeps the dialog window out of
        // screenshots and screen recordings.
        if ("1".equals(Config.and_screenshot)) {
            eMobileDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        eMobileDialog.setListData(selectList)
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener((position, s) -> {
                    // With an avatar, position 0 is view and 1 is change. Without one, the list
                    // holds just the change item, so any pick changes the avatar.
                    if (!TextUtils.isEmpty(avatar)) {
                        if (position == 0) {
                            checkLargePic();
                        } else if (position == 1) {
                            //修改群头像
                            alterGroupAvatar();
                        }
                    } else {
                        alterGroupAvatar();
                    }
                }).show();
    }


    /**
     * 查看群头像大图
     */
    private void checkLargePic() {
        // Errors while building or starting the preview are printed and swallowed.
        try {
            boolean isNet = false;
            Uri url;
            // An empty avatar falls back to an android.resource URI built from the default
            // drawable's package, type and entry names. It is shown without a download button
            // because isNet stays false.
            if (TextUtils.isEmpty(avatar)) {
                Resources resources = requireActivity().getResources();
                String defImgPath =
                        ContentResolver.SCHEME_ANDROID_RESOURCE
                                + "://"
                                + resources.getResourcePackageName(R.drawable.default_create_group_avatar)
                                + '/'
                                + resources.getResourceTypeName(R.drawable.default_create_group_avatar)
                                + '/'
                                + resources.getResourceEntryName(R.drawable.default_create_group_avatar);
                url = Uri.parse(defImgPath);
            } else {
                // A set avatar is previewed from its large-image URL, and the download button is
                // offered.
                url = Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(avatar));
                isNet = true;
            }

            //图片预览
            List<ImageInfo> imageInfoList = new ArrayList<>();
            ImageInfo imageInfo = new ImageInfo();
            String urlStr = url.toString();
            // The origin URL drops a trailing "?type=big" while the thumbnail keeps the URL as
            // generated; a URL without that suffix is used unchanged for both.
            urlStr = urlStr.endsWith("?type=big") ? urlStr.replace("?type=big", "") : urlStr;
            imageInfo.setOriginUrl(urlStr);
            imageInfo.setThumbnailUrl(url.toString());
            imageInfoList.add(imageInfo);
            // Single-image preview opened at index 0, falling back to the default group avatar on
            // load errors.
            ImagePreview.getInstance()
                    .setContext(requireActivity())
                    .setIndex(0)
                    .setErrorPlaceHolder(R.drawable.et_ic_default_group_avatar)
                    .setEnableDragClose(true)
                    .setShowDownButton(isNet)
                    .setImageInfoList(imageInfoList)
                    .start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    private void alterGroupAvatar() {
        // Opens the picture selector with camera capture, cropping and compression; only the first
        // returned item is used.
        PictureSelector.create(requireActivity())
                .openGallery(1)
                .isCamera(true)
                .selectionMode(1)
                .enableCrop(true)
                .scaleEnabled(true)
                .isDragFrame(true)
                .showCropFrame(true)
                .showCropGrid(true)
                .compress(true)
                .compressSavePath(EtFileUtils.getPictureCompressPath())
                .setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
                .glideOverride(160, 160)
                .forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
                    @Override
                    public void onSuccess(@Nullable List<LocalMedia> localMediaList) {
                        if (localMediaList != null && !localMediaList.isEmpty()) {
                            LocalMedia localMedia = localMediaList.get(0);
                            // The Android Q copy path is preferred when present, otherwise the
                            // original path.
                            final String fileDir = !TextUtils.isEmpty(localMedia.getAndroidQToPath()) ? localMedia.getAndroidQToPath() : localMedia.getPath();
                            updateAvatar(fileDir);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void updateAvatar(String filePath) {
        // An empty path skips the upload entirely.
        if (!TextUtils.isEmpty(filePath)) {
            MessageManager.getInstance().upload(FileDownLoadConfig.DownLoadPermissionType.LOGIN_DOWNLOAD, "im", new File(filePath), null, null)
                    .compose(RxThreadUtils.flowableToMain())
                    .as(RxLifecycleUtils.autoBindLifecycle(requireActivity()))
                    .subscribe(new BaseSubscriber<ProgressResult<UploadFileInfo>>() {
                        @Override
                        public void onSuccess(ProgressResult<UploadFileInfo> result) {
                            // Intermediate progress emissions are ignored. Only a completed result
                            // updates avatar, and that file id is what handleCreateGroupParam
                            // sends and flags with MASK_AVATAR.
                            if (result != null && result.isComplete()) {
                                UploadFileInfo data = result.getData();
                                if (data != null) {
                                    avatar = data.getFileId();
                                    if (!TextUtils.isEmpty(avatar)) {
                                        // The preview loads from the large-image URL for the new
                                        // file id, center-cropped with 4 dp rounded corners.
                                        GlideApp.with(CreateGroupSettingContainerFragment.this)
                                                .load(Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(avatar)))
                                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                                .placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_default_group_avatar)
                                                .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4)))
                                                .into(ivAvatar);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable throwable) {
                            // Failures appear only as a toast with the exception message, and
                            // avatar keeps its previous value.
                            if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                                AppToast.toastShort(throwable.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * 打开群规绑定
     */
    private void openGroupRules() {
        String url = NewAPIConst.dynamicRuleUrl;
        // The rule page URL carries isRule=1 and, as ruleData, the rule URL from the last return,
        // or an empty value before the first one.
        url = Utils.formatUrl(url) + "?isRule=1&ruleData=" + (jsApiRules != null ? jsApiRules.ruleUrl : "");
        Bundle b = new Bundle();
        b.putString("url", url);
        AppLandModeManager.getInstance().startWebViewFragmentForResult(getActivity(), b, new AppFragmentInterfaceManager.IFragmentInterface() {
            @Override
            public void onFragmentResult(Bundle data) {
                if (data != null) {
                    // Each return replaces jsApiRules. A return without that key sets it to null,
                    // which drops the rules from the request and leaves the row text unchanged.
                    jsApiRules = data.getParcelable(JsApiGetGroupRules.GetRulesKey);
                    if (jsApiRules != null) {
                        if (jsApiRules.rule != null && !jsApiRules.rule.isEmpty()) {
                            // The row shows the "set" string only if at least one Rules entry has
                            // a non-empty inner list; a list of only empty entries clears the row.
                            boolean isEmptied = true;
                            for (Rules rules : jsApiRules.rule) {
                                if (rules.rules != null && !rules.rules.isEmpty()) {
                                    isEmptied = false;
                                    break;
                                }
                            }
                            if (isEmptied) {
                                etGroupRule.setContent("");
                            } else {
                                etGroupRule.setContent(getString(R.string.has_setted));
                            }
                        } else {
                            etGroupRule.setContent("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the request from the current widgets and fields each time Create is tapped, so
     * earlier edits need no separate sync.
     */
    private void handleCreateGroupParam() {
        // Guards against a missing argument; later steps assume a non-null parameter.
        if (createGroupParam == null) {
            createGroupParam = new CreateGroupParam();
        }
        //群名称
        String groupName = etGroupName.getTvContent().getText().toString();
        // The placeholder text is never sent as the name, so a preset name in the parameter stays
        // as it is.
        if (!TextUtils.equals(groupName, LanguageUtil.getTextFromId("65940", "未设置"))) {
            createGroupParam.setName(groupName);
        }
        //掩码处理
        int supportCode = 0;
        // Mask bits are added one per present part; the bits are distinct, so addition equals OR.
        if (!TextUtils.isEmpty(avatar)) {
            supportCode += MaskOptionTypes.MASK_AVATAR.getValue();
        }
        // MASK_NUM is set only for a nonzero num already present in the incoming attr.
        if (createGroupParam.getAttr() != null && createGroupParam.getAttr().getNum() != 0) {
            supportCode += MaskOptionTypes.MASK_NUM.getValue();
        }

        // Example for a normal group with defaults (manage on, add-member off, identity check
        // unchecked, canSecretTopic cleared): manage inverts to 0, add-member 0, secret 0, and
        // secret topic inverts from false to 1 << 14 = 16384. Search and share are 0, giving
        // 16384. A topic-only group keeping canSecretTopic true gives 0 + 8 + 256 = 264 with the
        // other defaults.
        int onOffSupportCode = convertBoolean2Int(OnOffOptionTypes.SWITCH_TYPE_ONLY_OWNER_MANAGER_CAN_MANAGE, canOwnerOrManagerManage)
                + convertBoolean2Int(OnOffOptionTypes.SWITCH_TYPE_ONLY_OWNER_MANAGER_CAN_ADD_MEMBER, canOwnerOrManagerAddMember)
                + convertBoolean2Int(OnOffOptionTypes.SWITCH_TYPE_OPEN_GROUP_SECRET, etGroupSecret.isChecked())
                + convertBoolean2Int(OnOffOptionTypes.SWITCH_TYPE_OPEN_SECRET_TOPIC, canSecretTopic)
                + convertBoolean2Int(OnOffOptionTypes.SWITCH_TYPE_OPEN_INNER_GROUP_SEARCH, canSecretTopic)
                + convertBoolean2Int(OnOffOptionTypes.SWITCH_TYPE_GROUP_SHARE, canSecretTopic);
        // MASK_ON_OFF is added only when some switch bit is present; in the example above, 16384
        // adds 4.
        if (onOffSupportCode != 0) {
            supportCode += MaskOptionTypes.MASK_ON_OFF.getValue();
        }
        // The read-state mask bit is set only when read state is hidden, while rsonoff below
        // always carries 1 or 0.
        if (!canShowReadState) {
            supportCode += MaskOptionTypes.MASK_RS_ON_OFF.getValue();
        }
        // Reuses the incoming attr so fields such as num are kept; a new Attr is made when there
        // is none.
        Attr attr = createGroupParam.getAttr();
        if (attr == null) {
            attr = new Attr();
        }
        // Rules are attached whenever the rule page has returned any, independent of the row text.
        if (jsApiRules != null) {
            attr.setRules(jsApiRules.rule);
            supportCode += MaskOptionTypes.MASK_GROUP_RULES.value;
        }
        //最大历史消息可查看条数
        if (!TextUtils.isEmpty(etLookHistory.getTvContent().getText().toString()) && TextUtils.isDigitsOnly(etLookHistory.getTvContent().getText().toString())) {
            // An empty or non-numeric row leaves attr history at its existing value, yet
            // MASK_MSG_HISTORY is added on the next line in every case.
            attr.setHistory(Integer.parseInt(etLookHistory.getTvContent().getText().toString()));
        }
        supportCode += MaskOptionTypes.MASK_MSG_HISTORY.value;
        // Mask for the normal-group example with no avatar, num 0, read state shown and no rules:
        // 4 (on/off) + 32 (history) = 36.
        attr.setMask(supportCode);
        attr.setAvatar(avatar);
        attr.setOnoff(onOffSupportCode);
        attr.setRsonoff(canShowReadState ? 1 : 0);

        // Assigned back, which matters when a new Attr was created above.
        createGroupParam.setAttr(attr);
    }

    private Intent getEditNameIntent() {
        Intent intent = new Intent(requireActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
        intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getEditNameBundle());
        return intent;
    }


    /**
     * Arguments for CommonEditFragment: the current name as default text, empty input refused with
     * a reminder, and a 200-character cap matching the truncation in initView.
     */
    private Bundle getEditNameBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId("41559", "群名称"));
        if (createGroupParam != null && !TextUtils.isEmpty(createGroupParam.getName())) {
            bundle.putString("EXTRA_DEFAULT_TEXT", createGroupParam.getName());
        }
        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId("41753", "请输入群名称"));
        bundle.putBoolean("EXTRA_CAN_EMPTY", false);
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        bundle.putString("EXTRA_CAN_NOT_EMPTY_REMIND", LanguageUtil.getTextFromId("57809", "群名称不能为空"));
        return bundle;
    }

    private Intent getEditTopicDescIntent() {
        Intent intent = new Intent(requireActivity(), ContainerActivity.class);
        intent.putExtra("TYPE", "TYPE_COMMON_EDIT");
        intent.putExtra("TYPE_COMMON_EDIT_BUNDLE_DATA", getEditTopicDescBundle());
        return intent;
    }

    /**
     * Same editor for the topic description, with the current ext description as default text and
     * a 200-character cap; no empty-input rule is passed.
     */
    private Bundle getEditTopicDescBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TITLE", LanguageUtil.getTextFromId("121639", "话题描述"));
        if (createGroupParam != null && createGroupParam.getExt() != null && !TextUtils.isEmpty(createGroupParam.getExt().getDesc())) {
            bundle.putString("EXTRA_DEFAULT_TEXT", createGroupParam.getExt().getDesc());
        }
        bundle.putString("EXTRA_DEFAULT_HINT", LanguageUtil.getTextFromId("121640", "描述话题群聊的讨论内容"));
        bundle.putInt("EXTRA_MAX_CHARACTER", 200);
        return bundle;
    }

    private void setName(String text) {
        if (text != null) {
            // Newlines become spaces so the name stays on one line.
            text = text.replace("\n", " ");
        }
        // A null or empty result only shows a toast that the name is required, and the old name
        // stays.
        if (!TextUtils.isEmpty(text)) {
            if (createGroupParam != null) {
                createGroupParam.setName(text);
                etGroupName.setContent(createGroupParam.getName());
            }
        } else {
            AppToast.toastShort(LanguageUtil.getTextFromId("57809", "群名称不能为空"));
        }
    }

    /**
     * Maps a switch to its bit. For manage, new-member history and secret topic, the boolean is
     * inverted first, so their bit is set when the option is off: manage true gives 0, manage
     * false gives 1 << 5 = 32. Every other type gives its bit when true and 0 when false.
     */
    private int convertBoolean2Int(OnOffOptionTypes type, boolean isOpen) {
        if (type == OnOffOptionTypes.SWITCH_TYPE_ONLY_OWNER_MANAGER_CAN_MANAGE
                || type == OnOffOptionTypes.SWITCH_TYPE_NEW_MEMBER_CAN_CHECK_HISTORY
                || type == OnOffOptionTypes.SWITCH_TYPE_OPEN_SECRET_TOPIC
        ) {
            isOpen = !isOpen;
        }
        return isOpen ? type.getValue() : 0;
    }


}
