/*
 * Lets the user write a verification message and send it as a request to add an external contact
 * or to join a group, depending on which target the arguments carry. newInstance packs the name
 * and the targets into the arguments. onViewCreated binds the views, reads the arguments into
 * mUser and mGroup, prefills a greeting and wires the top bar's send button. Each request goes
 * through WeaverIMClient and is added to one composite wrapper, and success toasts and closes the
 * screen. Join failures are sorted by token, error code and corp id before a message is shown, and
 * onDestroy cancels the wrapper.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.groupchat.JoinGroupCallbackParser;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.functions.Consumer;

public class ExternalContactSendFragment extends BaseFragment {

    /**
     * Argument keys that newInstance writes and initMulLanguage reads back. The user and group
     * keys are written only for non-null targets, so a missing key reads back as null.
     */
    public static final String CURRENT_NAME = "CURRENT_NAME";

    public static final String APPLY_USER = "APPLY_USER";

    public static final String APPLY_GROUP = "APPLY_GROUP";

    /**
     * 最大字数
     */
    private int mMaxCharacter = 120;

    private TextView mRemindTv;

    private EditText mInputEditText;

    /**
     * Shows the typed length over mMaxCharacter, so a 9-character message reads 9/120. It is set
     * when the greeting is prefilled and again after every edit.
     */
    private TextView mNumberTextView;

    /**
     * The user this screen sends its request to, read from its own arguments.
     */
    private User mUser;

    /**
     * The group to join, also read from the arguments; sendGroupApply takes its id, token and corp
     * id from it.
     */
    private Group mGroup;

    /**
     * Collects the pending IM requests started here (friend apply, group join, corp lookup) so
     * that onDestroy can cancel them in one call.
     */
    private final CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

    public ExternalContactSendFragment() {

    }

    /**
     * Either target may be null. The click handler sends one request per non-null target, so
     * passing both sends both requests and shows the group title.
     */
    public static ExternalContactSendFragment newInstance(String currentName, User user, Group group) {
        ExternalContactSendFragment fragment = new ExternalContactSendFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CURRENT_NAME, currentName);
        if (user != null) {
            bundle.putParcelable(APPLY_USER, user);
        }
        if (group != null) {
            bundle.putParcelable(APPLY_GROUP, group);
        }
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.external_contact_send_layout;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes taps, so they do not fall through to views lying underneath
        // this fragment.
        view.setClickable(true);
        // initView must run first because the next two calls dereference the views it looks up.
        initView(view);
        initMulLanguage();
        initListener();

    }

    private void initView(View view) {
        if (view != null) {
            mRemindTv = view.findViewById(R.id.send_remind_text);
            mInputEditText = view.findViewById(R.id.send_edit_text);
            mNumberTextView = view.findViewById(R.id.number_text_view);
        }
    }

    /**
     * Besides localizing the labels, this parses the arguments, so mUser and mGroup are only
     * filled once it has run.
     */
    private void initMulLanguage() {

        getTopBar().setRightText1(LanguageUtil.getTextFromId(getActivity(), "52238", "发送"));
        mRemindTv.setText(LanguageUtil.getTextFromId(getActivity(), "87028", "请输入验证信息"));
        Bundle arguments = getArguments();
        if (arguments != null) {
            mUser = arguments.getParcelable(APPLY_USER);
            mGroup = arguments.getParcelable(APPLY_GROUP);
            if (mUser != null) {
                getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "57350", "加外部联系人"));
            }

            if (mGroup != null) {
                // This is checked after the user title, so when both targets are present the group
                // title overwrites it.
                getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "57351", "加群组"));
            }


            String currentName = arguments.getString(CURRENT_NAME);
            if (!TextUtils.isEmpty(currentName)) {
                // With currentName "Ann", the field holds the localized greeting followed by
                // "Ann", and the counter shows that whole length over 120. An empty or missing
                // name leaves the field blank and the counter at its layout text.
                String messageText = LanguageUtil.getTextFromId(getActivity(), "90891", "你好，我是") + currentName;
                mInputEditText.setText(messageText);
                mNumberTextView.setText(messageText.length() + "/" + mMaxCharacter);
            }
        }
    }

    private void initListener() {
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(@NonNull View view, @NonNull TopBar.Type type) {
                // Only the first right text button sends, and each non-null target triggers its
                // own request.
                if (type == TopBar.Type.RIGHT_TEXT_1) {
                    if (mUser != null) {
                        sendUserApply();
                    }
                    if (mGroup != null) {
                        sendGroupApply();
                    }
                }
            }
        });

        mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int startIndex, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int startIndex, int before, int count) {

            }

            // The length is read from the EditText rather than from the editable. With the fixed
            // 120 the positive-limit check below always passes, so the counter refreshes on every
            // edit.
            @Override
            public void afterTextChanged(Editable editable) {

                // 有最大字符限制
                if (mMaxCharacter > 0) {
                    // 更新字数显示
                    int length = mInputEditText.getText().toString().length();
                    mNumberTextView.setText(length + "/" + mMaxCharacter);
                }
            }
        });

    }

    private void sendUserApply() {
        // Sends the message untrimmed, unlike sendGroupApply, which trims it.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().applyFriend(requireActivity(), mUser, mInputEditText.getText().toString(),
                0, new Callback() {
                    @Override
                    public void onSuccess() {
                        applySuccess();
                    }

                    @Override
                    public void onError(@Nullable ErrorMsg errorMsg) {
                        // Shows the server text only when there is one and the sensitive-word
                        // check has not already shown its own dialog. In every failure case the
                        // screen stays open, so the user can edit and resend.
                        if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())
                                && !SensitiveUtils.isSensitiveErrorWithDialog(errorMsg)) {
                            AppToast.toastShort(errorMsg.getErrorMsg());
                        }
                    }
                }));
    }

    /**
     * Shared by both request kinds: it toasts the localized pending-approval message and then
     * closes the screen.
     */
    private void applySuccess() {
        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "57185", "您的申请已经提交，请等待审批"));
        finish();
    }

    private void sendGroupApply() {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().joinGroup(requireActivity(),
                mGroup.getGroup_id(),
                mInputEditText.getText().toString().trim(),
                mGroup.getToken(),
                0,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        applySuccess();
                    }

                    @Override
                    public void onError(@Nullable ErrorMsg errorMsg) {
                        // Failures without message text are ignored and leave the screen open.
                        // Otherwise the branch depends on the group's token: with a token, error
                        // 1223 leads to a corp lookup and any other code to a mapped toast.
                        // Without a token, the sensitive-word dialog takes precedence.
                        if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {

                            if (!TextUtils.isEmpty(mGroup.getToken())) {
                                if (1223 == errorMsg.getErrorCode()) {
                                    // The corp lookup needs a corp id. When the local group lacks
                                    // one, the group info is fetched first and its corpId is used;
                                    // if that fetch fails, the original join error is toasted and
                                    // the screen closes.
                                    if (TextUtils.isEmpty(mGroup.getCorp_id())) {
                                        WeaverIMClient.getInstance()
                                                .getGroupInfo(mGroup.getGroup_id())
                                                .as(untilBindLifecycle(Lifecycle.Event.ON_DESTROY))
                                                .subscribe(new Consumer<GroupInfo>() {
                                                    @Override
                                                    public void accept(GroupInfo groupInfo) throws Exception {
                                                        requestGroupTeamsData(groupInfo.corpId, errorMsg);
                                                    }
                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        AppToast.toastShort(errorMsg.getErrorMsg());
                                                        finish();
                                                    }
                                                });
                                    } else {
                                        requestGroupTeamsData(mGroup.getCorp_id(), errorMsg);
                                    }

                                } else {
                                    // Chooses between the mapped text and the server text. Example
                                    // with code 42: if the mapped word starts with "42:" and the
                                    // server message also starts with "42", the mapped word is
                                    // shown; if the server message starts otherwise, the server
                                    // message is shown. A mapped word without the "42:" prefix is
                                    // shown as is, and an empty one falls back to the server
                                    // message.
                                    String errorWord = JoinGroupCallbackParser.groupShareErrorCode(errorMsg.getErrorCode());
                                    if (!TextUtils.isEmpty(errorWord)) {
                                        if (errorWord.startsWith(errorMsg.getErrorCode() +":")) {
                                            if (errorMsg.getErrorMsg().startsWith(errorMsg.getErrorCode() +"")) {
                                                AppToast.toastShort(errorWord);
                                            } else {
                                                AppToast.toastShort(errorMsg.getErrorMsg());
                                            }
                                        } else {
                                            AppToast.toastShort(errorWord);
                                        }
                                    } else {
                                        AppToast.toastShort(errorMsg.getErrorMsg());
                                    }
                                    // Closes the screen after any of these toasts, whereas the
                                    // user request stays open on failure.
                                    finish();
                                }
                            } else {
                                // The same mapping as in the token branch runs only when the
                                // sensitive check showed no dialog. If a dialog was shown, nothing
                                // else happens and the screen stays open.
                                if (!SensitiveUtils.isSensitiveErrorWithDialog(errorMsg)) {
                                    String errorWord = JoinGroupCallbackParser.groupShareErrorCode(errorMsg.getErrorCode());
                                    if (!TextUtils.isEmpty(errorWord)) {
                                        if (errorWord.startsWith(errorMsg.getErrorCode() +":")) {
                                            if (errorMsg.getErrorMsg().startsWith(errorMsg.getErrorCode() +"")) {
                                                AppToast.toastShort(errorWord);
                                            } else {
                                                AppToast.toastShort(errorMsg.getErrorMsg());
                                            }
                                        } else {
                                            AppToast.toastShort(errorWord);
                                        }
                                    } else {
                                        AppToast.toastShort(errorMsg.getErrorMsg());
                                    }
                                    finish();
                                }
                            }

                        }
                    }
                }
        ));
    }

    /**
     * Turns error 1223 into a message that names the group's corp when the corp's name is known,
     * and otherwise repeats the original join error. Every outcome, including a failed lookup,
     * closes the screen.
     */
    private void requestGroupTeamsData(String corpId, ErrorMsg errorMsg) {

        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getCorpInfo(corpId, new ResultCallback<CorpInfo>() {
            @Override
            public void onSuccess(CorpInfo corpInfo) {
                if (corpInfo != null && !TextUtils.isEmpty(corpInfo.getName())) {
                    AppToast.toastShort(String.format(LanguageUtil.getTextFromId("96425", "该群组属于【%s】内部群，不可加入其他团队用户"), corpInfo.getName()));
                } else {
                    AppToast.toastShort(errorMsg.getErrorMsg());
                }
                finish();
            }
            @Override
            public void onError(@Nullable ErrorMsg errorMsg) {
                if (errorMsg != null) {
                    AppToast.toastShort(errorMsg.getErrorMsg());
                }
                finish();
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Cancels everything added to the wrapper before the base class runs its own teardown.
        compositeCallbackWrapper.cancelAll();
        super.onDestroy();
    }

}
