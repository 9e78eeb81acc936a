/*
 * Shows a group's members in an alphabetically indexed list and lets the user pick members to
 * delete, a new host, admins, or members for special attention, chosen by an integer edit type.
 * Members arrive as fragment arguments. When a nonzero group ID is cached under
 * KEY_EDIT_GROUP_MEMBER_ID, they are refetched from WeaverIMClient, and attention mode also loads
 * the current attentions. initData then filters the list, sorts it by pinyin and binds the adapter
 * and side bar. mOriginList holds the filtered full list and mMemberList holds what is displayed,
 * so searching rebuilds mMemberList from mOriginList. The top bar's right action returns results
 * through a fragment result, a static activity list, ImkitDataHolder with an EventBus event, or
 * attention add and delete requests, depending on the type.
 */
package com.zalmevel.app.imkit.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.adapter.SelectGroupMemberAdapter;
import com.zalmevel.app.imkit.emoji.LQREmotionKit;
import com.zalmevel.app.imkit.event.AttentionEvent;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImkitDataHolder;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imkit.widget.stickyheader.StickyDecoration;
import com.zalmevel.app.imkit.widget.stickyheader.listener.GroupListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.AttentionItem;
import com.zalmevel.app.imlib.callback.result.GroupUserAttentionResult;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.sdk.param.GroupUserAttentionParam;
import com.zalmevel.app.imlib.sdk.param.OpAttentionParam;
import com.zalmevel.app.imlib.sdk.param.PageData;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.event.CommonChange;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PinyinUtils;
import com.zalmevel.app.widget.sidebar.SideBar;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the adapter's child-click callback to check or uncheck rows under per-type rules. It
 * also implements AttentionUserItemClick, so the adapter reports attention toggles back into
 * add_attentions and del_attentions.
 */
public class EditGroupNumberFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener, SelectGroupMemberAdapter.AttentionUserItemClick {
    public static final String EDIT_TYPE = "edit_type";
    public static final String GROUP_LIST = "GROUP_LIST";
    public static final String GROUP_ROLE_TYPE = "GROUP_ROLE_TYPE";
    /**
     * Static and mutable, so every instance shares it. initData recomputes it as the smaller of 9
     * and one less than the unfiltered member count; for example, 6 members give 5 and an empty
     * list gives -1.
     */
    public static int select_admin_max = 9;
    /**
     * Edit-type values stored under EDIT_TYPE. type_at_select has no branch of its own in this
     * class, so it gets the delete title, no right-side action and no row checking.
     */
    public static final int type_at_select = 3;
    public static final int type_delete = 0;
    public static final int type_group_transfer = 1;
    public static final int type_member_attention = 4;
    public static final int type_select_admin = 2;
    private ChatTarget chatTarget;
    private View delete_btn;
    private EditText mEditText;
    private int mMyRoleType;
    private NoticeHandler mNoticeHandler;
    private Disposable mLoadDisposable;
    /**
     * Member list after operateMemberList's filtering. searchText filters from it, and
     * checked-item lookups are passed this list. It stays null until initData has run on a
     * non-empty list, which searchText checks for.
     */
    private ArrayList<GroupMember> mOriginList;
    private EMobileDialog mProgressDialog;
    private RecyclerView mRecyclerView;
    private RecyclerView mSearchRecyclerView;
    private SideBar mSlideBar;
    /**
     * The displayed rows: the full sorted list, or only the search matches while a query is
     * entered. initData builds the adapter from it, and searches and refreshes mutate it in place
     * before notifying the adapter.
     */
    private ArrayList<GroupMember> mMemberList = new ArrayList<>();
    /**
     * Built from the initial empty list. initData replaces it once there are members to show.
     */
    private SelectGroupMemberAdapter mAdapter = new SelectGroupMemberAdapter(this.mMemberList);
    /**
     * Side-bar letters, one per run of members sharing an index letter. The map records the row
     * where each run starts, keyed by the letter's position in mIndexList.
     */
    private final List<String> mIndexList = new ArrayList();
    private final ArrayMap<Integer, Integer> mIndexPositionMap = new ArrayMap<>();
    private int editType = type_delete;
    /**
     * Members already under attention on the server. delAttentionUser removes entries from it, so
     * its size plus the size of add_attentions is the current total that the counter shows and the
     * limit of 5 is checked against.
     */
    private List<SimpleUser> attentionUsers = new ArrayList();
    /**
     * Pending changes, keyed by cid + "_" + uid. A key is in at most one of the two maps, because
     * each toggle removes it from the other map.
     */
    private Map<String, GroupMember> add_attentions = new HashMap();
    private Map<String, GroupMember> del_attentions = new HashMap();
    /**
     * Admins found when the list was loaded. onBackClick compares the current selection against
     * this baseline.
     */
    private List<GroupMember> adminList = new ArrayList();

    /**
     * Without arguments, onViewCreated only builds views and listeners. setGroupList and setType
     * assign fields, but initData is not called on this path.
     */
    public static EditGroupNumberFragment newInstance() {
        return new EditGroupNumberFragment();
    }

    /**
     * Leaves EDIT_TYPE unset, so onViewCreated falls back to type_delete.
     */
    public static EditGroupNumberFragment newInstance(ArrayList<GroupMember> arrayList, int roleType) {
        Bundle bundle = new Bundle();
        EditGroupNumberFragment editGroupNumberFragment = new EditGroupNumberFragment();
        bundle.putParcelableArrayList(GROUP_LIST, arrayList);
        bundle.putInt(GROUP_ROLE_TYPE, roleType);
        editGroupNumberFragment.setArguments(bundle);
        return editGroupNumberFragment;
    }

