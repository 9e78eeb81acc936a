/*
 * Edits how many recent chat messages a new group member may view, as a whole number from 0 to
 * 500. In setting mode the screen opens for a group id, shows the cached group's history value,
 * lets only hosts and admins edit it, and sends the change to the server. In input-only mode it
 * edits a value handed in and returns it to the caller. Both modes share the input field, the
 * confirm handler and checkInput; a stored -1 is shown as 0, and a typed 0 is sent to the server
 * as -1. A notice handler registered in initListener keeps the field in sync and is removed in
 * onDestroyView.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.math.BigInteger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * @Description: 新成员默认可查看消息条数
 */
public class GroupChatRecordLimitFragment extends BaseFragment {

    /**
     * Argument keys. Each factory writes the open type plus either the group id or the limit, so
     * the other key reads back as the Bundle default of 0. EXTRA_LIMIT_VALUE also keys the value
     * returned to the caller.
     */
    public static final String EXTRA_OPEN_TYPE = "EXTRA_OPEN_TYPE";
    public static final String EXTRA_GROUP_ID = "EXTRA_GROUP_ID";
    public static final String EXTRA_LIMIT_VALUE = "EXTRA_LIMIT_VALUE";

    /**
     * Open modes: setting saves the value to the server for a group, and input-only hands the
     * number back to the opener.
     */
    public static final String OPEN_TYPE_SETTING = "OPEN_TYPE_SETTING";
    public static final String OPEN_TYPE_ONLY_INPUT = "OPEN_TYPE_ONLY_INPUT";


    /**
     * Starts as an empty instance so that history and roleType can be read even when no cached
     * group is found, for example in input-only mode, where the looked-up id is the default 0.
     */
    GroupInfo groupInfo = new GroupInfo();
    private long groupId;
    private String openType;
    private int limitValue;

    private EditText etInput;
    private TextView tvLimit;

    private IGetBusinessKitService service;
    private IAppLandModeService landModeService;

    private NoticeHandler noticeHandler;

    /**
     * These bounds feed both the range hint and the checks in checkInput.
     */
    private static final int MAX_LIMIT = 500;
    private static final int MIN_LIMIT = 0;

    /**
     * Holds the field text right after the initial value is shown; onBackClick compares against it
     * to decide whether to ask before leaving.
     */
    private String originContent;

