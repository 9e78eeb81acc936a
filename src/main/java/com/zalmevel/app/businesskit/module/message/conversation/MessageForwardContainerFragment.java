/*
 * Hosts the conversation-picking flow used for forwarding, for select-only sharing and for
 * external sharing. The newInstance overloads store an operation type and its payload in the
 * arguments. onViewCreated checks a cached message-feature switch, then switchFragment pushes
 * child list screens onto the child back stack. Each child screen is created at most once and
 * reused, and a back-stack listener records the top entry's name in currentFragmentName. Children
 * change the shared selectedSet through the ISelectConversation methods, which then ask the other
 * list children to refresh. Back handling may warn about unsaved changes, then pops the child
 * stack, then closes the host.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description 消息容器，包括单人、多人对话选择以及用户选择
 */
public class MessageForwardContainerFragment extends PBaseFragment implements ISelectConversation {
    // 传递过来的参数名称
    public static final String EXTRA_OPERATE_TYPE = "EXTRA_OPERATE_TYPE";

    /**
     * Argument keys written by the newInstance overloads. Each overload fills only its own subset
     * of them.
     */
    public static final String EXTRA_FORWARD_MSG_PARAM = "EXTRA_FORWARD_MSG_PARAM";

    public static final String EXTRA_OPERATION_TITLE = "EXTRA_OPERATION_TITLE";

    public static final String EXTRA_MSG_OBJECT = "EXTRA_MSG_OBJECT";

    public static final String EXTRA_USER_INNER_LIST = "EXTRA_USER_INNER_LIST";

    public static final String EXTRA_USER_EXTERNAL_LIST = "EXTRA_USER_EXTERNAL_LIST";

    public static final String EXTRA_GROUP_LIST = "EXTRA_GROUP_LIST";

    /**
     * Values stored under EXTRA_OPERATE_TYPE to say which flow the container is serving.
     */
    public static final String OPERATE_TYPE_FORWARD = "OPERATE_TYPE_FORWARD";

    public static final String OPERATE_TYPE_ONLY_SELECT_CONVERSATION = "OPERATE_TYPE_ONLY_SELECT_CONVERSATION";

    //对外分享
    public static final String OPERATE_TYPE_EXTERNAL_SHARE = "OPERATE_TYPE_EXTERNAL_SHARE";


    /**
     * Values accepted by switchFragment. judgeAndCreateFragment maps each one to a single cached
     * child class.
     */
    public static final String FRAGMENT_TYPE_MAIN = "FRAGMENT_TYPE_MAIN";
    public static final String FRAGMENT_TYPE_SELECTED = "FRAGMENT_TYPE_SELECTED";
    public static final String FRAGMENT_TYPE_EXIST_GROUP = "FRAGMENT_TYPE_EXIST_GROUP";
    public static final String FRAGMENT_TYPE_SYSTEM_USER = "FRAGMENT_TYPE_SYSTEM_USER";

    /**
     * Values kept in selectType. setSelectType makes every list child rerun handleSelectType.
     */
    public static final String SELECT_TYPE_SINGLE_CHOICE = "SELECT_TYPE_SINGLE_CHOICE";
    public static final String SELECT_TYPE_MULTIPLE_CHOICE = "SELECT_TYPE_MULTIPLE_CHOICE";

    /**
     * A HashSet, so duplicate items collapse according to ConversationItemWithSelected's equals
     * and hashCode. It is handed out by reference, and changes made through the returned set skip
     * the refresh step.
     */
    private final Set<ConversationItemWithSelected> selectedSet
            = new HashSet<>(); // 内存中的选中会话，需要手动操作同步

    /**
     * Starts in single-choice mode until a child calls setSelectType.
     */
    private String selectType = SELECT_TYPE_SINGLE_CHOICE;


    /**
     * 切换显示的fragment 后，记录显示的fragment 名称
     */
    private String currentFragmentName;

    /**
     * 主要创建一次
     */
    private SelectConversationMainFragment mainFragment;
    /**
     * Cached child screens stay null until their type is first switched to. selectedFragment is
     * also read by the back handling.
     */
    private ConversationSelectedFragment selectedFragment;
    private SelectExistGroupFragment existGroupFragment;

    private SystemUserFragment systemUserFragment;

    /**
     * Empty public constructor required for the framework to re-create the fragment. Launch data
     * must travel through the arguments.
     */
    public MessageForwardContainerFragment() {

    }