    public static EditGroupNumberFragment newInstance(ArrayList<GroupMember> arrayList, int roleType, int editType) {
        Bundle bundle = new Bundle();
        EditGroupNumberFragment editGroupNumberFragment = new EditGroupNumberFragment();
        bundle.putParcelableArrayList(GROUP_LIST, arrayList);
        bundle.putInt(GROUP_ROLE_TYPE, roleType);
        bundle.putInt(EDIT_TYPE, editType);
        editGroupNumberFragment.setArguments(bundle);
        return editGroupNumberFragment;
    }

    /**
     * Only assigns the field. When arguments exist, onViewCreated replaces it with the GROUP_LIST
     * value.
     */
    public void setGroupList(ArrayList<GroupMember> arrayList) {
        this.mMemberList = arrayList;
    }

    public void setType(int roleType) {
        this.mMyRoleType = roleType;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Provisional title. initView replaces it with the title for the edit type.
        getTopBar().setTitle(LanguageUtil.getTextFromId(requireActivity(), "41558", "群成员"));
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Argument values take precedence over anything set through setGroupList or setType.
            this.mMemberList = arguments.getParcelableArrayList(GROUP_LIST);
            this.mMyRoleType = arguments.getInt(GROUP_ROLE_TYPE);
            this.editType = arguments.getInt(EDIT_TYPE, type_delete);
            initView(view);
            initListener();
            // A nonzero cached group ID means the member list is fetched again. With 0, the
            // argument list is used as it is. onDestroyView resets both keys to 0.
            long groupId = AppCacheUtils.get("KEY_EDIT_GROUP_MEMBER_ID", 0L).longValue();
            int groupType = AppCacheUtils.get("KEY_EDIT_GROUP_MEMBER_TYPE", 0).intValue();
            if (groupId != 0) {
                initProgressDialog();
                if (this.mProgressDialog != null) {
                    this.mProgressDialog.show();
                }
                // Attention mode chains two requests: the member list, then the group's
                // attentions. The UI is updated on the main thread once both have finished.
                if (this.editType == type_member_attention) {
                    this.mLoadDisposable = WeaverIMClient.getInstance().getGroupMemberList(groupId, groupType).flatMap(new Function<PageListResult<GroupMember>, SingleSource<GroupUserAttentionResult>>() {
                        @Override
                        public SingleSource<GroupUserAttentionResult> apply(PageListResult<GroupMember> pageListResult) throws Exception {
                            // Members with an empty name are dropped. A non-empty remainder
                            // replaces mMemberList, while an empty result keeps the argument list.
                            if (pageListResult != null && pageListResult.dataList != null) {
                                Iterator<GroupMember> it = pageListResult.dataList.iterator();
                                while (it.hasNext()) {
                                    GroupMember next = it.next();
                                    if (next != null && TextUtils.isEmpty(next.getName())) {
                                        it.remove();
                                    }
                                }
                            }
                            List<GroupMember> list = pageListResult.dataList;
                            if (list != null && list.size() > 0) {
                                EditGroupNumberFragment.this.mMemberList.clear();
                                EditGroupNumberFragment.this.mMemberList.addAll(list);
                            }
                            // Asks for the group's attentions with group_id as a decimal string
                            // and a newly constructed PageData.
                            GroupUserAttentionParam groupUserAttentionParam = new GroupUserAttentionParam();
                            groupUserAttentionParam.group_id = groupId + "";
                            groupUserAttentionParam.page = new PageData();
                            return WeaverIMClient.getInstance().getGroupUserAttentions(groupUserAttentionParam);
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GroupUserAttentionResult>() {
                        @Override
                        public void accept(GroupUserAttentionResult groupUserAttentionResult) throws Exception {
                            if (EditGroupNumberFragment.this.mProgressDialog != null && EditGroupNumberFragment.this.mProgressDialog.isShowing()) {
                                EditGroupNumberFragment.this.mProgressDialog.dismiss();
                            }
                            // If the result has any items, attentionUsers is cleared first and
                            // then set to the fuser list of the first item that has a non-empty
                            // one. With no such item it ends empty, and a missing or empty result
                            // leaves it unchanged.
                            List<AttentionItem> list = groupUserAttentionResult.data;
                            if (list != null && !list.isEmpty()) {
                                EditGroupNumberFragment.this.attentionUsers.clear();
                                Iterator<AttentionItem> it = list.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    AttentionItem next = it.next();
                                    if (next.fuser != null && !next.fuser.isEmpty()) {
                                        EditGroupNumberFragment.this.attentionUsers = next.fuser;
                                        break;
                                    }
                                }
                            }
                            // initData runs on both success and failure, so the screen is always
                            // built from whatever members are in hand.
                            EditGroupNumberFragment.this.initData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable th) throws Exception {
                            Log.e("test99999990", "throwable =" + th.getMessage());
                            if (EditGroupNumberFragment.this.mProgressDialog != null && EditGroupNumberFragment.this.mProgressDialog.isShowing()) {
                                EditGroupNumberFragment.this.mProgressDialog.dismiss();
                            }
                            EditGroupNumberFragment.this.initData();
                        }
                    });
                    return;
                }
                // Other edit types need only the member list. On error the progress dialog is
                // dismissed and the argument list is shown.
                this.mLoadDisposable = WeaverIMClient.getInstance().getGroupMemberList(groupId, groupType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PageListResult<GroupMember>>() {
                    @Override
                    public void accept(PageListResult<GroupMember> pageListResult) throws Exception {
                        if (EditGroupNumberFragment.this.mProgressDialog != null && EditGroupNumberFragment.this.mProgressDialog.isShowing()) {
                            EditGroupNumberFragment.this.mProgressDialog.dismiss();
                        }
                        // Same empty-name filtering as the attention path. An empty result keeps
                        // the argument list.
                        if (pageListResult != null && pageListResult.dataList != null) {
                            Iterator<GroupMember> it = pageListResult.dataList.iterator();
                            while (it.hasNext()) {
                                GroupMember next = it.next();
                                if (next != null && TextUtils.isEmpty(next.getName())) {
                                    it.remove();
                                }
                            }
                        }
                        List<GroupMember> list = pageListResult.dataList;
                        if (list != null && list.size() > 0) {
                            EditGroupNumberFragment.this.mMemberList.clear();
                            EditGroupNumberFragment.this.mMemberList.addAll(list);
                        }
                        EditGroupNumberFragment.this.initData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable th) throws Exception {
                        th.printStackTrace();
                        if (EditGroupNumberFragment.this.mProgressDialog != null && EditGroupNumberFragment.this.mProgressDialog.isShowing()) {
                            EditGroupNumberFragment.this.mProgressDialog.dismiss();
                        }
                        EditGroupNumberFragment.this.initData();
                    }
                });
                return;
            }
            // No cached group ID: the screen is built straight from the arguments.
            initData();
            return;
        }
        // No arguments: views and listeners only, and no list data is bound.
        initView(view);
        initListener();
    }

