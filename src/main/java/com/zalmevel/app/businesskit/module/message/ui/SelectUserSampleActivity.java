/*
 * Runs a contact picker: the caller passes a SelectUserParam, and the picker returns what the user
 * chose. The activity copies the preselected users, departments, groups and checked built-in items
 * into working lists, loads their details into selectedItemList in the background, and shows a
 * picker fragment chosen by selectType. Fragments call back through the SelectUserHost methods to
 * open nested pickers and to add or remove items through proceedAction, which keeps
 * selectedItemList and the per-type id lists in step. On commit or back, the working lists are
 * compared with the originals, and the activity finishes with RESULT_OK and a SelectUserResult, or
 * with RESULT_CANCELED.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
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
import com.zalmevel.app.imkit.utils.Utility;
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

/**
 * 选择通讯录
 *
 */
public class SelectUserSampleActivity extends PBaseActivity implements SelectUserHost {
    /**
     * Intent extra keys: the result's same-company user ids, the incoming SelectUserParam, and the
     * outgoing SelectUserResult.
     */
    public static final String EXTRA_USER_IDS = "USER_IDS";
    public static final String EXTRA_PARAM = "EXTRA_PARAM";
    public static final String EXTRA_RESULT = "EXTRA_RESULT";

    /**
     * 输入法显示/隐藏
     */
    private boolean isSoftInputShowing = false;

    /**
     * Set when a close was requested while the keyboard was up, so that the keyboard listener
     * finishes the activity once the keyboard hides.
     */
    private boolean isClose = false;