    /**
     * 转发消息时创建fragment的实例方法
     *
     * @param operateType      对发来的消息的操作类型，默认or 转发
     * @param forwardMsgParams 需要被转发的消息集合
     */
    public static MessageForwardContainerFragment newInstance(String operateType, ForwardMsgParam forwardMsgParams) {
        // Forward flow: only the operate type and the ForwardMsgParam are stored, so the
        // message-object and list keys stay absent.
        MessageForwardContainerFragment fragment = new MessageForwardContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_OPERATE_TYPE, operateType);
        bundle.putParcelable(EXTRA_FORWARD_MSG_PARAM, forwardMsgParams);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * IM 抽离后只选择会话的实例方法
     *
     * @param operateType 该参数传递 {@link #OPERATE_TYPE_ONLY_SELECT_CONVERSATION}
     * @param msgObject   IM分享时的数据对象
     * @param operationTitle 操作标题
     */
    public static MessageForwardContainerFragment newInstance(String operateType, MsgObject msgObject, String operationTitle) {
        // Select-only flow: stores the operate type, the MsgObject and a title, but no
        // ForwardMsgParam.
        MessageForwardContainerFragment fragment = new MessageForwardContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_OPERATE_TYPE, operateType);
        bundle.putParcelable(EXTRA_MSG_OBJECT, msgObject);
        bundle.putString(EXTRA_OPERATION_TITLE, operationTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 跳转类型：外链
     * @param operateType 该参数传递 {@link #OPERATE_TYPE_EXTERNAL_SHARE}
     * @param inner_list 内部用户List
     * @param external_list 外部用户List
     * @param groups 群聊List
     * @param msgObject   消息发送对象
     */
    public static MessageForwardContainerFragment newInstance(String operateType, ArrayList<User> inner_list,
                                                              ArrayList<User> external_list, ArrayList<String> groups, MsgObject msgObject) {
        // External-share flow: stores both user lists, the group strings and the MsgObject. Null
        // lists are stored as null.
        MessageForwardContainerFragment fragment = new MessageForwardContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_OPERATE_TYPE, operateType);
        bundle.putParcelableArrayList(EXTRA_USER_INNER_LIST, inner_list);
        bundle.putParcelableArrayList(EXTRA_USER_EXTERNAL_LIST, external_list);
        bundle.putStringArrayList(EXTRA_GROUP_LIST, groups);
        bundle.putParcelable(EXTRA_MSG_OBJECT,msgObject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //功能开关
        boolean switchMessage = AppCacheUtils.get("KEY_NAV_HASE_MESSAGE_KEY", false);
        // When the cached switch is off, or missing (it defaults to false), a toast is shown and
        // the container leaves. super.onViewCreated, the back-stack listener and the main screen
        // are all skipped. With an empty stack and a null currentFragmentName, onBackClick goes
        // straight to closing.
        if (!switchMessage) {
            AppToast.toastShort(LanguageUtil.getTextFromId("149042", "暂未开启消息功能"));
            onBackClick();
        }else {
            super.onViewCreated(view, savedInstanceState);
            // The listener is registered before the first switch so the main screen's back-stack
            // entry is recorded.
            monitorCurrentFragment();
            switchFragment(FRAGMENT_TYPE_MAIN);
        }
    }

    @Override
    public boolean onBackClick() {
        // On the selected-items screen with changed data, back shows the change alert instead of
        // navigating and counts as handled.
        if (isHandleBack()) {
            handleBack();
            return true;
        }
        // The main screen is the first entry. Example: main then selected gives a count of 2, so
        // back pops to main. With a count of 1, the container closes instead of popping to an
        // empty container.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            // In activity mode the host activity is finished; otherwise the base fragment's back
            // handling runs.
            if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                super.onBackClick();
            }
        }
        // Reports the back press as consumed on every path.
        return true;
    }

    //单一模式下选中后关闭
    public void closeWithSingleChoice() {
        // Uses the same closing step as onBackClick's last branch, but skips the unsaved-change
        // check and the stack pop.
        if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            super.onBackClick();
        }
    }

    /**
     * 监听回退栈变化，记录当前显示的fragment 名称
     */
    private void monitorCurrentFragment() {
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Reads the top entry as count minus one. When the stack empties, index -1 throws,
                // the exception is caught, and currentFragmentName keeps its last value.
                try {
                    //获取到当前显示的fragment
                    FragmentManager.BackStackEntry backStackEntry = getChildFragmentManager().
                            getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1);
                    //获取到当前显示的fragment name value
                    currentFragmentName = backStackEntry.getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lazily creates and caches one instance per type, so returning to a type reuses its state.
     * Unknown types return null.
     */
    private Fragment judgeAndCreateFragment(String fragmentType) {
        if (FRAGMENT_TYPE_MAIN.equals(fragmentType)) {
            if (mainFragment == null) {
                mainFragment = new SelectConversationMainFragment();
            }
            return mainFragment;
        } else if (FRAGMENT_TYPE_SELECTED.equals(fragmentType)) {
            if (selectedFragment == null) {
                selectedFragment = new ConversationSelectedFragment();
            }
            return selectedFragment;
        } else if (FRAGMENT_TYPE_EXIST_GROUP.equals(fragmentType)) {
            if (existGroupFragment == null) {
                existGroupFragment = new SelectExistGroupFragment();
            }
            return existGroupFragment;
        } else if (FRAGMENT_TYPE_SYSTEM_USER.equals(fragmentType)) {
            if (systemUserFragment == null) {
                systemUserFragment = new SystemUserFragment();
            }
            return systemUserFragment;
        }
        return null;
    }


    /**
     * 切换时添加回退栈
     *
     * @param fragmentType fragment type
     */
    @Override
    public void switchFragment(String fragmentType) {
        // Null or empty types and unknown types both leave the stack untouched.
        if (TextUtils.isEmpty(fragmentType)) {
            return;
        }
        Fragment showFragment = judgeAndCreateFragment(fragmentType);
        if (showFragment == null) {
            return;
        }
        // If the target is already visible, nothing happens, so repeating the current type pushes
        // no duplicate entry. Otherwise the target is added on first use under its simple class
        // name, or shown if already added.
        if (!showFragment.isVisible()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The four animations are for enter, exit, pop-enter and pop-exit, in that order.
            transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in,
                    R.anim.push_right_out);
            if (!showFragment.isAdded()) {
                transaction.add(R.id.fl_root, showFragment, showFragment.getClass().getSimpleName());
            } else {
                transaction.show(showFragment);
            }
            // The back-stack entry is named with the same simple class name that
            // isSelectedFragment and refreshSelectedListAndNumber compare against
            // currentFragmentName. commitAllowingStateLoss avoids throwing once state is saved, at
            // the cost of possibly losing the transaction.
            transaction.addToBackStack(showFragment.getClass().getSimpleName()).commitAllowingStateLoss();
        }
    }