    private void initProgressDialog() {
        // The dialog cannot be dismissed by an outside touch, so it stays until a load callback
        // dismisses it.
        this.mProgressDialog = new EMobileDialog(getActivity(), 5).showConfirmButton(false).setEMCanceledOnTouchOutside(false);
    }

    /**
     * Filters mMemberList in place and copies the result into mOriginList. Does nothing, and
     * leaves mOriginList as it was, when the list is null or empty.
     */
    private void operateMemberList() {
        if (this.mMemberList == null || this.mMemberList.size() <= 0) {
            return;
        }
        Iterator<GroupMember> it = this.mMemberList.iterator();
        while (it.hasNext()) {
            GroupMember next = it.next();
            if (next == null) {
                it.remove();
                continue;
            }
            // Drops entries whose cid and uid are both "99" and whose name is empty.
            if (next != null && "99".equals(next.getCid()) && "99".equals(next.getUid()) && TextUtils.isEmpty(next.getName())) {
                it.remove();
            }
            // Attention mode hides the logged-in user, and every other mode hides the group host.
            if (this.editType == type_member_attention && next.isLoginUser()) {
                it.remove();
            }
            if (this.editType != type_member_attention && GroupMemberRoleHelper.isGroupHost(next.getRoleType())) {
                it.remove();
            }
        }
        // A separate list, so later search filtering of mMemberList does not change this snapshot.
        this.mOriginList = new ArrayList<>();
        this.mOriginList.addAll(this.mMemberList);
    }