    /**
     * Starts the picker for a result and plays a slide-in transition; the caller gets the outcome
     * in onActivityResult under requestCode.
     */
    public static void launch(Activity activity, int requestCode, SelectUserParam param) {
        Intent intent = new Intent(activity, SelectUserSampleActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    public static void launch(Fragment fragment, int requestCode, SelectUserParam param) {
        Intent intent = new Intent(fragment.getContext(), SelectUserSampleActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        fragment.startActivityForResult(intent, requestCode);
        Utility.animateActivityInOut(fragment.getContext());
    }

    /**
     * Builds the launch intent without starting it, for callers that start the activity
     * themselves.
     */
    public static Intent getIntent(Context context, SelectUserParam param) {
        Intent intent = new Intent(context, SelectUserSampleActivity.class);
        intent.putExtra(EXTRA_PARAM, param);
        return intent;
    }

    private FragmentManager mFragmentManager;
    private SelectUserParam mParam;
    /**
     * Working copies of the selection, edited by proceedActionActual and returned by
     * getSelectResult; the lists in mParam stay as the baseline for change checks.
     */
    private ArrayList<String> selectedDepartList;
    private ArrayList<String> selectedGroupList;
    private ArrayList<User> selectedUserList;
    /**
     * Holds only the built-in types 1 and 2, each at most once.
     */
    private ArrayList<Integer> selectedBuiltInItemList;
    /**
     * Display items for everything selected, shared with the fragments through getSelectedList.
     */
    private ArrayList<SelectedUserListItem> selectedItemList;
    private KeyboardChangeListener mKeyboardChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mParam = getIntent().getParcelableExtra(EXTRA_PARAM);
        // Throws NullPointerException with this message if the activity was started without
        // EXTRA_PARAM.
        mParam = Objects.requireNonNull(mParam, "Select user param is null!");

        mFragmentManager = getSupportFragmentManager();

        // Copies, so that edits here leave the mParam lists intact for selectResultChanged and
        // originContains to compare against.
        selectedUserList = new ArrayList<>(mParam.selectedUserList);
        selectedDepartList = new ArrayList<>(mParam.selectedDepartments);
        selectedGroupList = new ArrayList<>(mParam.selectedGroups);
        selectedBuiltInItemList = new ArrayList<>();
        for (SelectUserBuiltInItem builtInItem : mParam.getBuiltInItemList()) {
            // Only checked built-in items of types 1 and 2 count as selected; any other type is
            // ignored here and in the change check.
            if (builtInItem.checked && (builtInItem.type == 1 || builtInItem.type == 2)) {
                selectedBuiltInItemList.add(builtInItem.type);
            }
        }
        selectedItemList = new ArrayList<>();

        // Must run after the working lists above are filled, because it sends them to the loader.
        initSelectedItemList();
        initKeyboardListener();

        if (TextUtils.isEmpty(mParam.title)) {
            getTopBar().setTitle(R.string.title_activity_select_contacts);
        } else {
            getTopBar().setTitle(mParam.title);
        }
        // Shows the first fragment, which also becomes the bottom back-stack entry.
        navigate(mParam);
    }

    private void initSelectedItemList() {
        SelectUserLogger.log("initSelectedItemList");
        // Start time, used only to log how long the load took.
        long t = System.currentTimeMillis();
        showProgressDialog();
        // Blocks touches while details load, so the user cannot change a selection that is not yet
        // shown.
        disableUserAction(true);
        // The first argument is built from selectedBuiltInItemList, which was filled from the
        // checked built-in items of the launch parameters just before this call.
        EmployeeManager.getInstance().rxGetSelectedItemDetail(selectedBuiltInItemList.contains(1),
                selectedDepartList, selectedGroupList, selectedUserList).as(this.autoBindLifecycle())
                .subscribe(new Consumer<List<SelectedUserListItem>>() {
                    @Override
                    public void accept(List<SelectedUserListItem> list) {
                        // Appends rather than replaces; the same list is then broadcast so that
                        // open fragments can show the initial selection.
                        selectedItemList.addAll(list);
                        EventBus.getDefault().post(new SelectedItemInitEvent(list));
                        disableUserAction(false);
                        stopProgressDialog();
                        SelectUserLogger.log("initSelectedItemList cost: %d", System.currentTimeMillis() - t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure, input is re-enabled and the progress dialog is closed, but
                        // selectedItemList stays as it was.
                        disableUserAction(false);
                        stopProgressDialog();
                    }
                });
    }

    private void disableUserAction(boolean disable) {
        if (disable) {
            // FLAG_NOT_TOUCHABLE makes the window ignore all touch events until the flag is
            // cleared.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private void initKeyboardListener() {
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.addKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // Tracks keyboard visibility for doOK and doCancel, and completes a delayed close
                // once the keyboard is hidden.
                isSoftInputShowing = isShow;
                if (!isSoftInputShowing && isClose) {
                    finish();
                }
            }
        });
    }

    /**
     * Picks the fragment from selectType (1 users, 2 departments, 3 IM groups); any other value
     * shows nothing, and the param travels to the fragment under EXTRA_PARAM.
     */
    private void navigate(SelectUserParam param) {
        Bundle arg = new Bundle();
        arg.putParcelable(EXTRA_PARAM, param);

        Fragment fragment = null;
        switch (param.selectType) {
            case 1:
                fragment = new SelectUsersFragment();
                break;
            case 2:
                fragment = new SelectDepartmentFragment();
                break;
            case 3:
                fragment = new SelectImGroupFragment();
                break;
        }

        if (fragment != null) {
            fragment.setArguments(arg);
            showFragment(fragment, null);
        }
    }

    /**
     * Hides the fragment now in the root container, adds the new one tagged with its class name,
     * and pushes it on the back stack, so popping the stack shows the previous picker again.
     */
    private void showFragment(Fragment fragment, String stackName) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Fragment old = mFragmentManager.findFragmentById(getRootId());
        if (old != null) {
            transaction.hide(old);
        }
        transaction.add(getRootId(), fragment, fragment.getClass().getSimpleName())
                .show(fragment)
                .addToBackStack(stackName)
                .commit();
    }

    @Override
    public List<SelectedUserListItem> getSelectedList() {
        // Returns the live list, not a copy, so fragments see every later add and remove.
        return selectedItemList;
    }