    @Override
    public Set<ConversationItemWithSelected> obtainSelectedConversationItemList() {
        return selectedSet;
    }

    @Override
    public void addConversationItemWithSelected(ConversationItemWithSelected conversationItemWithSelected) {
        // Null is ignored. A single item is wrapped in a singleton set so it shares the set path
        // and its refresh.
        if (conversationItemWithSelected != null) {
            addConversationItemWithSelectedSet(Collections.singleton(conversationItemWithSelected));
        }
    }

    @Override
    public void addConversationItemWithSelectedSet(Set<ConversationItemWithSelected> conversationItemWithSelectedSet) {
        if (conversationItemWithSelectedSet != null) {
            // Items already present are not duplicated. Refresh runs after the set changes, so
            // children read the new contents.
            selectedSet.addAll(conversationItemWithSelectedSet);
            refreshSelectedListAndNumber();
        }
    }

    @Override
    public void removeConversationItemWithSelected(ConversationItemWithSelected conversationItemWithSelected) {
        if (conversationItemWithSelected != null) {
            removeConversationItemWithSelectedSet(Collections.singleton(conversationItemWithSelected));
        }
    }

    @Override
    public void removeConversationItemWithSelectedSet(Set<ConversationItemWithSelected> conversationItemWithSelectedSet) {
        if (conversationItemWithSelectedSet != null) {
            // Items not in the set are ignored. Refresh then runs exactly as for adds.
            selectedSet.removeAll(conversationItemWithSelectedSet);
            refreshSelectedListAndNumber();
        }
    }

    @Override
    public void clearSelectedSet() {
        // Empties the set through the remove path, which refreshes the off-screen children. The
        // loop then updates the selected count on every list child, including the current one.
        removeConversationItemWithSelectedSet(obtainSelectedConversationItemList());
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ForwardBaseListFragment) {
                ((ForwardBaseListFragment) fragment).updateSelectedNumber();
            }
        }
    }

    @Override
    public Bundle getArgumentsBundle() {
        // Returns the bundle filled by newInstance, so its keys depend on which overload created
        // the container.
        return getArguments();
    }

    @Override
    public void onBack() {
        // Follows the same unsaved-change, pop and close order as onBackClick.
        onBackClick();
    }

    @Override
    public void setSelectType(String selectType) {
        // Stored first, so each child's handleSelectType sees the new mode through
        // obtainSelectType.
        this.selectType = selectType;
        refreshSelectedViewVisible();
    }

    @Override
    public String obtainSelectType() {
        return selectType;
    }

    /**
     * 刷新所有子fragment 选中个数和 选中列表
     */
    private void refreshSelectedListAndNumber() {
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof ForwardBaseListFragment) {
                //仅仅对不是当前view 的类进行刷新操作
                if (!fragment.getClass().getSimpleName().equals(currentFragmentName)) {
                    ((ForwardBaseListFragment) fragment).refreshSelectedInfo();
                }
            }
        }
    }

    private void refreshSelectedViewVisible() {
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        for (Fragment fragment : fragments) {
            // Unlike the selection refresh, this reaches every list child, including the one on
            // screen.
            if (fragment instanceof ForwardBaseListFragment) {
                ((ForwardBaseListFragment) fragment).handleSelectType();
            }
        }
    }

    /**
     * True only when the selected-items screen is on top, exists, and reports changed data.
     */
    private boolean isHandleBack() {
        if (isSelectedFragment()) {
            if (selectedFragment != null) {
                if (selectedFragment.isDataChanged()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void handleBack() {
        if (isSelectedFragment()) {
            if (selectedFragment != null) {
                selectedFragment.alertDataChanged();
            }
        }
    }

    /**
     * Matches the back-stack name that switchFragment assigns, so it depends on class names
     * staying unique among the child screens.
     */
    private boolean isSelectedFragment() {
        return currentFragmentName != null && currentFragmentName.equals(ConversationSelectedFragment.class.getSimpleName());
    }

    public interface SelectInfoCallback {

        /**
         * 选择返回
         */
        void onSelectCallback(List<User> users, List<String> groups, String forward);
    }
}
