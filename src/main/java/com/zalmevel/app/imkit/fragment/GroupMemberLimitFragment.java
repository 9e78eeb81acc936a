/*
 * Lets a user view and change a group's member limit, starting from the group found in AppCache
 * for the groupId argument. An upper bound greater than zero from the business kit service
 * replaces the default, and only a host or admin gets an editable field. Tapping the top bar's
 * right item checks the text against min_Limit and max_Limit and then calls setGroupMaxNum; on
 * success it stores the new value, sets an OK result and closes. A NoticeHandler registered in
 * initListener and removed in onDestroyView copies limit changes pushed for this group into the
 * field. Going back asks for confirmation when the text differs from the stored value.
 */
package com.zalmevel.app.imkit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.math.BigInteger;

public class GroupMemberLimitFragment extends BaseFragment {
    public static final String TAG = "GroupMemberLimitFragment";

    /**
     * Both bounds are static, so a max_Limit replaced by the service in one instance stays in
     * force for later instances.
     */
    public static int min_Limit = 2;
    public static int max_Limit = Config.maxCount;
    private long groupId;
    /**
     * Used when the cache has no entry for groupId, so the field then shows this empty object's
     * maxNum.
     */
    private GroupInfo mGroupInfo = new GroupInfo();
    private EditText edtMemberLimit;
    private TextView tvMemberLimit;
    private NoticeHandler mNoticeHandler;
    private IGetBusinessKitService mService;

    public static GroupMemberLimitFragment newInstance(long groupId) {
        GroupMemberLimitFragment fragment = new GroupMemberLimitFragment();
        Bundle bundle = new Bundle();
        // onViewCreated reads the id back under the same key.
        bundle.putLong("groupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_member_limit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            groupId = getArguments().getLong("groupId");
            GroupInfo tempGroup = AppCache.getCachedGroup(groupId);
            if (tempGroup != null) {
                mGroupInfo = tempGroup;
            }
        }
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // Only a positive value from the service replaces the bound; otherwise Config.maxCount or
        // an earlier replacement stays.
        if (mService != null && mService.getGroupInfoMemberLimit() > 0) {
            max_Limit = mService.getGroupInfoMemberLimit();
        }

        edtMemberLimit = view.findViewById(R.id.edt_member_limit);
        // Shows the same decimal form of maxNum that onBackClick compares against.
        edtMemberLimit.setText(String.valueOf(mGroupInfo.maxNum));
        edtMemberLimit.setHint(LanguageUtil.getTextFromId("86092", "请输入"));
        tvMemberLimit = view.findViewById(R.id.tv_member_limit);

        tvMemberLimit.setText(String.format(LanguageUtil.getTextFromId("86149", "可设置范围： " + min_Limit + "-" + max_Limit), min_Limit, max_Limit));
        getTopBar().setTitle(LanguageUtil.getTextFromId("85776", "群成员人数上限"));

        // only the group host or an admin may edit the limit
        if (GroupMemberRoleHelper.isGroupHostOrAdmin(mGroupInfo.roleType)) {
            IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (service != null) {
                getTopBar().setRight1Drawable(service.getConfirmIcon());
            }
            edtMemberLimit.setEnabled(true);
        } else {
            edtMemberLimit.setEnabled(false);
        }
        initListener();
    }

    private void initListener() {
        NoticeHandler noticeHandler = new NoticeHandler() {
            @Override
            public void onSetGroupMaxNum(long gid, long limit) {
                super.onSetGroupMaxNum(gid, limit);
                // Notices for other groups are ignored.
                if (gid == groupId) {
                    mGroupInfo.maxNum = limit;
                    edtMemberLimit.setText(String.valueOf(mGroupInfo.maxNum));
                }
            }
        };
        mNoticeHandler = noticeHandler;
        WeaverIMClient.registerNoticeHandler(noticeHandler);

        getTopBar()
                .setDefaultBack(false)
                .setToolBarClickListener((view, type) -> {
                    if (type == TopBar.Type.LEFT_TYPE) {
                        onBackClick();
                    } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                        String result = edtMemberLimit.getText().toString();
                        hideKeyboard(edtMemberLimit);
                        // When the value is out of range, checkInput rewrites the field to the
                        // nearest bound but returns false, so nothing is sent until the user taps
                        // confirm again.
                        if (checkInput(result)) {
                            WeaverIMClient.getInstance().setGroupMaxNum(this.groupId, Long.parseLong(result), new Callback() {
                                @Override
                                public void onSuccess() {
                                    // result has passed checkInput, so it lies between min_Limit
                                    // and max_Limit and fits in a long.
                                    mGroupInfo.maxNum = Long.parseLong(result);
                                    setResultOk();
                                    finish();
                                    AppToast.toastShort(LanguageUtil.getTextFromId("40312", "修改成功"));
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("86309", "修改失败"));
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public boolean onBackClick() {
        String userDetailName = edtMemberLimit.getText().toString();
        // The comparison is on text, so with maxNum 200 the input "0200" counts as a change and
        // opens the dialog.
        if (!("" + mGroupInfo.maxNum).equals(userDetailName)) {
            showQuitDialog();
        } else {
            finish();
        }
        return true;
    }

    private void showQuitDialog() {
        DialogUtils.showNomalDialog(getActivity(),
                LanguageUtil.getTextFromId(getActivity(), "40291", "提示"),
                LanguageUtil.getTextFromId("40059", "确定放弃本次设置?"),
                new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog eMobileDialog) {
                        // Confirming closes the screen without saving; the second listener does
                        // nothing, so the screen stays open.
                        finish();
                    }
                },
                new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog eMobileDialog) {
                    }
                });
    }

    private boolean checkInput(String str) {
        if (TextUtils.isEmpty(str)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("86162", "修改失败，请输入纯数字"));
            return false;
        } else if (new BigInteger(str).compareTo(BigInteger.valueOf(min_Limit)) < 0) {
            edtMemberLimit.setText("" + min_Limit);
            AppToast.toastShort(String.format(LanguageUtil.getTextFromId("91305", "群成员下限为%d，已为您修改为%d"), min_Limit, min_Limit));
            return false;
        } else if (new BigInteger(str).compareTo(BigInteger.valueOf(max_Limit)) > 0) {
            edtMemberLimit.setText("" + max_Limit);
            AppToast.toastShort(String.format(LanguageUtil.getTextFromId("91304", "群成员上限为%d，已为您修改为%d"), max_Limit, max_Limit));
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the handler registered in initListener so that pushed notices stop writing to
        // this view's EditText.
        if (mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        }
    }
}