    /**
     * Each nested picker gets a fresh param that keeps the current choice mode and is seeded from
     * the current selection, with the caller's hidden sets still excluded.
     */
    @Override
    public void selectDepartment() {
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                .reselectDepartment(selectedItemList, mParam.hideDepartments));
    }

    @Override
    public void selectGroup() {
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                .reselectGroup(selectedItemList, mParam.hideGroups));
    }

    @Override
    public void selectFromDepartment() {
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                .reselectDepartment(selectedItemList, mParam.hideDepartments)
                .selectUser());
    }

    @Override
    public void selectFromGroup() {
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                .reselectGroup(selectedItemList, mParam.hideGroups)
                .selectUser());
    }

    @Override
    public void selectFromSubordinate() {
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                .reselectUser(UserSourceType.getSubordinates(), selectedItemList, mParam.hideUserSet));
    }

    @Override
    public void selectFromOuterContacts() {
        navigate(new SelectUserParam()
                .setChoiceMode(mParam.choiceMode)
                .reselectUser(UserSourceType.getOuterContact(), selectedItemList, mParam.hideUserSet));
    }

    /**
     * Lists the people of one department (or, below, one IM group) and allows every person there
     * to be chosen.
     */
    @Override
    public void selectFromDepartment(String departId) {
        navigate(new SelectUserParam()
                .selectAllPeople()
                .setChoiceMode(mParam.choiceMode)
                .reselectUser(UserSourceType.getUserByDepartmentId(departId), selectedItemList, mParam.hideUserSet));
    }

    @Override
    public void selectFromGroup(String groupId) {
        navigate(new SelectUserParam()
                .selectAllPeople()
                .setChoiceMode(mParam.choiceMode)
                .reselectUser(UserSourceType.getUserByGroupId(groupId, 0),
                        selectedItemList, mParam.hideUserSet));
    }

    /**
     * Returns true only when the change was applied. Choice mode 0 refuses every change, and
     * actionType 1 adds while 2 removes; any other action type is refused.
     */
    @Override
    public boolean proceedAction(int actionType, SelectedUserListItem item) {
        // choice mode 4 only allows adding originally selected items, mode 3 forbids removing them
        if (mParam.choiceMode == 0
                || (actionType == 1 && mParam.choiceMode == 4
                && !originContains(item))
                || (actionType == 2 && mParam.choiceMode == 3
                && originContains(item))) {
            return false;
        }

        if (actionType == 1) {  //  add
            // The people limit counts only type-4 items, and -1 means no limit; with a limit of 3
            // and three people already selected, adding a fourth returns false, while adding a
            // department is still allowed.
            if (item.type == 4
                    && mParam.selectPeopleLimit != -1
                    && getSelectedUserCount() >= mParam.selectPeopleLimit) {
                return false;
            } else {
                proceedActionActual(actionType, item);
                return true;
            }
        } else if (actionType == 2) {   //  remove
            proceedActionActual(actionType, item);
            return true;
        }

        return false;
    }

    /**
     * Tells whether the item was part of the selection passed in at launch, checked against mParam
     * rather than the working lists.
     */
    private boolean originContains(SelectedUserListItem item) {
        ArrayList<SelectUserBuiltInItem> builtInList = mParam.getBuiltInItemList();
        boolean hasBuiltIn = false;
        switch (item.type) {
            case 2:
                return mParam.selectedDepartments.contains(item.id);
            case 3:
                return mParam.selectedGroups.contains(item.id);
            case 4:
                // Relies on User equality, built from the item's cid and id.
                return mParam.selectedUserList.contains(new User(item.cid, item.id));
            case 1:
                // item type 1 maps to built-in item type 1
                for (SelectUserBuiltInItem builtInItem : builtInList) {
                    if (builtInItem.type == 1) {
                        hasBuiltIn = builtInItem.checked;
                        break;
                    }
                }
                return hasBuiltIn;
            case 5:
                // item type 5 maps to built-in item type 2
                for (SelectUserBuiltInItem builtInItem : builtInList) {
                    if (builtInItem.type == 2) {
                        hasBuiltIn = builtInItem.checked;
                        break;
                    }
                }
                return hasBuiltIn;
            default:
                return false;
        }
    }

    /**
     * Counts selected people by scanning selectedItemList, so the count always matches what the
     * fragments display.
     */
    private int getSelectedUserCount() {
        int count = 0;
        for (SelectedUserListItem item : selectedItemList) {
            if (item.type == 4) {
                count++;
            }
        }
        return count;
    }

    /**
     * Updates the display list and the matching per-type list together, so that getSelectResult
     * and selectResultChanged agree with what is shown.
     */
    private void proceedActionActual(int actionType, SelectedUserListItem item) {
        if (actionType == 1) {
            // No duplicate check here, unlike the per-type lists below, which skip ids already
            // present.
            selectedItemList.add(item);
        } else if (actionType == 2) {
            // Removes the first element equal to the item.
            selectedItemList.remove(item);
        }

        switch (item.type) {
            case 2:
                if (actionType == 1) {
                    if (!selectedDepartList.contains(item.id)) {
                        selectedDepartList.add(item.id);
                    }
                } else if (actionType == 2) {
                    // Removes by object, because item.id is a String.
                    selectedDepartList.remove(item.id);
                }
                break;
            case 3:
                if (actionType == 1) { //  add
                    if (!selectedGroupList.contains(item.id)) {
                        selectedGroupList.add(item.id);
                    }
                } else if (actionType == 2) {
                    selectedGroupList.remove(item.id);
                }
                break;
            case 4:
                User user = new User(item.cid, item.id);
                if (actionType == 1) { //  add
                    if (!selectedUserList.contains(user)) {
                        selectedUserList.add(user);
                    }
                } else if (actionType == 2) {
                    selectedUserList.remove(user);
                }
                break;
            case 1:
                if (actionType == 1) {
                    if (!selectedBuiltInItemList.contains(1)) {
                        selectedBuiltInItemList.add(1);
                    }
                } else if (actionType == 2) {
                    // Integer.valueOf is needed here: remove(1) would remove the element at index
                    // 1 rather than the value 1.
                    selectedBuiltInItemList.remove(Integer.valueOf(1));
                }
                break;
            case 5:
                if (actionType == 1) {
                    if (!selectedBuiltInItemList.contains(2)) {
                        selectedBuiltInItemList.add(2);
                    }
                } else if (actionType == 2) {
                    selectedBuiltInItemList.remove(Integer.valueOf(2));
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_user, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_commit);
        menuItem.setIcon(ThemeUtils.getConfirmIcon());
        // The commit button is hidden in choice mode 0, where proceedAction refuses every change.
        menuItem.setVisible(mParam.choiceMode != 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.menu_commit) {
            // Committing with nothing changed ends with RESULT_CANCELED rather than RESULT_OK.
            if (selectResultChanged()) {
                doOK(getSelectResult());
            } else {
                doCancel();
            }
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = mFragmentManager.findFragmentById(getRootId());
        // When backing out of the IM group picker in launch type 2, every chosen group is dropped
        // from both the display list and the group id list, keeping the two in step.
        if (fragment instanceof SelectImGroupFragment
                && mParam.launchType == 2) {
            //  移除已选的群组
            Iterator<SelectedUserListItem> iterator = selectedItemList.iterator();
            while (iterator.hasNext()) {
                SelectedUserListItem item = iterator.next();
                if (item.type == 3) {
                    iterator.remove();
                    selectedGroupList.remove(item.id);
                }
            }
        }

        // More than one entry means a nested picker is showing, so back returns to the previous
        // picker; at the bottom entry, back closes the activity instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            boolean changed = selectResultChanged();
            if (changed) {
                // Asks before discarding changes: the cancel button returns RESULT_CANCELED and
                // the save button returns the selection.
                new EMobileDialog(this)
                        .setContentText(getString(R.string.message_selected_data_changed))
                        .setCancelText(getString(R.string.cancel))
                        .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                            @Override
                            public void onClick(EMobileDialog dialog, boolean isCancel) {
                                if (isCancel) {
                                    doCancel();
                                }
                            }
                        }).setConfirmText(getString(R.string.save))
                        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog dialog) {
                                doOK(getSelectResult());
                            }
                        })
                        .show();
            } else {
                doCancel();
            }
        }
    }

    /**
     * Compares each kind as a set, so order and repeats are ignored: original users [a, b] against
     * working [b, a] counts as unchanged.
     */
    private boolean selectResultChanged() {
        if (!new HashSet<>(mParam.selectedUserList).equals(new HashSet<>(selectedUserList))) {
            return true;
        }

        if (!new HashSet<>(mParam.selectedDepartments).equals(new HashSet<>(selectedDepartList))) {
            return true;
        }

        if (!new HashSet<>(mParam.selectedGroups).equals(new HashSet<>(selectedGroupList))) {
            return true;
        }

        // Built-in items count as changed when their checked flag in the param differs from
        // whether the type is in selectedBuiltInItemList.
        for (SelectUserBuiltInItem item : mParam.getBuiltInItemList()) {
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

        // Collects the uids of selected users whose cid equals mLoginUserCid, for callers that
        // read plain id lists.
        ArrayList<String> selectedSelfUserIdList = new ArrayList<>();
        for (User user : selectedUserList) {
            if (TextUtils.equals(user.getCid(), mLoginUserCid)) {
                selectedSelfUserIdList.add(user.getUid());
            }
        }
        intent.putStringArrayListExtra(EXTRA_USER_IDS, selectedSelfUserIdList);

        SelectUserResult result = new SelectUserResult();
        // The result holds the working lists themselves, not copies.
        result.selectedUserList = selectedUserList;
        result.selectedDeptIds = selectedDepartList;
        result.selectedGroupIds = selectedGroupList;
        result.selectedBuiltInItemList = selectedBuiltInItemList;
        intent.putExtra(EXTRA_RESULT, result);
        return intent;
    }

    /**
     * The result is set before closing; if the keyboard is up, the actual finish waits for the
     * keyboard listener to report it hidden.
     */
    private void doOK(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
        if (isSoftInputShowing) {
            hideKeyboard(getCurrentFocus());
            isClose = true;
        } else {
            finish();
        }
    }

    private void doCancel() {
        setResult(Activity.RESULT_CANCELED);
        if (isSoftInputShowing) {
            hideKeyboard(getCurrentFocus());
            isClose = true;
        } else {
            finish();
        }
    }
}
