/*
 * Shows a modal confirmation before sharing or forwarding messages to one or more chat targets,
 * and lets the user add an optional note. A static show method builds the fragment with its
 * targets, messages and optional forward parameters in the arguments bundle, and onCreate reads
 * them back. onViewCreated binds the views and calls renderUI, which loads the first target's name
 * and avatar asynchronously and picks one preview style: a summary line, an image strip or a file
 * card. On send, onClick passes the note through the sensitive-word filter before calling the
 * listener, then hides the keyboard and dismisses. onDestroyView disposes pending loads.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.sensitive.util.SensitiveManager;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imkit.fragment.BaseDialogFragment;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.callback.FilterCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ShareConfirmDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the optional forward parameters; it is private because only the static show
     * method writes it.
     */
    private static final String EXTRA_FORWARD_PARAM = "EXTRA_FORWARD_PARAM";

    /**
     * TAG identifies the fragment in the FragmentManager, so show can find and reuse an existing
     * instance; the other two keys hold the targets and messages in the arguments bundle.
     */
    public static final String
        TAG = "ShareConfirmDialog",
        EXTRA_MSG_OBJECT = "EXTRA_MSG_OBJECT",
        EXTRA_SHARE_TARGET = "EXTRA_SHARE_TARGET";

    /**
     * Callback for the two buttons; the dialog calls one of these methods and then dismisses
     * itself.
     */
    public interface ShareConfirmListener {
        /**
         * 点击“确认”
         */
        void doOk(String message, MsgObject... msgObjects);

        /**
         * 点击“取消”，关闭窗口
         */
        void doCancel();
    }

    private RoundedImageView fvAvatar;
    private TextView tvName;
    private TextView tvSubtitle;
    private View imagePreviewLayout;
    private ImageView file1;
    private ImageView file2;
    private ImageView file3;
    private View file3Layout;
    private View file3Mask;
    private View filePreviewLayout;
    private TextView tvFileName;
    private TextView tvFileCount;
    private TextView tvPreview;
    private EditText etLeaveMessage;
    private TextView viewOk;
    private TextView viewCancel;
    /**
     * If no listener is set, onClick ignores both buttons. The dialog is not cancelable, so back
     * presses and outside touches do not close it either.
     */
    private ShareConfirmListener confirmListener;
    /**
     * Cancelled in onDestroyView along with the disposables.
     */
    private CompositeCallbackWrapper callbackWrapper = new CompositeCallbackWrapper();
    /**
     * Holds the user and group info subscriptions started in renderUI so they can be disposed
     * together when the view is destroyed, before their callbacks touch views that no longer
     * exist.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Only the first target drives the avatar, name and labels; the list size switches the title
     * to the "first name and N conversations" format whenever it is above one.
     */
    private ArrayList<ChatTarget> chatTargets;
    /**
     * Messages to send, passed unchanged to doOk; the first element decides the preview type and
     * the length feeds the counts.
     */
    private MsgObject[] msgObjects;
    /**
     * Null for a plain share; when present it switches the preview to the forward summary unless
     * common_forward is 1.
     */
    private ForwardMsgParam forwardParam;
    private ImageView iv_file_icon;
    /**
     * Read only by the type 2100 preview, so it must be set before the view is created and
     * renderUI runs.
     */
    private boolean isTopicShare;

    /**
     * These three views are labels next to the name: group type text, an outer-group tag and the
     * secret icon. renderUI shows or hides them per target.
     */
    private TextView et_group_type;
    private TextView et_outer_group;
    private ImageView et_iv_secret;

    /**
     * 是否是话题的分享
     */
    public boolean isTopicShare() {
        return isTopicShare;
    }

    /**
     * 设置是否是话题分享
     */
    public void setTopicShare(boolean topicShare) {
        isTopicShare = topicShare;
    }

    /**
     * Convenience overload for a single target with no forward parameters.
     */
    public static ShareConfirmDialog show(FragmentManager fragmentManager, ChatTarget shareTarget, MsgObject... shareMsgObject) {
        final ArrayList<ChatTarget> list = new ArrayList<>();
        list.add(shareTarget);
        return show(fragmentManager, list, null, shareMsgObject);
    }

    /**
     * If a fragment with TAG already exists it is reused as is, so the new targets, messages and
     * param are not written into it and it keeps showing the old ones. With a null or empty target
     * list nothing is shown, but the instance is still returned.
     */
    public static ShareConfirmDialog show(final FragmentManager fm, ArrayList<ChatTarget> chatId, ForwardMsgParam param, MsgObject... msgObject) {
        ShareConfirmDialog shareDialog = (ShareConfirmDialog) fm.findFragmentByTag(TAG);
        if (shareDialog == null) {
            shareDialog = new ShareConfirmDialog();
            final Bundle data = new Bundle();
            data.putParcelableArrayList(EXTRA_SHARE_TARGET, chatId);
            data.putParcelableArray(EXTRA_MSG_OBJECT, msgObject);
            data.putParcelable(EXTRA_FORWARD_PARAM, param);
            shareDialog.setArguments(data);
        }
        //增加防截屏能力
        try {
            // When the screenshot config is "1", FLAG_SECURE blocks screenshots and screen
            // recording of the window. Any exception here is printed and ignored, so the show step
            // below still runs.
            if ("1".equals(Config.and_screenshot)) {
                shareDialog.getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (chatId != null && !chatId.isEmpty()) {
                // An instance that is already added is only made visible again through a
                // transaction; commitAllowingStateLoss lets this run even after the host state has
                // been saved.
                if (shareDialog.isAdded()) {
                    fm.beginTransaction().show(shareDialog).commitAllowingStateLoss();
                } else {
                    shareDialog.show(fm, TAG);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareDialog;
    }

    public ShareConfirmDialog() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are the only input, so a fragment without them cannot render and fails fast
        // here. Targets and messages may still be null inside a non-null bundle; onViewCreated and
        // renderUI check for that.
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args == null)
            throw new IllegalArgumentException("chat target or msg object is null!");
        chatTargets = args.getParcelableArrayList(EXTRA_SHARE_TARGET);
        msgObjects = (MsgObject[]) args.getParcelableArray(EXTRA_MSG_OBJECT);
        forwardParam = args.getParcelable(EXTRA_FORWARD_PARAM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle has to run before super.onCreateDialog so the dialog is created with no title
        // bar and the given theme.
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_AppCompat_Dialog);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not cancelable: back and outside touches are ignored, so the two buttons are the way to
        // close the dialog.
        setCancelable(false);
        // A transparent window background lets the inflated layout draw its own shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        //增加防截屏能力
        if ("1".equals(Config.and_screenshot)) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        return inflater.inflate(R.layout.dialog_system_share_confirm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds every view that renderUI and onClick use; renderUI runs at the end of this method,
        // so all of these must be assigned first.
        fvAvatar = (RoundedImageView) view.findViewById(R.id.fv_avatar);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle_department);
        imagePreviewLayout = view.findViewById(R.id.image_preview_layout);
        file1 = (ImageView) view.findViewById(R.id.fv_file1);
        file2 = (ImageView) view.findViewById(R.id.fv_file2);
        file3 = (ImageView) view.findViewById(R.id.fv_file3);
        file3Layout = view.findViewById(R.id.file3_layout);
        file3Mask = view.findViewById(R.id.file3_mask);
        filePreviewLayout = view.findViewById(R.id.file_preview_layout);
        tvFileName = (TextView) view.findViewById(R.id.tv_file_name);
        tvFileCount = (TextView) view.findViewById(R.id.tv_file_count);
        tvPreview = (TextView) view.findViewById(R.id.txt_preview_layout);
        etLeaveMessage = (EditText) view.findViewById(R.id.tv_leave_message);
        etLeaveMessage.setHint(LanguageUtil.getTextFromId("68163", "留言"));
        viewOk = (TextView) view.findViewById(R.id.tv_ok);
        viewOk.setText(LanguageUtil.getTextFromId("52238", "发送"));
        viewOk.setTextColor(ThemeUtils.getColorPrimary(getContext()));
        viewCancel = (TextView) view.findViewById(R.id.tv_cancel);
        viewCancel.setText(LanguageUtil.getTextFromId("40290", "取消"));
        viewOk.setOnClickListener(this);
        viewCancel.setOnClickListener(this);
        iv_file_icon = (ImageView) view.findViewById(R.id.iv_file_icon);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getTextFromId("68162", "发送给:"));

        et_group_type = view.findViewById(R.id.et_group_type);// 群类型的标注
        et_outer_group = view.findViewById(R.id.et_outer_group);// 是否属于外部群
        et_iv_secret = view.findViewById(R.id.et_iv_secret);// 密信标识icon

        // Defaults for the two label views. renderUI sometimes shows et_group_type without setting
        // text, and then this default is what appears.
        et_group_type.setText(LanguageUtil.getTextFromId("52996", "事项"));
        et_outer_group.setText(LanguageUtil.getTextFromId("52997", "外部"));

        // With no targets, the name and preview stay as the layout defines them. onClick then
        // refuses to send while the name text is empty.
        if (chatTargets != null && !chatTargets.isEmpty())
            renderUI();
    }

    /**
     * 获取群聊的名称，优先显示备注名，若备注名为空，显示群名字
     *
     * @param groupInfo 群信息
     */
    private String getTitle(GroupInfo groupInfo) {
        // Prefers the non-empty remark over the group name and returns an empty string for a null
        // group, so callers can pass it straight to format or setText.
        if (groupInfo != null) {
            if (!TextUtils.isEmpty(groupInfo.remark)) {
                return groupInfo.remark;
            } else {
                return groupInfo.groupName;
            }
        }
        return "";
    }


    private void renderUI() {
        // Three cases follow: person-like conversations load user info, groups load group info,
        // and any other type leaves the name untouched. The message preview is rendered after that
        // in every case.
        final ChatTarget chatTarget = chatTargets.get(0);
        // 区分给人和给群的展示
        if (chatTarget.getConversationType() == ConversationType.PRIVATE
                || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE
                || chatTarget.getConversationType() == ConversationType.HELPER) {
            // The group type and outer labels apply only to groups; the secret icon shows only for
            // the secret private type.
            et_group_type.setVisibility(View.GONE);
            et_outer_group.setVisibility(View.GONE);
            UserInfoRenderTask.with(getContext()).render(chatTarget, fvAvatar);
            // The helper type uses a locally built UserInfo wrapped in Single.just, so it resolves
            // immediately; the other types ask the user info provider for the target's cid and
            // uid.
            Single<UserInfo> userInfoSingle = chatTarget.getConversationType() == ConversationType.HELPER ? Single.just(UserInfo.newEteamsHeler()) : WeaverIMClient.getUserInfoProvider().getUserInfo(new User(chatTarget.getCid(), chatTarget.getUid()));
            if (chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                et_iv_secret.setVisibility(View.VISIBLE);
            } else {
                et_iv_secret.setVisibility(View.GONE);
            }
            compositeDisposable.add(
                    userInfoSingle.subscribe(
                            new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    tvSubtitle.setVisibility(View.GONE);
                                    // For several targets only the first name is shown, with the
                                    // total count, e.g. "Ann 等3条会话" for three targets.
                                    if (chatTargets.size() > 1) {
                                        tvName.setText(String.format(LanguageUtil.getTextFromId("68846", "%1$s 等%2$d条会话"), userInfo.getName(), chatTargets.size()));
                                    } else {
                                        if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                                            UserInfo currentInfo = WeaverIMClient.getInstance().getCurrentUserInfo();
                                            // When the target has the current user's cid, the
                                            // plain name is shown with no team suffix. Otherwise
                                            // the team name is appended as " @team" when the user
                                            // has one.
                                            if (TextUtils.equals(currentInfo.getCid(), chatTarget.getCid())) {
                                                tvName.setText(userInfo.getName());
                                            } else {
                                                if (userInfo != null && !TextUtils.isEmpty(userInfo.getTeam())) {
                                                    String name = userInfo.getName();
                                                    String eteams = userInfo.getTeam();
                                                    Paint paint = tvName.getPaint();
                                                    //团队名后缀
                                                    String atMail = " @" + eteams;
                                                    //姓名和团队名后缀整体长度
                                                    float fullMailLength = paint.measureText(name + atMail);
                                                    // The team suffix is measured together with the name
                                                    // against a 180dp limit. Only when the combined text
                                                    // is wider is the team cut to 4 characters plus
                                                    // "..." and the name shortened.
                                                    if (fullMailLength > DensityUtils.dp2px(180f)) {
                                                        //超出最大宽度时，团队名最多保留4个字
                                                        if (eteams.length() > 4) {
                                                            eteams = eteams.substring(0, 4) + "...";
                                                        }
                                                        //留给姓名的宽度
                                                        float leftLength = DensityUtils.dp2px(180f) - paint.measureText(" @" + eteams);
                                                        // The loop grows the prefix one character at a time
                                                        // and stops at the first length whose width exceeds
                                                        // the room left. The longest prefix that fits is
                                                        // then kept. Example: for "Alexander", if six
                                                        // characters fit and seven do not, the loop breaks
                                                        // at 7, the name becomes "Alexan..." and ends with
                                                        // an ellipsis. If the whole name fits, the loop ends
                                                        // at 10 and no ellipsis is added.
                                                        int length = 1;
                                                        while (length <= name.length()) {
                                                            //逐字测量，超出可用宽度时停止
                                                            if (paint.measureText(name, 0, length) > leftLength) {
                                                                break;
                                                            }
                                                            length++;
                                                        }
                                                        //姓名可以完整展示时不加省略号，否则加省略号
                                                        name = name.substring(0, length - 1) + (length <= name.length() ? "..." : "");
                                                    }
                                                    // The spans cover from name.length() to the end,
                                                    // which is exactly the " @team" suffix. The name
                                                    // must therefore be the final, possibly shortened
                                                    // string before this builder is made.
                                                    SpannableStringBuilder builder = new SpannableStringBuilder(name);
                                                    builder.append(" @").append(eteams);
                                                    // The suffix uses the theme's primary color at 80%
                                                    // of the name's text size.
                                                    builder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(getActivity())),
                                                            name.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    builder.setSpan(new RelativeSizeSpan(0.8f),
                                                            name.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    tvName.setText(builder);
                                                } else {
                                                    tvName.setText(userInfo.getName());
                                                }
                                            }
                                        } else {
                                            tvName.setText(userInfo.getName());
                                        }
                                    }
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // If the info load fails, the name falls back to the name
                                    // stored on the target, or to its id as text when that name is
                                    // empty.
                                    tvSubtitle.setVisibility(View.GONE);
                                    if (chatTargets.size() > 1) {
                                        tvName.setText(String.format(LanguageUtil.getTextFromId("68846", "%1$s 等%2$d条会话"), chatTarget.getName(), chatTargets.size()));
                                    } else {
                                        tvName.setText(TextUtils.isEmpty(chatTarget.getName()) ? "" + chatTarget.getId() : chatTarget.getName());
                                    }
                                }
                            }));
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            // Until the group info arrives, the name shows the loading text. onClick compares
            // against that same text to block sending while the load is pending.
            et_group_type.setVisibility(View.GONE);
            et_outer_group.setVisibility(View.GONE);
            UserInfoRenderTask.with(getContext()).render(chatTarget, fvAvatar);
            // The group lookup runs on the io scheduler and its result is delivered on the main
            // thread, because the callbacks update views.
            tvName.setText(LanguageUtil.getTextFromId("57057", "正在加载..."));
            compositeDisposable.add(
                    WeaverIMClient.getInstance().getGroupInfo(chatTarget.getGroupId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Consumer<GroupInfo>() {
                                        @Override
                                        public void accept(GroupInfo groupInfo) throws Exception {
                                            tvSubtitle.setVisibility(View.GONE);
                                            // The secret icon here follows groupOpenAuthentication
                                            // and is shown only for a single target.
                                            if (chatTargets.size() > 1) {
                                                et_iv_secret.setVisibility(View.GONE);
                                            } else {
                                                if (groupInfo.groupOpenAuthentication) {
                                                    et_iv_secret.setVisibility(View.VISIBLE);
                                                } else {
                                                    et_iv_secret.setVisibility(View.GONE);
                                                }
                                            }
                                            // Labels are worked out only for a single target. The
                                            // order sets the priority: outer entity, outer topic,
                                            // group mask equal to 4, then the internal kinds
                                            // department, all-staff, entity and topic. The first
                                            // match wins.
                                            if (chatTargets.size() > 1) {
                                                et_group_type.setVisibility(View.GONE);
                                                et_outer_group.setVisibility(View.GONE);
                                                tvName.setText(String.format(LanguageUtil.getTextFromId("68846", "%1$s 等%2$d条会话"), getTitle(groupInfo), chatTargets.size()));
                                            } else {
                                                // Outer entity and outer topic targets show both
                                                // labels. A mask of 4 alone shows only the outer
                                                // tag.
                                                boolean isOutGroup = chatTarget.getGroupMask() == 4;
                                                if (chatTarget.isOutAndEntity()) {
                                                    et_outer_group.setVisibility(View.VISIBLE);
                                                    et_group_type.setVisibility(View.VISIBLE);
                                                    et_group_type.setText(IMUtils.getEntityTypeNameForShow(groupInfo.ext));
                                                } else if (chatTarget.isOutAndTopic()) {
                                                    et_outer_group.setVisibility(View.VISIBLE);
                                                    et_group_type.setVisibility(View.VISIBLE);
                                                    et_group_type.setText(LanguageUtil.getTextFromId("57260", "话题"));
                                                }else if (isOutGroup) {
                                                    et_outer_group.setVisibility(View.VISIBLE);
                                                    et_group_type.setVisibility(View.GONE);
                                                } else {
                                                    // Internal groups show at most the type label, never
                                                    // the outer tag.
                                                    if (groupInfo.isDepteGroup()) {
                                                        et_group_type.setText(LanguageUtil.getTextFromId("69393", "部门"));
                                                        et_group_type.setVisibility(View.VISIBLE);
                                                        et_outer_group.setVisibility(View.GONE);
                                                    } else if (groupInfo.isAllGroup()) {
                                                        et_group_type.setText(LanguageUtil.getTextFromId("69392", "全员"));
                                                        et_group_type.setVisibility(View.VISIBLE);
                                                        et_outer_group.setVisibility(View.GONE);
                                                    } else if (groupInfo.isEntityGroup()) {
                                                        et_group_type.setText(IMUtils.getEntityTypeNameForShow(groupInfo.ext));
                                                        et_group_type.setVisibility(View.VISIBLE);
                                                        et_outer_group.setVisibility(View.GONE);
                                                    } else if (groupInfo.isTopicGroup()) {
                                                        et_group_type.setText(LanguageUtil.getTextFromId("57260", "话题"));
                                                        et_group_type.setVisibility(View.VISIBLE);
                                                        et_outer_group.setVisibility(View.GONE);
                                                    } else {
                                                        et_outer_group.setVisibility(View.GONE);
                                                        et_group_type.setVisibility(View.GONE);
                                                    }
                                                }
                                                tvName.setText(getTitle(groupInfo));
                                            }
                                        }
                                    },
                                    new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            tvSubtitle.setVisibility(View.GONE);
                                            // On failure the labels come from fields stored on the
                                            // target instead of the loaded group. An entity group
                                            // shows et_group_type with whatever text it already
                                            // has, which is the default set in onViewCreated.
                                            if (chatTarget.isSecretMode()) {
                                                et_iv_secret.setVisibility(View.VISIBLE);
                                            } else {
                                                et_iv_secret.setVisibility(View.GONE);
                                            }
                                            if (chatTargets.size() > 1) {
                                                et_group_type.setVisibility(View.GONE);
                                                et_outer_group.setVisibility(View.GONE);
                                                tvName.setText(String.format(LanguageUtil.getTextFromId("68846", "%1$s 等%2$d条会话"), chatTarget.getName(), chatTargets.size()));
                                            } else {
                                                // Name falls back to the group id as text when the
                                                // target has no name.
                                                boolean isEntityGroup = chatTarget.isEntityGroup();
                                                boolean isOutGroup = chatTarget.getGroupMask() == 4;
                                                if (isEntityGroup) {
                                                    et_group_type.setVisibility(View.VISIBLE);
                                                } else {
                                                    et_group_type.setVisibility(View.GONE);
                                                }
                                                if (isOutGroup) {
                                                    et_outer_group.setVisibility(View.VISIBLE);
                                                } else {
                                                    et_outer_group.setVisibility(View.GONE);
                                                }
                                                tvName.setText(TextUtils.isEmpty(chatTarget.getName()) ? "" + chatTarget.getGroupId() : chatTarget.getName());
                                            }
                                        }
                                    }));
        }
        // With no messages, all three preview areas are hidden and nothing else is rendered.
        if (msgObjects == null || msgObjects.length == 0) {
            filePreviewLayout.setVisibility(View.GONE);
            imagePreviewLayout.setVisibility(View.GONE);
            tvPreview.setVisibility(View.GONE);
            return;
        }
        // A single message or any forward goes through this branch first. Forwards whose
        // common_forward is not 1 get a summary line; the rest try the text preview and fall
        // through to the image or file preview if it does not apply.
        if (msgObjects.length == 1 || forwardParam != null) {
            // forwardType 0 is labelled as a merged forward and any other value as a one-by-one
            // forward.
            if (forwardParam != null && forwardParam.common_forward != 1) {
                String previewText = "";
                if (forwardParam.forwardType == 0) {
                    previewText = String.format("[%s]", LanguageUtil.getTextFromId("56883", "合并转发"));
                } else {
                    previewText = String.format("[%s]", LanguageUtil.getTextFromId("56882", "逐条转发"));
                }

                // With a source target, a merged forward names where the history came from: the
                // group, or the other person (from the target name, then the cached user info,
                // then a form without a name). Other forward types append the message count
                // instead, e.g. 5 messages give "[逐条转发]共5条消息".
                if (forwardParam.sourceTarget != null) {
                    if (forwardParam.forwardType == 0) {
                        if (forwardParam.sourceTarget.getConversationType() == ConversationType.GROUP) {
                            previewText = String.format(LanguageUtil.getTextFromId("208127", "%s群聊的聊天记录"), previewText);
                        } else if (forwardParam.sourceTarget.getConversationType() == ConversationType.PRIVATE || forwardParam.sourceTarget.getConversationType() == ConversationType.SECRET_PRIVATE || forwardParam.sourceTarget.getConversationType() == ConversationType.HELPER) {
                            if (StringUtil.isNotEmpty(forwardParam.sourceTarget.getName())) {
                                previewText = String.format(LanguageUtil.getTextFromId("208128", "%s与%s的聊天记录"), previewText, forwardParam.sourceTarget.getName());
                            } else {
                                UserInfo userInfo = WeaverIMClient.getInstance().getCachedUserInfo(forwardParam.sourceTarget.getCid(), forwardParam.sourceTarget.getUid());
                                if (userInfo != null) {
                                    previewText = String.format(LanguageUtil.getTextFromId("208128", "%s与%s的聊天记录"), previewText, userInfo.getName());
                                } else {
                                    previewText = String.format(LanguageUtil.getTextFromId("208132", "%s与的聊天记录"), previewText);
                                }
                            }
                        }
                    } else {
                        previewText = previewText + String.format(LanguageUtil.getTextFromId("105534", "共%d条消息"), msgObjects.length);
                    }
                }

                tvPreview.setText(previewText);
                tvPreview.setVisibility(View.VISIBLE);
                imagePreviewLayout.setVisibility(View.GONE);
                filePreviewLayout.setVisibility(View.GONE);
                return;
            } else {
                // Returns only when the first message has one of the text-previewed types;
                // otherwise rendering continues with the image or file logic below.
                if (setDialogContentView()) {
                    return;
                }
            }
        }
        // Reached with several plain messages, or with a single or common forward whose first
        // message has no text preview.
        MsgObject msgObject = msgObjects[0];
        // If the first message is type 2001 or 2002, the next three steps decide between the image
        // strip and the file card. Other types try the text preview and, failing that, fall to the
        // file card.
        if (msgObject.getMsgType() == 2001
                || msgObject.getMsgType() == 2002) {
            boolean containsNonImage = true;
            // Only the first three messages are checked, since at most three thumbnails are drawn.
            // The flag stays true only when each of them is type 2001 or 2002; if it ends false,
            // rendering falls through to the file card.
            for (MsgObject object : Arrays.copyOfRange(msgObjects, 0, Math.min(msgObjects.length, 3))) {
                if (object.getMsgType() != 2001 && object.getMsgType() != 2002) {
                    containsNonImage = false;
                    break;
                }
            }
            //仅当前三条消息都是图片或表情时,才显示图片预览,否则显示文件预览
            if (containsNonImage) {
                // Slot use: one message goes in the middle slot, two fill the first two slots and
                // hide the third, three fill all three.
                imagePreviewLayout.setVisibility(View.VISIBLE);
                filePreviewLayout.setVisibility(View.GONE);
                tvPreview.setVisibility(View.GONE);
                if (msgObjects.length > 0) {
                    if (msgObjects.length == 1) {
                        renderMsgImage(file2, msgObjects[0]);
                    } else {
                        renderMsgImage(file1, msgObjects[0]);
                        if (msgObjects.length > 1) {
                            renderMsgImage(file2, msgObjects[1]);
                            if (msgObjects.length > 2) {
                                renderMsgImage(file3, msgObjects[2]);
                                // Messages beyond three are counted on a mask over the third
                                // thumbnail, e.g. 5 messages show "+2".
                                int left = msgObjects.length - 3;
                                if (left > 0) {
                                    MaskWithTextDrawable textDrawable = new MaskWithTextDrawable(getContext());
                                    textDrawable.setText("+" + left);
                                    file3Mask.setBackground(textDrawable);
                                }
                            } else {
                                file3Layout.setVisibility(View.GONE);
                            }
                        } else {
                            file2.setVisibility(View.GONE);
                            file3Layout.setVisibility(View.GONE);
                        }
                    }
                }
                return;
            }
        } else if (setDialogContentView()) {
            return;
        }

        //文件类型
        imagePreviewLayout.setVisibility(View.GONE);
        // File card: name and icon come from the first message, and the count from all messages.
        filePreviewLayout.setVisibility(View.VISIBLE);
        tvPreview.setVisibility(View.GONE);
        int fileImgId;
        // A local file's name wins over the file name stored on the message; both feed the type
        // icon lookup.
        File file = msgObject.getFile();
        if (file != null) {
            tvFileName.setText(file.getName());
            fileImgId = FileUtil.getFileTypeImageId(getContext(), file.getName());
        } else {
            tvFileName.setText(msgObject.getFileName());
            fileImgId = FileUtil.getFileTypeImageId(getContext(), msgObject.getFileName());
        }
        tvFileCount.setText(getContext().getString(R.string.altogether_file_count, msgObjects.length));
        iv_file_icon.setImageResource(fileImgId);
    }

    /**
     * Sets a one-line text preview and returns true when the first message's type is one of the
     * eleven listed here. Otherwise it returns false and changes no views, so the caller can fall
     * back to the image or file preview.
     */
    private boolean setDialogContentView() {
        MsgObject msgObject = msgObjects[0];
        int msgType = msgObject.getMsgType();
        // Only the first message is read, even when several are sent.
        if (msgType == 1001
                || msgType == 5001
                || msgType == 1004
                || msgType == 19
                || msgType == 9002
                || msgType == 8000
                || msgType == 3001
                || msgType == 6001
                || msgType == 4001
                || msgType == 2100
                || msgType == 9001) {
            if (msgType == 9002) {
                tvPreview.setText(IMUtils.getRichTextShowTxt(msgObject));
            } else if (msgType == 1001) {//文本
                tvPreview.setText(msgObject.getContent());
            } else if (msgType == 5001) {//位置
                tvPreview.setText(ResourcesUtils.getString(com.zalmevel.app.imlib.R.string.et_location_is, msgObject.getAddr()));
            } else if (msgType == 1004) {//聊天记录
                tvPreview.setText(String.format("[%s]", getString(com.zalmevel.app.imlib.R.string.et_chat_history)));
            } else if (msgType == 8000) {
                tvPreview.setText(
                        String.format("[%s]", IMUtils.getEntityTypeName(msgObject.getImType())) + msgObject.getEntityName()
                );
            } else if (msgType == 3001) {// 语音
                tvPreview.setText(String.format("[%s]", LanguageUtil.getTextFromId("57258", "语音")));
            } else if (msgType == 6001) {// 视频
                tvPreview.setText(String.format("[%s]", LanguageUtil.getTextFromId("57259", "视频")));
            } else if (msgType == 19) {//群公告
                // When forwarding, the notice is labelled as a group notice only if the source is
                // a group whose id equals the notice's group id parsed to a long. Otherwise it
                // gets the "group chat's notice" label. A direct share always uses the group
                // notice label.
                if (forwardParam != null) {
                    // 转发时，来源群与公告所属群一致才显示为群公告
                    ChatTarget chatTarget = forwardParam.sourceTarget;
                    if (chatTarget != null && msgObject.getNoticeModel() != null
                            && chatTarget.getConversationType() == ConversationType.GROUP && chatTarget.getGroupId() == NumberUtil.parseLong(msgObject.getNoticeModel().getGroupId())) {
                        tvPreview.setText(String.format("[%s]", LanguageUtil.getTextFromId("41560", "群公告")) + (!TextUtils.isEmpty(msgObject.getContent()) ? msgObject.getContent() : ""));
                    } else {
                        tvPreview.setText(String.format("[%s]", LanguageUtil.getTextFromId("107391", "群聊的公告")) + (!TextUtils.isEmpty(msgObject.getContent()) ? msgObject.getContent() : ""));
                    }
                } else {
                    // 直接转发群公告
                    tvPreview.setText(String.format("[%s]", LanguageUtil.getTextFromId("41560", "群公告")) + (!TextUtils.isEmpty(msgObject.getContent()) ? msgObject.getContent() : ""));
                }
            } else if (msgType == 4001) {//文件
                tvPreview.setText(String.format("[%s]", LanguageUtil.getTextFromId("41839", "文件")) + msgObject.getFileName());
            } else if (msgType == 2100) {//分享的消息
                // Share types 0 and 2 are group shares, 1 is a personal card, and any other value
                // leaves the hint empty.
                String shareHint = "";
                // The inviter name falls back to the cached user detail when the message has none.
                // Type 2 shows the shared group name under the topic label; type 0 shows the
                // invitation text.
                if (msgObject.getShare_type() == 0 || msgObject.getShare_type() == 2) {//群分享
                    String name = msgObject.getInvite_name();
                    if (TextUtils.isEmpty(name)) {
                        UserInfo userInfo = AppCache.getCachedUserDetail(msgObject.getInvite_cid(), msgObject.getInvite_uid());
                        if (userInfo != null) {
                            name = userInfo.getName();
                        }
                    }
                    shareHint = msgObject.getShare_type() == 2 ? "[" + LanguageUtil.getTextFromId("57260", "话题") + "]" + msgObject.getShare_gname() : "[" + LanguageUtil.getTextFromId("85779", "群分享") + "]" + name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊");
                    // A topic share replaces the hint with a count of all messages, e.g. 4
                    // messages give "[群分享]共4个群聊".
                    if (isTopicShare) {
                        shareHint = "[" + LanguageUtil.getTextFromId("85779", "群分享") + "]" +
                                String.format(LanguageUtil.getTextFromId("126944", "共%d个群聊"), msgObjects.length);
                    }
                } else if (msgObject.getShare_type() == 1) {//个人分享
                    // The card name falls back to the cached user detail, and a still-missing name
                    // becomes an empty string instead of "null".
                    String userName = msgObject.getShare_name();
                    if (TextUtils.isEmpty(userName)) {
                        UserInfo userInfo = AppCache.getCachedUserDetail(msgObject.getShare_cid(), msgObject.getShare_uid());
                        if (userInfo != null) {
                            userName = userInfo.getName();
                        }
                    }
                    shareHint = "[" + LanguageUtil.getTextFromId("87574", "名片") + "]" + (userName == null ? "" : userName);
                }
                tvPreview.setText(shareHint);
            } else if (msgType == 9001) {//群接龙
                tvPreview.setText("[" + LanguageUtil.getTextFromId("140606", "群接龙") + "]" + msgObject.getContent());
            }
            // Every listed type ends here, so the text preview is the only visible preview area.
            tvPreview.setVisibility(View.VISIBLE);
            imagePreviewLayout.setVisibility(View.GONE);
            filePreviewLayout.setVisibility(View.GONE);
            return true;
        } else {
            return false;
        }
    }

    private void renderMsgImage(ImageView imageView, MsgObject msgObject) {
        if (msgObject.getMsgType() == 2002) {
            if (msgObject.getExp_src() != null) {
                GlideApp.with(this).load(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(msgObject.getExp_src())).into(imageView);
            }
        } else if (msgObject.getFile() != null) {
            GlideApp.with(this).load("file://" + msgObject.getFile().getPath()).into(imageView);
        } else if (!TextUtils.isEmpty(msgObject.getFileId())) {//为防止暴力加载大图,传递缩略图的URL地址
            GlideApp.with(this).load(WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl(msgObject.getFileId())).into(imageView);
        }
    }

    @Override
    public void onClick(final View v) {
        if (confirmListener == null) return;
        // The name must be loaded before sending; an empty name or the loading text only shows a
        // toast and keeps the dialog open.
        if (v == viewOk) {
            //会话名称为空或仍在加载时不允许发送
            if (TextUtils.isEmpty(tvName.getText()) || LanguageUtil.getTextFromId("57057", "正在加载...").equals(tvName.getText().toString())) {
                AppToast.toastShort(LanguageUtil.getTextFromId("57057", "正在加载..."));
                return;
            }
            // An empty note skips the filter and sends "" at once.
            final Editable editable = etLeaveMessage.getText();
            if (TextUtils.isEmpty(editable.toString())) {
                confirmListener.doOk("", msgObjects);
                hideKeyboard(v);
                dismiss();
            } else {
                // A non-empty note goes through the sensitive-word filter first. The send happens
                // only in its callback, with the filtered text.
                SensitiveManager.getInstance().filterSendMessage(editable.toString(), true, new FilterCallback() {
                    @Override
                    public void onResult(String result) {
                        // If filtering leaves nothing, the user must confirm before the messages
                        // are sent with an empty note. Declining keeps the dialog open.
                        if (TextUtils.isEmpty(result)) {
                            DialogUtils.showNomalDialog(requireActivity(), LanguageUtil.getTextFromId("145236", "信息确认")
                                    , LanguageUtil.getTextFromId("151834", "留言为空，确定继续操作吗？")
                                    , dialog -> {
                                        confirmListener.doOk("", msgObjects);
                                        hideKeyboard(v);
                                        dismiss();
                                    }, null);
                        } else {
                            confirmListener.doOk(result, msgObjects);
                            hideKeyboard(v);
                            dismiss();
                        }
                    }

                    // A forbidden note sends nothing and leaves the dialog open.
                    @Override
                    public void onForbid() {
                    }
                });
            }
        } else if (v == viewCancel) {
            // Cancel informs the listener before closing.
            confirmListener.doCancel();
            hideKeyboard(v);
            dismiss();
        }
    }

    /**
     * Uses the clicked view's window token, so it must run before dismiss removes the window.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops the pending user and group loads from updating views after they are
        // gone.
        callbackWrapper.cancelAll();
        compositeDisposable.dispose();
    }

    /**
     * Must be set before the user taps a button, since onClick ignores clicks while this is null.
     */
    public void setShareConfirmListener(ShareConfirmListener listener) {
        confirmListener = listener;
    }
}