    public static GroupChatRecordLimitFragment newInstance(long groupId) {
        GroupChatRecordLimitFragment fragment = new GroupChatRecordLimitFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_OPEN_TYPE, OPEN_TYPE_SETTING);
        bundle.putLong(EXTRA_GROUP_ID, groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static GroupChatRecordLimitFragment newInstance(int limitValue) {
        GroupChatRecordLimitFragment fragment = new GroupChatRecordLimitFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_OPEN_TYPE, OPEN_TYPE_ONLY_INPUT);
        bundle.putInt(EXTRA_LIMIT_VALUE, limitValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_chat_record_limit;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        landModeService = EmobileServiceLoader.load(IAppLandModeService.class);
        if (getArguments() != null) {
            groupId = getArguments().getLong(EXTRA_GROUP_ID);
            // A cached group, when present, replaces the empty default and supplies the history
            // and role type.
            GroupInfo group = AppCache.getCachedGroup(groupId);
            if (group != null) {
                groupInfo = group;
            }
            openType = getArguments().getString(EXTRA_OPEN_TYPE);
            limitValue = getArguments().getInt(EXTRA_LIMIT_VALUE);
        }

        etInput = view.findViewById(R.id.et_input);
        tvLimit = view.findViewById(R.id.tv_limit);

        if (OPEN_TYPE_SETTING.equals(openType)) {
            handleInputShow(groupInfo.history);
        } else if (OPEN_TYPE_ONLY_INPUT.equals(openType)) {
            handleInputShow(limitValue);
        }

        // Captured after the initial value is written, so an unchanged field closes without the
        // quit dialog.
        originContent = etInput.getText().toString();
        etInput.setHint(LanguageUtil.getTextFromId("86092", "请输入"));
        tvLimit.setText(LanguageUtil.getTextFromIdFormat(requireActivity(), "86149",
            "可设置范围：%d-%d", MIN_LIMIT, MAX_LIMIT));
        getTopBar().setTitle(LanguageUtil.getTextFromId("85737", "新成员可查看聊天记录"));
        service = EmobileServiceLoader.load(IGetBusinessKitService.class);

        // Input-only mode is always editable. In setting mode only hosts and admins get an enabled
        // field, and everyone else sees a read-only value. The confirm icon is set only when the
        // service loads.
        if (OPEN_TYPE_ONLY_INPUT.equals(openType)) {
            if (service != null) {
                getTopBar().setRight1Drawable(service.getConfirmIcon());
            }
            etInput.setEnabled(true);
        } else {
            if (GroupMemberRoleHelper.isGroupHostOrAdmin(groupInfo.roleType)) {
                if (service != null) {
                    getTopBar().setRight1Drawable(service.getConfirmIcon());
                }
                etInput.setEnabled(true);
            } else {
                etInput.setEnabled(false);
            }
        }
        initListener();
    }

    /**
     * A stored -1 is displayed as 0, so the server's -1 and a literal 0 look the same. Any other
     * value, negatives included, is shown as is.
     */
    private void handleInputShow(int limit) {
        if (limit == -1) {
            limit = 0;
        }
        etInput.setText(String.valueOf(limit));
    }

    private void initListener() {
        noticeHandler = new NoticeHandler() {
            @Override
            public void onGroupInfoChanged(GroupInfo newGroupInfo, int opCode) {
                super.onGroupInfoChanged(newGroupInfo, opCode);
                // Only notices with op code 8 update the value, and the new history replaces
                // whatever is currently typed.
                if (opCode == 8 && newGroupInfo != null) {
                    groupInfo.history = newGroupInfo.history;
                    handleInputShow(groupInfo.history);
                }
            }
        };
        WeaverIMClient.registerNoticeHandler(noticeHandler);

        // Turning off the default back routes the left button through onBackClick, which may ask
        // before discarding edits.
        getTopBar().setDefaultBack(false).setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.LEFT_TYPE) {
                onBackClick();
            } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                String text = etInput.getText().toString();
                hideKeyboard(etInput);
                // Passing checkInput guarantees a digit string between 0 and 500, so parseInt
                // below cannot overflow.
                if (!checkInput(text)) {
                    return;
                }
                if (!TextUtils.isDigitsOnly(text)) {
                    return;
                }

                int limit = Integer.parseInt(text);
                // The server receives -1 for a typed 0: "0" becomes -1, while "200" stays 200.
                limit = limit == 0 ? -1 : limit;

                if (OPEN_TYPE_SETTING.equals(openType)) {
                    WeaverIMClient.getInstance()
                        .modifyChatRecordLimit(groupId, limit)
                        .compose(RxThreadUtils.completableToMain())
                        .as(autoBindLifecycle())
                        .subscribe(new CompletableObserver() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onComplete() {
                                // Stores the typed value rather than the -1 that was sent, so 0 is
                                // kept locally; handleInputShow shows both as 0 anyway.
                                groupInfo.history = Integer.parseInt(text);
                                setResultOk();
                                finish();
                                AppToast.toastShort(LanguageUtil.getTextFromId("40312", "修改成功"));
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // On failure only a toast appears, and the screen stays open for
                                // another try.
                                AppToast.toastShort(LanguageUtil.getTextFromId("86309", "修改失败"));
                            }
                        });
                } else if (OPEN_TYPE_ONLY_INPUT.equals(openType)) {
                    // Returns the typed number unchanged, 0 included, under EXTRA_LIMIT_VALUE. In
                    // activity mode it goes back as an activity result with a slide-out animation;
                    // otherwise it goes back as a fragment result through the manager.
                    if (landModeService != null) {
                        if (landModeService.isActivityMode(requireActivity())) {
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_LIMIT_VALUE, Integer.parseInt(text));
                            requireActivity().setResult(Activity.RESULT_OK, intent);
                            finish();
                            requireActivity().overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt(EXTRA_LIMIT_VALUE, Integer.parseInt(text));
                            AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, bundle);
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onBackClick() {
        // Returning true marks the back press as handled in every case. A changed field asks for
        // confirmation before closing.
        if (!etInput.getText().toString().equals(originContent)) {
            showQuitDialog();
        } else {
            finish();
        }
        return true;
    }

    /**
     * 询问用户是否放弃本次设置
     */
    private void showQuitDialog() {
        // Confirming the dialog finishes the screen.
        DialogUtils.showNomalDialog(requireActivity(),
            LanguageUtil.getTextFromId("40291", "提示"),
            LanguageUtil.getTextFromId("40059", "确定放弃本次设置?"),
            (dialog) -> finish(), null);
    }

    /**
     * Rejects empty or non-digit text. Out-of-range values are clamped in the field and rejected,
     * so the user must confirm again. Since only digits pass, the lower bound is never hit, and
     * digit strings beyond int range are clamped to the upper bound.
     */
    private boolean checkInput(String text) {
        if (TextUtils.isEmpty(text) || !TextUtils.isDigitsOnly(text)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("86162", "修改失败，请输入纯数字"));
            return false;
        }

        if (new BigInteger(text).compareTo(BigInteger.valueOf(MIN_LIMIT)) < 0) {
            handleInputShow(MIN_LIMIT);
            AppToast.toastShort(
                LanguageUtil.getTextFromId("145879", "可查看最近聊天记录条数下限为0，已为您修改为0"));
            return false;
        }

        if (new BigInteger(text).compareTo(BigInteger.valueOf(MAX_LIMIT)) > 0) {
            handleInputShow(MAX_LIMIT);
            AppToast.toastShort(
                LanguageUtil.getTextFromId("145878", "可查看最近聊天记录条数上限为500，已为您修改为500"));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initListener, which runs on each onViewCreated, so
        // handlers do not pile up across view recreation.
        if (noticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(noticeHandler);
        }
    }
}
