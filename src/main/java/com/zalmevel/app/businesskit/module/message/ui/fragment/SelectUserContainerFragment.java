/*
 * Hosts a multi-step picker for users, departments, groups and two built-in items, and returns the
 * picks to the calling activity. The caller's SelectUserParam seeds working selection lists; the
 * originals in the param stay untouched so they can be compared against later. Child fragments
 * call back through SelectUserHost to open deeper levels, which are stacked in R.id.fl_root, and
 * to toggle items via proceedAction. The OK button or back key ends the flow: the working lists
 * are compared with the originals, and the result is set as RESULT_OK or RESULT_CANCELED before
 * the activity finishes.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.employee.select.SelectDepartmentFragment;
import com.zalmevel.app.businesskit.module.employee.select.SelectImGroupFragment;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHost;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserLogger;
import com.zalmevel.app.businesskit.module.employee.select.SelectUsersFragment;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserBuiltInItem;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserParam;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserResult;
import com.zalmevel.app.businesskit.module.employee.select.bean.UserSourceType;
import com.zalmevel.app.businesskit.module.employee.select.event.SelectedItemInitEvent;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.widget.keyboard.KeyboardChangeListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class SelectUserContainerFragment extends PBaseFragment implements SelectUserHost {
    /**
     * 输入参数 SelectUserParam
     */
    public static final String EXTRA_PARAM = "EXTRA_PARAM";
    /**
     * 输出至调用者
     */
    public static final String EXTRA_USER_IDS = "USER_IDS";
    /**
     * 输出至调用者 ; 若层级较多 建议用下面这个字段，可包括所有的已选的层级
     */
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    /**
     * Child fragment manager, set in onViewCreated; navigate and onBackClick rely on it being set
     * first.
     */
    private FragmentManager mFragmentManager;
    /**
     * Caller's input, read once in onCreate; its selected lists serve as the baseline for
     * originContains and selectResultChanged.
     */
    private SelectUserParam mParam;
    private KeyboardChangeListener mKeyboardChangeListener;

    /**
     * 记录 最外层的选择结果
     */
    private ArrayList<User> selectedUserList;
    /**
     * Holds only the built-in types 1 and 2, each at most once; item type 1 maps to built-in 1 and
     * item type 5 maps to built-in 2.
     */
    private ArrayList<Integer> selectedBuiltInItemList;
    private ArrayList<String> selectedDepartList;
    private ArrayList<String> selectedGroupList;
    /**
     * Full item list shared with child fragments through getSelectedList; proceedActionActual
     * keeps it in step with the per-kind id lists.
     */
    private ArrayList<SelectedUserListItem> selectedItemList;
    /**
     * Updated by the keyboard listener; doOK and doCancel read it to decide whether to finish now
     * or defer.
     */
    private boolean isSoftInputShowing = false;
    /**
     * Set when closing was requested while the keyboard was up, so finishing waits until the
     * keyboard reports hidden.
     */
    private boolean isClose = false;

    public static SelectUserContainerFragment newInstance(SelectUserParam param) {
        SelectUserContainerFragment fragment = new SelectUserContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PARAM, param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam = getArguments().getParcelable(EXTRA_PARAM);
        }
        // Throws if the fragment was created without EXTRA_PARAM, e.g. not through newInstance, so
        // later code can use mParam without null checks.
        Objects.requireNonNull(mParam, "Select user param is null!");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTopBar();
        mFragmentManager = getChildFragmentManager();
        // 获取上次的 已选结果
        selectedUserList = new ArrayList<>(mParam.selectedUserList);
        selectedDepartList = new ArrayList<>(mParam.selectedDepartments);
        selectedGroupList = new ArrayList<>(mParam.selectedGroups);
        // Starts with the built-in items that the caller passed in as checked.
        selectedBuiltInItemList = new ArrayList<>();
        for (SelectUserBuiltInItem builtInItem : mParam.getBuiltInItemList()) {
            if (builtInItem.checked && (builtInItem.type == 1 || builtInItem.type == 2)
                    && !selectedBuiltInItemList.contains(builtInItem.type)) {
                selectedBuiltInItemList.add(builtInItem.type);
            }
        }
        // Starts empty and is filled only by the async callback in initSelectedItemList.
        selectedItemList = new ArrayList<>();
        // 异步获取已选items
        initSelectedItemList();
        initKeyboardListener();
        // Shows the first level; because it is added to the back stack, the stack count is 1 from
        // here on.
        navigate(mParam);
    }

    /**
     * 初始化顶部 top组件
     */
    private void initTopBar() {
        if (TextUtils.isEmpty(mParam.title)) {
            getTopBar().setTitle(R.string.title_activity_select_contacts);
        } else {
            getTopBar().setTitle(mParam.title);
        }
        getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());
        // A choiceMode of 0 hides the OK button; proceedAction also rejects every toggle in that
        // mode.
        getTopBar().setRightViewVisible(mParam.choiceMode != 0 ? View.VISIBLE : View.GONE);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                switch (type) {
                    case RIGHT_TYPE_1:
                        // 右上角OK按钮点击事件
                        if (selectResultChanged()) {
                            doOK(getSelectResult());
                        } else {
                            doCancel();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化已选列表
     */
    private void initSelectedItemList() {
        SelectUserLogger.log("initSelectedItemList");
        final long current = System.currentTimeMillis();
        showProgressDialog();
        // Touches are blocked until the async load finishes, so that no item is toggled before
        // selectedItemList is filled. If the request never completes, the window stays
        // untouchable, because only the success and error callbacks clear the flag.
        disableUserAction(true);
        // Requests item details for the starting selection; the boolean asks whether built-in type
        // 1 is already chosen.
        EmployeeManager.getInstance()
                .rxGetSelectedItemDetail(selectedBuiltInItemList.contains(1),
                        selectedDepartList,
                        selectedGroupList,
                        selectedUserList
                )
                .as(autoBindLifecycle())
                .subscribe(new Consumer<List<SelectedUserListItem>>() {
                    @Override
                    public void accept(List<SelectedUserListItem> selectedUserListItems) {
                        // Items are appended to the existing list, not assigned, because child
                        // fragments may already hold a reference to it through getSelectedList.
                        selectedItemList.addAll(selectedUserListItems);
                        // 更新已选结果bar
                        EventBus.getDefault().post(new SelectedItemInitEvent(selectedUserListItems));
                        disableUserAction(false);
                        stopProgressDialog();
                        SelectUserLogger.log("initSelectedItemList cost: %d", System.currentTimeMillis() - current);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure selectedItemList stays empty, but the id lists still hold the
                        // starting selection, so the result still includes it.
                        disableUserAction(false);
                        stopProgressDialog();
                        SelectUserLogger.log("initSelectedItemList failed: %s", String.valueOf(throwable));
                    }
                });
    }

    /**
     * Does nothing when the fragment is detached, since there is then no window to change.
     */
    private void disableUserAction(boolean disabled) {
        if (getActivity() != null) {
            if (disabled) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                );
            } else {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }

    private void initKeyboardListener() {
        // Needs an attached activity; requireActivity throws otherwise, which holds here because
        // it runs from onViewCreated.
        mKeyboardChangeListener = new KeyboardChangeListener(requireActivity());
        mKeyboardChangeListener.addKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                isSoftInputShowing = isShow;
                if (!isSoftInputShowing && isClose) {
                    finish();
                }
            }
        });
    }

    /**
     * selectType 1 opens the user list, 2 the department list and 3 the group list; any other
     * value shows nothing.
     */
    private void navigate(SelectUserParam param) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PARAM, param);
        switch (param.selectType) {
            case 2: {
                fragment = new SelectDepartmentFragment();
                break;
            }
            case 3: {
                fragment = new SelectImGroupFragment();
                break;
            }
            case 1: {
                fragment = new SelectUsersFragment();
                break;
            }
            default:
                break;
        }
        if (fragment != null) {
            // 默认已选的成员
            fragment.setArguments(bundle);
            showFragment(fragment, null);
        }
    }

    /**
     * Hides the current child instead of replacing it, so going back reveals it with its state
     * intact; the child's simple class name serves as its tag.
     */
    private void showFragment(@NonNull Fragment fragment, String addToBackStack) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment currentFragment = mFragmentManager.findFragmentById(R.id.fl_root);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // Entries are added with a null back stack name, so popBackStack in onBackClick removes
        // only the top level.
        transaction.add(R.id.fl_root, fragment, fragment.getClass().getSimpleName())
                .show(fragment)
                .addToBackStack(addToBackStack)
                .commit();
    }

    @Override
    public List<SelectedUserListItem> getSelectedList() {
        // Returns the live list, not a copy, so children see every change made by
        // proceedActionActual.
        return selectedItemList;
    }

    @Override
    public void selectDepartment() {
        // Opens a department-picking level that keeps the current choice mode and receives the
        // current selections together with the department ids to hide.
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                // 选择部门时，排除住成员已经隐藏的部门id
                .reselectDepartment(selectedItemList, mParam.hideDepartments));
    }

    @Override
    public void selectGroup() {
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                // 选择群组时，排除住成员已经隐藏的群组id
                .reselectGroup(selectedItemList, mParam.hideGroups));
    }

    @Override
    public void selectFromDepartment() {
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                // 选择部门时，排除住成员已经隐藏的部门id
                .reselectDepartment(selectedItemList, mParam.hideDepartments)
                .selectUser()
        );
    }

    @Override
    public void selectFromGroup() {
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                // 选择群组时，排除住成员已经隐藏的群组id
                .reselectGroup(selectedItemList, mParam.hideGroups)
                .selectUser()
        );
    }

    @Override
    public void selectFromSubordinate() {
        // Opens a user level sourced from subordinates, with the current selections and the user
        // set to hide.
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                .reselectUser(UserSourceType.getSubordinates(), selectedItemList, mParam.hideUserSet));
    }

    @Override
    public void selectFromOuterContacts() {
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                .reselectUser(UserSourceType.getOuterContact(), selectedItemList, mParam.hideUserSet)
        );
    }

    @Override
    public void selectFromDepartment(String departmentId) {
        // Opens a user list limited to one department; selectAllPeople is applied before the
        // choice mode and reselection.
        navigate(new SelectUserParam()
                .selectAllPeople()
                .setChoiceMode(mParam.choiceMode)
                .reselectUser(UserSourceType.getUserByDepartmentId(departmentId), selectedItemList, mParam.hideUserSet));
    }

    @Override
    public void selectFromGroup(String groupId) {
        navigate(new SelectUserParam()
                .selectAllPeople()
                .setChoiceMode(mParam.choiceMode)
                .reselectUser(UserSourceType.getUserByGroupId(groupId, 0), selectedItemList, mParam.hideUserSet));
    }

    @Override
    public boolean proceedAction(int actionType, SelectedUserListItem item) {
        if (mParam.choiceMode != 0) {
            if (actionType == 1) { // 未选中 -> 选中
                // In choiceMode 4 only items from the starting selection can be checked again.
                if (mParam.choiceMode == 4
                        && !originContains(item)) {
                    // 只能选择原本已选的item
                    return false;
                }
                // 如果item是人，检查是否使用了 人数限制
                if (item.type == 4) {
                    // A limit of -1 means unlimited; with a limit of 5 and 5 users already chosen,
                    // a sixth user is rejected while groups or departments can still be added.
                    if (mParam.selectPeopleLimit != -1
                            && getSelectedUserCount() >= mParam.selectPeopleLimit) {
                        return false;
                    }
                }
                proceedActionActual(1, item);
                return true;
            } else if (actionType == 2) { // 选中 -> 未选中
                // In choiceMode 3 items from the starting selection cannot be unchecked; newly
                // added ones still can.
                if (mParam.choiceMode == 3
                        && originContains(item)) {
                    // 原本已选的item不能取消
                    return false;
                }
                proceedActionActual(2, item);
                return true;
            }
        }
        // Reached when choiceMode is 0 or actionType is neither 1 nor 2.
        return false;
    }

    /**
     * Checks the starting state from mParam rather than the working lists, so earlier toggles in
     * this session do not change the answer.
     */
    private boolean originContains(SelectedUserListItem item) {
        ArrayList<SelectUserBuiltInItem> builtInItems = mParam.getBuiltInItemList();
        switch (item.type) {
            case 1: {
                // Returns the checked flag of the first built-in entry with type 1; with no such
                // entry the item counts as not originally selected.
                for (SelectUserBuiltInItem builtInItem : builtInItems) {
                    if (builtInItem.type == 1) {
                        return builtInItem.checked;
                    }
                }
                return false;
            }
            case 5: {
                for (SelectUserBuiltInItem builtInItem : builtInItems) {
                    if (builtInItem.type == 2) {
                        return builtInItem.checked;
                    }
                }
                return false;
            }
            case 2: {
                return mParam.selectedDepartments.contains(item.id);
            }

            case 3: {
                return mParam.selectedGroups.contains(item.id);
            }
            case 4: {
                // Depends on User equality for matching, since a new User is built from cid and
                // id.
                return mParam.selectedUserList.contains(new User(item.cid, item.id));
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Counts type 4 entries in selectedItemList, so users already selected but not yet loaded by
     * the async request are not counted.
     */
    private int getSelectedUserCount() {
        int res = 0;
        for (SelectedUserListItem item : selectedItemList) {
            if (item.type == 4) {
                res += 1;
            }
        }
        return res;
    }


    /**
     * Applies an accepted toggle to both selectedItemList and the matching id list, keeping the
     * two in step for the result and the change check.
     */
    private void proceedActionActual(int actionType, SelectedUserListItem item) {
        if (actionType == 1) {
            selectedItemList.add(item);
        } else if (actionType == 2) {
            selectedItemList.remove(item);
        }
        switch (item.type) {
            case 1: {
                if (actionType == 1) {
                    // Contains checks keep the id lists free of duplicates even when an item is
                    // added twice.
                    if (!selectedBuiltInItemList.contains(1)) {
                        selectedBuiltInItemList.add(1);
                    }
                } else if (actionType == 2) {
                    // Integer.valueOf is needed so List.remove(Object) is called; remove(1) would
                    // remove the element at index 1.
                    selectedBuiltInItemList.remove(Integer.valueOf(1));
                }
                break;
            }
            case 5: {
                if (actionType == 1) {
                    if (!selectedBuiltInItemList.contains(2)) {
                        selectedBuiltInItemList.add(2);
                    }
                } else if (actionType == 2) {
                    selectedBuiltInItemList.remove(Integer.valueOf(2));
                }
                break;
            }
            case 2: {
                if (actionType == 1) {
                    if (!selectedDepartList.contains(item.id)) {
                        selectedDepartList.add(item.id);
                    }
                } else if (actionType == 2) {
                    selectedDepartList.remove(item.id);
                }
                break;
            }
            case 3: {
                if (actionType == 1) {
                    if (!selectedGroupList.contains(item.id)) {
                        selectedGroupList.add(item.id);
                    }
                } else if (actionType == 2) {
                    selectedGroupList.remove(item.id);
                }
                break;
            }
            case 4: {
                // A new User is built from cid and id, so removal depends on User equality, not on
                // identity.
                User user = new User(item.cid, item.id);
                if (actionType == 1) {
                    if (!selectedUserList.contains(user)) {
                        selectedUserList.add(user);
                    }
                } else if (actionType == 2) {
                    selectedUserList.remove(user);
                }
                break;
            }
            default:
                break;
        }
    }


    @Override
    public boolean onBackClick() {
        // Checks the visible child before popping, so the group cleanup runs only while the group
        // level is on top.
        Fragment frag = mFragmentManager.findFragmentById(R.id.fl_root);
        // With launchType 2, leaving the group level drops every selected group from both lists;
        // the iterator's remove avoids the exception that removing inside a for-each loop would
        // throw.
        if (frag instanceof SelectImGroupFragment && mParam.launchType == 2) {
            Iterator<SelectedUserListItem> iterator = selectedItemList.iterator();
            while (iterator.hasNext()) {
                SelectedUserListItem item = iterator.next();
                if (item.type == 3) {
                    iterator.remove();
                    selectedGroupList.remove(item.id);
                }
            }
        }
        // Any count above 1 means a deeper level is showing; only the first level triggers the
        // close path below.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            // 多层级 手势返回; 层级 >1 因为，默认有一层级加入回退栈
            getChildFragmentManager().popBackStack();
        } else {
            if (selectResultChanged()) {
                EMobileDialog dialog = new EMobileDialog(requireActivity())
                        .setContentText(getString(R.string.message_selected_data_changed))
                        .setCancelText(getString(R.string.cancel))
                        .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                            @Override
                            public void onClick(EMobileDialog dialog, boolean fromInside) {
                                // Only a cancel tapped inside the dialog discards the changes;
                                // dismissing it another way keeps the picker open.
                                if (fromInside) {
                                    doCancel();
                                }
                            }
                        })
                        .setConfirmText(getString(R.string.save))
                        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog dialog) {
                                doOK(getSelectResult());
                            }
                        });
                dialog.show();
            } else {
                doCancel();
            }
        }
        // Always reports the back event as handled, so the host never applies its own back
        // behaviour.
        return true;
    }

    /**
     * 用户选择的结果，是否改变了
     *
     * @return true 改变了
     */
    private boolean selectResultChanged() {
        // Compared as sets, so order and duplicates are ignored: starting [A, B] and final [B, A]
        // count as unchanged.
        HashSet<User> originUsers = new HashSet<>(mParam.selectedUserList);
        HashSet<User> finalUsers = new HashSet<>(selectedUserList);
        if (!originUsers.equals(finalUsers)) {
            return true;
        }
        HashSet<String> originGroups = new HashSet<>(mParam.selectedGroups);
        HashSet<String> finalGroups = new HashSet<>(selectedGroupList);
        if (!originGroups.equals(finalGroups)) {
            return true;
        }
        HashSet<String> originDepartments = new HashSet<>(mParam.selectedDepartments);
        HashSet<String> finalDepartments = new HashSet<>(selectedDepartList);
        if (!originDepartments.equals(finalDepartments)) {
            return true;
        }
        // For example, if built-in type 1 started checked and 1 has since been removed from
        // selectedBuiltInItemList, checked is true but contains is false, so this returns true.
        ArrayList<SelectUserBuiltInItem> list = mParam.getBuiltInItemList();
        for (SelectUserBuiltInItem item : list) {
            if (item.type == 1) {
                if (item.checked != selectedBuiltInItemList.contains(1)) {
                    return true;
                }
            } else if (item.type == 2) {
                if (item.checked != selectedBuiltInItemList.contains(2)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Intent getSelectResult() {
        Intent intent = new Intent();
        // 这个字段有可能为空，因为有可能是全部都是组织
        ArrayList<String> userIds = new ArrayList<>();
        for (User user : selectedUserList) {
            // 只保留当前登录用户所在公司的成员
            if (TextUtils.equals(user.getCid(), mLoginUserCid)) {
                userIds.add(user.getUid());
            }
        }
        intent.putStringArrayListExtra(EXTRA_USER_IDS, userIds);

        // EXTRA_RESULT carries every kind of selection, including users from other companies, for
        // callers that need the full result.
        SelectUserResult result = new SelectUserResult();
        result.selectedUserList = selectedUserList;
        result.selectedDeptIds = selectedDepartList;
        result.selectedGroupIds = selectedGroupList;
        result.selectedBuiltInItemList = selectedBuiltInItemList;
        intent.putExtra(EXTRA_RESULT, result);
        return intent;
    }

    /**
     * The result is set before finishing, so it is in place even when finish is deferred to the
     * keyboard listener.
     */
    private void doOK(Intent data) {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, data);
            // finish is called below, or from the keyboard listener once the keyboard has hidden.
            if (isSoftInputShowing) {
                hideKeyboard(getActivity().getCurrentFocus());
                isClose = true;
            } else {
                finish();
            }
        }
    }

    /**
     * Follows the same deferral as doOK, but with RESULT_CANCELED and no data.
     */
    private void doCancel() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_CANCELED);
            if (isSoftInputShowing) {
                hideKeyboard(getActivity().getCurrentFocus());
                isClose = true;
            } else {
                finish();
            }
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