    private void initView(View view) {
        if (view != null) {
            this.mSearchRecyclerView = (RecyclerView) view.findViewById(R.id.et_recycler_view_search);
            this.mRecyclerView = (RecyclerView) view.findViewById(R.id.et_recycler_view);
            this.mEditText = (EditText) view.findViewById(R.id.et_searchInput);
            this.delete_btn = view.findViewById(R.id.delete_btn);
            this.mSlideBar = (SideBar) view.findViewById(R.id.et_sidebar);
        }
        // Title chosen by edit type. Any other value, including type_at_select, gets the delete
        // title.
        String title = this.editType == type_group_transfer ? LanguageUtil.getTextFromId("84751", "转让群主") : this.editType == type_select_admin ? LanguageUtil.getTextFromId("84015", "群管理员") : this.editType == type_member_attention ? LanguageUtil.getTextFromId("149511", "特别关注的群成员") : LanguageUtil.getTextFromId("57394", "选择要删除的人");
        // Clearing the text fires onTextChanged, so searchText restores the full list.
        this.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                EditGroupNumberFragment.this.mEditText.setText("");
            }
        });
        getTopBar().setTitle(title);
        // The default back action is off because the LEFT_TYPE click below goes through
        // onBackClick, which may ask for confirmation before leaving.
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view2, TopBar.Type type) {
                KeyboardUtils.hideSoftInput(EditGroupNumberFragment.this.mEditText);
                // RIGHT_TEXT_1 is the text action for delete, admin and attention modes. Transfer
                // is handled on RIGHT_TYPE_1 further down.
                if (type == TopBar.Type.RIGHT_TEXT_1) {
                    if (EditGroupNumberFragment.this.editType == type_delete) {
                        // Passes mOriginList, not the displayed mMemberList, as the list to look
                        // checked items up in. Deletion needs at least one checked member and a
                        // confirmation.
                        GroupMember[] checkedItemArray = EditGroupNumberFragment.this.mAdapter.getCheckedItemArray(EditGroupNumberFragment.this.mOriginList, null);
                        if (checkedItemArray != null && checkedItemArray.length != 0) {
                            EditGroupNumberFragment.this.showDeleteConfirmDialog();
                            return;
                        } else {
                            AppToast.toastShort(LanguageUtil.getTextFromId(EditGroupNumberFragment.this.requireActivity(), "79866", "请选择需要删除的群成员"));
                            return;
                        }
                    } else if (EditGroupNumberFragment.this.editType == type_select_admin) {
                        // Stores the whole selection, which may be empty, in ImkitDataHolder. The
                        // event is posted only outside activity mode, and the fragment finishes in
                        // both cases.
                        ImkitDataHolder.getHelper().groupMembers = EditGroupNumberFragment.this.mAdapter.getCheckedItems(EditGroupNumberFragment.this.mOriginList, null);
                        if (!EditGroupNumberFragment.this.mIsActivityMode) {
                            EventBus.getDefault().post(new CommonChange(0));
                        }
                        EditGroupNumberFragment.this.finish();
                        return;
                    } else if (EditGroupNumberFragment.this.editType != type_member_attention) {
                        return;
                    } else {
                        // Nothing was toggled, so the screen closes without any request.
                        if (EditGroupNumberFragment.this.add_attentions.isEmpty() && EditGroupNumberFragment.this.del_attentions.isEmpty()) {
                            EditGroupNumberFragment.this.finish();
                            return;
                        }
                        // Both calls may run together. When both maps are non-empty, the add
                        // callback only reports a failure, and the delete callback dismisses the
                        // dialog, posts the event and finishes.
                        if (!EditGroupNumberFragment.this.add_attentions.isEmpty()) {
                            EditGroupNumberFragment.this.showDelayProgressDialog();
                            Map.Entry entry = null;
                            // Collects the queued members. buildAttentionParam receives them with
                            // the Attention_User flag and chatTarget's group ID as a string.
                            ArrayList arrayList = new ArrayList();
                            Iterator it = EditGroupNumberFragment.this.add_attentions.entrySet().iterator();
                            while (it.hasNext()) {
                                entry = (Map.Entry) it.next();
                                arrayList.add((GroupMember) entry.getValue());
                            }
                            WeaverIMClient.getInstance().addUserAttention(OpAttentionParam.buildAttentionParam(arrayList, OpAttentionParam.OpAttentionFlag.Attention_User, EditGroupNumberFragment.this.chatTarget.getGroupId() + "", null), new Callback() {
                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                                    if (EditGroupNumberFragment.this.del_attentions.isEmpty()) {
                                        EditGroupNumberFragment.this.dismissDelayProgressDialog();
                                        EditGroupNumberFragment.this.finish();
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    if (EditGroupNumberFragment.this.del_attentions.isEmpty()) {
                                        EventBus.getDefault().post(new AttentionEvent());
                                        EditGroupNumberFragment.this.dismissDelayProgressDialog();
                                        EditGroupNumberFragment.this.finish();
                                    }
                                }
                            });
                        }
                        // The progress dialog is shown once: here only if the add branch above did
                        // not already show it.
                        if (!EditGroupNumberFragment.this.del_attentions.isEmpty()) {
                            if (EditGroupNumberFragment.this.add_attentions.isEmpty()) {
                                EditGroupNumberFragment.this.showDelayProgressDialog();
                            }
                            ArrayList arrayList = new ArrayList();
                            Iterator it = EditGroupNumberFragment.this.del_attentions.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry entry = (Map.Entry) it.next();
                                arrayList.add((GroupMember) entry.getValue());
                            }
                            WeaverIMClient.getInstance().delUserAttention(OpAttentionParam.buildAttentionParam(arrayList, OpAttentionParam.OpAttentionFlag.Attention_User, EditGroupNumberFragment.this.chatTarget.getGroupId() + "", null), new Callback() {
                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    EditGroupNumberFragment.this.dismissDelayProgressDialog();
                                    AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                                    EditGroupNumberFragment.this.finish();
                                }

                                @Override
                                public void onSuccess() {
                                    EventBus.getDefault().post(new AttentionEvent());
                                    EditGroupNumberFragment.this.dismissDelayProgressDialog();
                                    EditGroupNumberFragment.this.finish();
                                }
                            });
                        }
                    }
                } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                    // Transfer confirms through the right icon. It needs at least one checked
                    // member, otherwise a toast asks for a selection.
                    if (EditGroupNumberFragment.this.editType != type_group_transfer) {
                        return;
                    }
                    List<GroupMember> checkedItems = EditGroupNumberFragment.this.mAdapter.getCheckedItems(EditGroupNumberFragment.this.mOriginList, null);
                    // groupMembers is assigned even when the selection is empty.
                    ImkitDataHolder.getHelper().groupMembers = checkedItems;
                    if (!checkedItems.isEmpty()) {
                        if (!EditGroupNumberFragment.this.mIsActivityMode) {
                            EventBus.getDefault().post(new CommonChange(0));
                        }
                        EditGroupNumberFragment.this.finish();
                        return;
                    }
                    AppToast.toastShort(LanguageUtil.getTextFromId("84009", "请选择群成员"));
                } else if (type != TopBar.Type.LEFT_TYPE) {
                } else {
                    EditGroupNumberFragment.this.onBackClick();
                }
            }
        });
    }

    /**
     * Consumes every back press. Delete and attention modes leave at once, discarding any queued
     * attention toggles. Transfer asks for confirmation when something is checked. Admin mode asks
     * only when splitAddAndDeleteAdmins reports additions or removals against adminList. Other
     * types, such as type_at_select, take no action.
     */
    @Override
    public boolean onBackClick() {
        if (this.editType != type_delete && this.editType != type_member_attention) {
            if (this.editType == type_group_transfer) {
                if (this.mAdapter.getCheckedItems(this.mOriginList, null).isEmpty()) {
                    finish();
                } else {
                    showQuitDialog();
                }
            } else if (this.editType == type_select_admin) {
                Map<String, List<GroupMember>> splitAddAndDeleteAdmins = GroupMemberRoleHelper.splitAddAndDeleteAdmins(this.adminList, this.mAdapter.getCheckedItems(this.mOriginList, null));
                List<GroupMember> addedAdmins = splitAddAndDeleteAdmins.get("add");
                List<GroupMember> deletedAdmins = splitAddAndDeleteAdmins.get("delete");
                if (addedAdmins.isEmpty() && deletedAdmins.isEmpty()) {
                    finish();
                } else {
                    showQuitDialog();
                }
            }
        } else {
            finish();
        }
        return true;
    }

    /**
     * The positive button finishes the fragment. The negative listener does nothing, so the
     * fragment stays open.
     */
    private void showQuitDialog() {
        DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(), "40291", "提示"), LanguageUtil.getTextFromId("40059", "确定放弃本次设置?"), new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog eMobileDialog) {
                EditGroupNumberFragment.this.finish();
            }
        }, new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog eMobileDialog) {
            }
        });
    }

    /**
     * Sets the right top-bar action for the edit type. count is the current selection size, and a
     * negative count leaves the text empty. Delete shows a text label and transfer shows an icon.
     * Admin and attention modes show a counter with the confirm icon drawn to its right.
     */
    private void setRight1Text(int count) {
        if (this.editType == type_delete) {
            getTopBar().setRightText1(LanguageUtil.getTextFromId("56819", "删除"));
        } else if (this.editType == type_group_transfer) {
            IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (iGetBusinessKitService != null) {
                getTopBar().setRight1Drawable(iGetBusinessKitService.getConfirmIcon());
            }
        } else if (this.editType == type_select_admin) {
            // For example, 2 checked with select_admin_max 5 gives "(2/5)".
            StringBuilder sb = new StringBuilder();
            if (count >= 0) {
                sb.append("(");
                sb.append(count);
                sb.append("/");
                sb.append(select_admin_max);
                sb.append(")");
            }
            getTopBar().setRightText1(sb.toString());
            IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (iGetBusinessKitService != null) {
                // setBounds is needed because setCompoundDrawables, unlike the intrinsic-bounds
                // variant, uses the drawable's own bounds and draws nothing without them.
                Drawable drawable = ContextCompat.getDrawable(this.mContext, iGetBusinessKitService.getConfirmIcon());
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                getTopBar().getRightText1().setCompoundDrawables(null, null, drawable, null);
                getTopBar().getRightText1().setCompoundDrawablePadding(SizeUtils.dp2px(5.0f));
            }
        } else if (this.editType != type_member_attention) {
        } else {
            StringBuilder sb = new StringBuilder();
            if (count >= 0) {
                sb.append("(");
                sb.append(count);
                sb.append("/");
                // The limit shown is 5, or the member count when that is smaller: 3 members and 1
                // attention give "(1/3)".
                sb.append(this.mOriginList.size() < 5 ? this.mOriginList.size() : 5);
                sb.append(")");
            }
            getTopBar().setRightText1(sb.toString());
            IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (iGetBusinessKitService != null) {
                Drawable drawable = ContextCompat.getDrawable(this.mContext, iGetBusinessKitService.getConfirmIcon());
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                getTopBar().getRightText1().setCompoundDrawables(null, null, drawable, null);
                getTopBar().getRightText1().setCompoundDrawablePadding(SizeUtils.dp2px(5.0f));
            }
        }
    }

    /**
     * Only the positive choice acts, and it calls deleteMemember.
     */
    private void showDeleteConfirmDialog() {
        String title = LanguageUtil.getTextFromId(requireActivity(), "79681", "删除群成员");
        String content = LanguageUtil.getTextFromId(requireActivity(), "79865", "确定将已选择的成员从群组中删除？");
        DialogUtils.showNomalDialog(getActivity(), title, content, new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog eMobileDialog) {
                EditGroupNumberFragment.this.deleteMemember();
            }
        }, null);
    }

    /**
     * Returns the checked members to the opener. In activity launch mode they go into
     * ContainerActivity.mReturnBackList with RESULT_OK and an empty Intent. Otherwise they go into
     * a Bundle under GROUP_LIST through AppFragmentInterfaceManager, which sets the result and
     * finishes. Both paths do nothing when nothing is checked. The cast requires the host activity
     * to be a BaseUIActivity.
     */
    private void deleteMemember() {
        BaseUIActivity baseUIActivity = (BaseUIActivity) getActivity();
        if (baseUIActivity.isActivityLaunchMode()) {
            GroupMember[] checkedItemArray = this.mAdapter.getCheckedItemArray(this.mOriginList, null);
            if (checkedItemArray == null || checkedItemArray.length <= 0) {
                return;
            }
            ArrayList arrayList = new ArrayList(Arrays.asList(checkedItemArray));
            KeyboardUtils.hideSoftInput(this.mEditText);
            ContainerActivity.mReturnBackList = arrayList;
            baseUIActivity.setResult(Activity.RESULT_OK, new Intent());
            baseUIActivity.finish();
            // The transition is overridden right after finish so the closing animation applies.
            baseUIActivity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
            return;
        }
        Bundle bundle = new Bundle();
        GroupMember[] checkedItemArray = this.mAdapter.getCheckedItemArray(this.mOriginList, null);
        if (checkedItemArray == null || checkedItemArray.length <= 0) {
            return;
        }
        bundle.putParcelableArrayList(GROUP_LIST, new ArrayList<>(Arrays.asList(checkedItemArray)));
        AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, bundle);
    }

    /**
     * Runs before any data loads, so searchText has to cope with mOriginList still being null.
     */
    private void initListener() {
        this.mEditText.setHint(LanguageUtil.getTextFromId("52352", "搜索"));
        this.mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                EditGroupNumberFragment.this.searchText(charSequence);
            }
        });
        // Reloads the list when the server reports a change to this group. That is a group info
        // change of type 4 for the matching group type and ID, or an admin change for the matching
        // ID. chatTarget is set in initData, so notices that arrive before that are ignored.
        this.mNoticeHandler = new NoticeHandler() {
            @Override
            public void onGroupInfoChanged(GroupInfo groupInfo, int changeType) {
                if (EditGroupNumberFragment.this.chatTarget != null && EditGroupNumberFragment.this.chatTarget.getGroupType() == groupInfo.type && EditGroupNumberFragment.this.chatTarget.getGroupId() == groupInfo.groupId && changeType == 4) {
                    EditGroupNumberFragment.this.getGroupMemberList();
                }
            }

            @Override
            public void onSetGroupAdmin(SetGroupAdminResult setGroupAdminResult) {
                super.onSetGroupAdmin(setGroupAdminResult);
                if (EditGroupNumberFragment.this.chatTarget != null && setGroupAdminResult.getGroup_id() == EditGroupNumberFragment.this.chatTarget.getGroupId()) {
                    EditGroupNumberFragment.this.getGroupMemberList();
                }
            }
        };
        // Registered here and unregistered in onDestroyView.
        WeaverIMClient.registerNoticeHandler(this.mNoticeHandler);
    }

    /**
     * Binds mMemberList to both recycler views, and the order matters. select_admin_max comes from
     * the unfiltered size, operateMemberList then filters and sets mOriginList, and sorting fills
     * the side-bar index. updateAdmin needs the new adapter and mOriginList. If filtering leaves
     * no members, it returns before any adapter or layout manager is attached.
     */
    private void initData() {
        select_admin_max = Math.min(9, this.mMemberList.size() - 1);
        operateMemberList();
        if (this.mMemberList == null || this.mMemberList.size() == 0) {
            return;
        }
        sortMemberList();
        this.mAdapter = new SelectGroupMemberAdapter(this.mMemberList);
        // Pre-checks existing attentions by uid and routes attention toggles back to this
        // fragment.
        if (this.editType == type_member_attention) {
            this.mAdapter.setAttentionUserItemClickListener(this);
            if (this.attentionUsers != null && !this.attentionUsers.isEmpty()) {
                for (SimpleUser simpleUser : this.attentionUsers) {
                    this.mAdapter.setCheckMap(simpleUser.getUid());
                }
            }
        }
        this.mAdapter.setMyRole(this.mMyRoleType, this.editType);
        this.mAdapter.setOnItemChildClickListener(this);
        // chatTarget comes from WeaverContext's current chat target, not from the arguments. The
        // attention requests and the notice filters read its group ID and type.
        this.chatTarget = WeaverContext.getCurrentChatTarget();
        updateAdmin();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(getActivity());
        this.mRecyclerView.setLayoutManager(linearLayoutManager);
        this.mSearchRecyclerView.setLayoutManager(searchLayoutManager);
        this.mRecyclerView.addItemDecoration(buildIndexDecoration());
        // Moves the side-bar highlight to the letter of the first visible row. The adapter header
        // count is subtracted to get a list index, and an out-of-range index, such as one from -1
        // when nothing is visible, is caught.
        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i2) {
                super.onScrolled(recyclerView, i, i2);
                try {
                    GroupMember groupMember = EditGroupNumberFragment.this.mMemberList.get(linearLayoutManager.findFirstVisibleItemPosition() - EditGroupNumberFragment.this.mAdapter.getHeaderLayoutCount());
                    EditGroupNumberFragment.this.mSlideBar.scrollToChar(EditGroupNumberFragment.getPinyinIndex(groupMember.getPinyin()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.mRecyclerView.setAdapter(this.mAdapter);
        // Both recycler views get the same adapter, and searchText keeps only one of them visible
        // at a time.
        this.mSearchRecyclerView.setAdapter(this.mAdapter);
        this.mSlideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(int letterPosition, String letter) {
                EditGroupNumberFragment.this.scrollToIndex(letterPosition);
            }
        });
        // Initial counter: the existing attentions, or the admins found by updateAdmin. adminList
        // stays empty outside admin mode, and delete and transfer ignore the count.
        if (this.editType == type_member_attention) {
            setRight1Text(this.attentionUsers.size());
        } else {
            setRight1Text(this.adminList.size());
        }
    }

    /**
     * In admin mode, replaces adminList with the admins in mOriginList and makes them the only
     * checked rows. With no admins, the check map is left as it is.
     */
    private void updateAdmin() {
        if (this.editType == type_select_admin) {
            List<GroupMember> groupAdminList = GroupMemberRoleHelper.getGroupAdminList(this.mOriginList);
            this.adminList = groupAdminList;
            if (groupAdminList.size() > 0) {
                this.mAdapter.clearCheckMap();
                for (GroupMember groupMember : this.adminList) {
                    this.mAdapter.setCheckMap(groupMember.getUid());
                }
            }
        }
    }

    /**
     * Rebuilds mMemberList in place from mOriginList. An empty query restores the full list in the
     * indexed view with the side bar. Any other query shows the matching members in the search
     * view without the side bar. The query is trimmed for matching but passed to setKeyWords
     * untrimmed.
     */
    public void searchText(CharSequence charSequence) {
        if (this.mOriginList == null) {
            return;
        }
        this.mMemberList.clear();
        this.mAdapter.setKeyWords(charSequence.toString());
        if (TextUtils.isEmpty(charSequence)) {
            this.delete_btn.setVisibility(View.INVISIBLE);
            this.mAdapter.setMode(false);
            this.mMemberList.addAll(this.mOriginList);
            this.mRecyclerView.setVisibility(View.VISIBLE);
            this.mSearchRecyclerView.setVisibility(View.GONE);
            this.mSlideBar.setVisibility(View.VISIBLE);
        } else {
            this.delete_btn.setVisibility(View.VISIBLE);
            this.mSlideBar.setVisibility(View.GONE);
            this.mAdapter.setMode(true);
            this.mRecyclerView.setVisibility(View.GONE);
            this.mSearchRecyclerView.setVisibility(View.VISIBLE);
            String trim = charSequence.toString().trim();
            Iterator<GroupMember> it = this.mOriginList.iterator();
            while (it.hasNext()) {
                GroupMember next = it.next();
                if (filterMember(trim, next)) {
                    this.mMemberList.add(next);
                }
            }
        }
        // Only the indexed view is sorted, which also rebuilds the side-bar letters. Search
        // results keep the order of mOriginList, which was copied before sorting.
        if (this.mRecyclerView.getVisibility() == View.VISIBLE) {
            sortMemberList();
        }
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * Matches a member by case-sensitive name substring, or case-insensitively by the initials of
     * the name's characters. A query longer than one character can also match a case-insensitive
     * substring of the stored pinyin. A one-character query therefore matches only through the
     * name or the initials.
     */
    private boolean filterMember(CharSequence charSequence, GroupMember groupMember) {
        if (!TextUtils.isEmpty(groupMember.getName()) && groupMember.getName().contains(charSequence)) {
            return true;
        }
        String name = groupMember.getName();
        // Initials of the name, one pinyin letter per character
        String initials = "";
        // For example, if a two-character name gives pinyin starting with "z" and "s", the
        // initials are "zs", so "ZS", "z" or "s" match. Characters with empty pinyin add nothing.
        for (int i = 0; i < name.length(); i++) {
            String pingYin = PinyinUtils.getPingYin(name.substring(i, i + 1));
            if (!TextUtils.isEmpty(pingYin)) {
                initials = initials + pingYin.substring(0, 1);
            }
        }
        if (charSequence.toString().toLowerCase().equals(initials.toLowerCase())) {
            return true;
        }
        if (charSequence.length() >= 1 && initials.toLowerCase().contains(charSequence.toString().toLowerCase())) {
            return true;
        }
        // A single-letter query never reaches this check, so "a" does not match a pinyin like
        // "zhang" on its middle letter.
        if (charSequence.length() <= 1 || TextUtils.isEmpty(groupMember.getPinyin()) || !groupMember.getPinyin().toLowerCase().contains(charSequence.toString().toLowerCase())) {
            return false;
        }
        return true;
    }

    /**
     * index is the side bar's letter position. Positions without an entry in mIndexPositionMap are
     * ignored.
     */
    public void scrollToIndex(int index) {
        Integer position = this.mIndexPositionMap.get(Integer.valueOf(index));
        if (position != null) {
            this.mRecyclerView.scrollToPosition(position.intValue());
        }
    }

    /**
     * Orders by lowercase pinyin, with empty pinyin last: "Bo", "", "an" become "an", "Bo", "".
     * Then it rebuilds the side-bar index for the new order.
     */
    private void sortMemberList() {
        Collections.sort(this.mMemberList, new Comparator<GroupMember>() {
            public int compare(GroupMember groupMember, GroupMember groupMember2) {
                if (TextUtils.isEmpty(groupMember.getPinyin()) && TextUtils.isEmpty(groupMember2.getPinyin())) {
                    return 0;
                }
                if (TextUtils.isEmpty(groupMember.getPinyin()) && !TextUtils.isEmpty(groupMember2.getPinyin())) {
                    return 1;
                }
                // The first pinyin is non-empty at this point, so this holds only when both are
                // non-empty. A non-empty first against an empty second returns -1 below.
                if (TextUtils.isEmpty(groupMember.getPinyin()) || !TextUtils.isEmpty(groupMember2.getPinyin())) {
                    return groupMember.getPinyin().toLowerCase().compareTo(groupMember2.getPinyin().toLowerCase());
                }
                return -1;
            }
        });
        collectIndexPosition(0);
    }

    /**
     * Scans mMemberList from position i, adding a side-bar letter wherever getPinyinIndex changes
     * and recording the row where each run starts. For example, pinyins "an", "bo", "bu", "" give
     * letters A, B, # and the map {0→0, 1→1, 2→3}.
     */
    private void collectIndexPosition(int i) {
        this.mIndexList.clear();
        this.mIndexPositionMap.clear();
        String lastPinyinIndex = null;
        while (i < this.mMemberList.size()) {
            String pinyinIndex = getPinyinIndex(this.mMemberList.get(i).getPinyin());
            if (lastPinyinIndex == null || !lastPinyinIndex.equals(pinyinIndex)) {
                if (pinyinIndex.length() > 1) {
                    this.mIndexList.add("#");
                } else {
                    this.mIndexList.add(pinyinIndex);
                }
                this.mIndexPositionMap.put(Integer.valueOf(this.mIndexList.size() - 1), Integer.valueOf(i));
                lastPinyinIndex = pinyinIndex;
            }
            i++;
        }
        this.mSlideBar.setCharLetters(this.mIndexList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_number_edit_layout;
    }

    /**
     * Returns the uppercase first letter of the pinyin if it is A–Z, else "#". So "zhang" gives
     * "Z", and "1abc", empty or null give "#".
     */
    public static String getPinyinIndex(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        }
        if (pinyin.length() > 0) {
            pinyin = pinyin.substring(0, 1).toUpperCase();
        }
        if (pinyin.matches("[A-Z]")) {
            return pinyin;
        }
        return "#";
    }

    /**
     * Sticky section headers take their text from getPinyinIndex of the member in mMemberList at
     * each position, the same letter rule the side bar uses.
     */
    private RecyclerView.ItemDecoration buildIndexDecoration() {
        return StickyDecoration.Builder.init(new GroupListener() {
            @Override
            public String getGroupName(int position) {
                return EditGroupNumberFragment.getPinyinIndex(EditGroupNumberFragment.this.mMemberList.get(position).getPinyin());
            }
        }).setGroupBackground(ContextCompat.getColor(getContext(), R.color.et_common_section_bg)).setTextSideMargin(LQREmotionKit.dip2px(10.0f)).setGroupTextColor(Color.parseColor("#888888")).setGroupTextSize(DensityUtils.sp2px(12.0f)).setGroupHeight(LQREmotionKit.dip2px(28.0f)).build();
    }

    /**
     * Called by the adapter when a row is checked in attention mode. It queues the member for
     * adding, cancels any queued removal, and sets the counter to queued adds plus existing
     * attentions.
     */
    @Override
    public void addAttentionUser(GroupMember groupMember) {
        String cid = groupMember.getCid();
        String key = cid + "_" + groupMember.getUid();
        if (!this.add_attentions.containsKey(key)) {
            this.add_attentions.put(key, groupMember);
        }
        if (this.del_attentions.containsKey(key)) {
            this.del_attentions.remove(key);
        }
        setRight1Text(this.add_attentions.size() + this.attentionUsers.size());
    }

    /**
     * Queues the member for removal and cancels a queued add. It also drops the member from
     * attentionUsers by cid and uid, so the count falls. For example, with attentions {A,B},
     * unchecking A leaves attentionUsers {B} and del {A}, count 1. Checking A again moves it to
     * add_attentions, count 2.
     */
    @Override
    public void delAttentionUser(GroupMember groupMember) {
        String cid = groupMember.getCid();
        String key = cid + "_" + groupMember.getUid();
        if (this.add_attentions.containsKey(key)) {
            this.add_attentions.remove(key);
        }
        if (!this.attentionUsers.isEmpty()) {
            Iterator<SimpleUser> it = this.attentionUsers.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                SimpleUser next = it.next();
                if (Objects.equals(next.getCid(), groupMember.getCid()) && Objects.equals(next.getUid(), groupMember.getUid())) {
                    it.remove();
                    break;
                }
            }
        }
        if (!this.del_attentions.containsKey(key)) {
            this.del_attentions.put(key, groupMember);
        }
        setRight1Text(this.add_attentions.size() + this.attentionUsers.size());
    }

    /**
     * Resets the cached group ID and type, so a later instance uses its arguments unless they are
     * stored again. It also stops notices and cancels an unfinished initial load.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_ID", 0L);
        AppCacheUtils.putLong("KEY_EDIT_GROUP_MEMBER_TYPE", 0L);
        if (this.mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(this.mNoticeHandler);
        }
        if (this.mLoadDisposable != null) {
            this.mLoadDisposable.dispose();
        }
    }

    /**
     * Refresh after a server notice; an empty result changes nothing. If the logged-in user is no
     * longer host or admin, finish is called, and the update below still runs. The list is then
     * refiltered and resorted, and admin checks are reapplied in place on the existing adapter.
     */
    private void getGroupMemberList() {
        if (this.chatTarget != null) {
            WeaverIMClient.getInstance().getGroupMemberList(this.chatTarget.getGroupId(), this.chatTarget.getGroupType()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PageListResult<GroupMember>>() {
                @Override
                public void accept(PageListResult<GroupMember> pageListResult) throws Exception {
                    if (pageListResult.dataList.isEmpty()) {
                        return;
                    }
                    Iterator<GroupMember> it = pageListResult.dataList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        GroupMember next = it.next();
                        if (next.isLoginUser()) {
                            if (!GroupMemberRoleHelper.isGroupHostOrAdmin(next.getRoleType())) {
                                EditGroupNumberFragment.this.finish();
                            }
                            break;
                        }
                    }
                    EditGroupNumberFragment.this.mMemberList.clear();
                    EditGroupNumberFragment.this.mMemberList.addAll(pageListResult.dataList);
                    EditGroupNumberFragment.this.operateMemberList();
                    EditGroupNumberFragment.this.sortMemberList();
                    EditGroupNumberFragment.this.updateAdmin();
                    EditGroupNumberFragment.this.mAdapter.notifyDataSetChanged();
                }
            }, Throwable::printStackTrace);
        }
    }

    /**
     * Applies per-mode check rules to the tapped row. In delete mode, a host may check anyone
     * listed, an admin anyone except other admins, and anyone else only plain members. Transfer
     * passes the uid to checkItemGroupTransfer. Admin mode refuses the host, passes
     * select_admin_max to checkItem and refreshes the counter. Attention mode refuses a new check
     * at 5.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        boolean notChecked;
        GroupMember groupMember = this.mAdapter.getItem(position);
        if (groupMember == null) {
            return;
        }
        if (editType == type_delete) {
            if (GroupMemberRoleHelper.isGroupHost(this.mMyRoleType)) {
                this.mAdapter.checkItem(groupMember, position);
            } else if (GroupMemberRoleHelper.isGroupAdmin(this.mMyRoleType)) {
                if (GroupMemberRoleHelper.isGroupAdmin(groupMember.getRoleType())) {
                    return;
                }
                this.mAdapter.checkItem(groupMember, position);
            } else if (GroupMemberRoleHelper.isGroupHostOrAdmin(groupMember.getRoleType())) {
                return;
            } else {
                this.mAdapter.checkItem(groupMember, position);
            }
        } else if (editType == type_group_transfer) {
            this.mAdapter.checkItemGroupTransfer(groupMember.getUid());
        } else if (editType != type_select_admin) {
            if (editType != type_member_attention) {
                return;
            }
            String uid = groupMember.getUid();
            // A uid missing from the check map counts as unchecked, so tapping it would check it.
            // For example, 3 existing attentions and 2 queued adds make 5, so a further check is
            // refused with a toast, while unchecking still goes through.
            if (this.mAdapter.getCheckMap().get(uid) != null) {
                notChecked = !this.mAdapter.getCheckMap().get(uid).booleanValue();
            } else {
                notChecked = true;
            }
            if (notChecked && this.add_attentions.size() + this.attentionUsers.size() >= 5) {
                AppToast.toastShort(String.format(LanguageUtil.getTextFromId("153506", "特别关注的群成员不能超过%d个人"), 5));
                return;
            }
            this.mAdapter.checkItem(groupMember, position);
        } else if (GroupMemberRoleHelper.isGroupHost(groupMember.getRoleType())) {
            return;
        } else {
            this.mAdapter.checkItem(groupMember.getUid(), select_admin_max);
            setRight1Text(this.mAdapter.getCheckedItems(this.mOriginList, null).size());
        }
    }
}
