/*
 * Presents an advanced search form for group chats and writes each choice into a
 * SearchAdvanceParam, mirroring it into boolean flags, a display-name map and a tag list on a
 * linked SearchDetailFragment. newInstance puts the parameter in the arguments and links the
 * detail fragment. onViewCreated then loads the parameter and fills the rows from it, so the
 * detail fragment must be set before the view is created. Tapping a row opens a user selector, a
 * date picker, a type picker or a web page for tags, and each selection handler updates both the
 * parameter and the matching detail-fragment flag. The search button returns the parameter as an
 * activity or fragment result and closes the screen; reset builds a fresh parameter that keeps
 * only the keyword.
 */
package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.PickerView.OptionsViewListener;
import com.zalmevel.app.businesskit.util.PickerView.PickMode;
import com.zalmevel.app.businesskit.util.PickerView.PickerViewUtil;
import com.zalmevel.app.businesskit.util.PickerView.TimeViewListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.SelectGroupTag;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.OpertaionDate;
import com.zalmevel.app.imlib.sdk.param.SearchAdvanceParam;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Holds one working SearchAdvanceParam for its lifetime, replaced only by reset and released in
 * onDestroy. detailFragment is not stored in the arguments, so it exists only when set through
 * newInstance or setSearchDetailFragment.
 */
public class SearchAttributeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The same key names the arguments entry, the result Intent extra and the result Bundle entry,
     * so the caller and this fragment read the parameter under one name.
     */
    public static final String SEARCH_ADVANCE_OPTIONS = "search_advance_options";
    /**
     * Value views for the owner, manager, creation-range and group-type rows. showDataTime
     * compares the two date views by reference to decide which bound a pick edits.
     */
    private TextView tv_admin_name, tv_manager_name, tv_data_start, tv_data_end, tv_group_type;
    private TextView tv_member_name, tv_flag_name, tv_create_name;  //选择的群成员姓名，选择群标签的名称
    /**
     * tv_middle is assigned only inside the type picker's customLayout, where it shows the item
     * the wheel is resting on. tv_req_sea is the search button and tv_reset the reset button.
     */
    private TextView tv_middle, tv_req_sea, tv_reset;
    private TextView tv_active_data_start, tv_active_data_end;      //活动时间选择的开始与结束

    /**
     * Kept in a field so the cancel, finish and clear buttons built in customLayout can act on the
     * picker that is currently showing.
     */
    private TimePickerView timePickerView;
    /**
     * Kept in a field so the custom finish button can call returnData and dismiss on the open
     * options picker.
     */
    private OptionsPickerView<String> pickerView;

    /**
     * ll_small_sure toggles precise search through onClick; the other rows get their click
     * handlers in initView.
     */
    private LinearLayout ll_small_sure, ll_group_admin, ll_group_manager, ll_group_member, ll_create_user, ll_group_type, ll_group_flag;
    /**
     * Set from cond.precise in initView and cleared by reset; after that it changes only through
     * PreciseSearchCheck, because it is made non-clickable.
     */
    private CustomCheckBox et_checkbox;

    /**
     * Receives the per-condition *_2 flags, the req_users display names keyed by SelectAddType,
     * and the selected tag objects. initView reads it directly, so it must be set before
     * onViewCreated runs.
     */
    private SearchDetailFragment detailFragment;
    /**
     * The working search condition. Every handler edits its cond in place, and setResultOk hands
     * back this same reference.
     */
    private SearchAdvanceParam advanceParam;
    /**
     * The view passed to onViewCreated, kept so initView can look up child views.
     */
    private View rootView;

    /**
     * The parameter travels in the arguments Bundle, while the detail fragment is set directly on
     * the instance. Both must be present before the fragment's view is created.
     */
    public static SearchAttributeFragment newInstance(SearchAdvanceParam options, SearchDetailFragment detailFragment) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SEARCH_ADVANCE_OPTIONS, options);

        SearchAttributeFragment fragment = new SearchAttributeFragment();
        fragment.setArguments(bundle);
        fragment.setSearchDetailFragment(detailFragment);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_attri_layout;
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // initAdvanceParams must run before initView, because initView reads advanceParam.cond to
        // fill every row.
        rootView=v;
        initAdvanceParams();
        initView();
    }

    private void initAdvanceParams() {
        // If no parameter was passed, a default SearchAdvanceParam is created, so advanceParam is
        // never null while the view is in use.
        advanceParam = getArguments().getParcelable(SEARCH_ADVANCE_OPTIONS);
        if (advanceParam == null) {
            advanceParam = new SearchAdvanceParam();
        }
    }

    private void initView() {
        tv_reset = rootView.findViewById(R.id.tv_reset);
        tv_req_sea = rootView.findViewById(R.id.tv_req_sea);
        ll_group_admin = rootView.findViewById(R.id.ll_group_admin);
        ll_group_manager = rootView.findViewById(R.id.ll_group_manager);
        ll_group_member = rootView.findViewById(R.id.ll_group_member);
        ll_create_user = rootView.findViewById(R.id.ll_create_user);
        ll_group_type = rootView.findViewById(R.id.ll_group_type);
        tv_req_sea.setTextColor(themeUtils.getColorPrimary());
        ll_group_flag = rootView.findViewById(R.id.ll_group_flag);
        ll_small_sure = rootView.findViewById(R.id.ll_small_sure);
        View llDataStart = rootView.findViewById(R.id.ll_create_start);     //创建时间--开始
        View llDataEnd = rootView.findViewById(R.id.ll_create_end);       //创建时间--结束
        View llActiveDateStart = rootView.findViewById(R.id.ll_active_start);       //活动时间--开始
        View llActxiveDateEnd = rootView.findViewById(R.id.ll_active_end);       //活动时间--结束


        // The four user rows share startSelectUserMethod. The SelectAddType argument decides which
        // cond list, which value view and which detail flag it edits.
        RxBindingUtils.setViewClicks(ll_group_admin, o -> {
            startSelectUserMethod(SelectAddType.add_admin);
        });
        RxBindingUtils.setViewClicks(ll_group_manager, o -> {
            startSelectUserMethod(SelectAddType.add_manager);
        });
        RxBindingUtils.setViewClicks(ll_group_member, o -> {
            startSelectUserMethod(SelectAddType.add_member);
        });
        RxBindingUtils.setViewClicks(ll_create_user, o -> {
            startSelectUserMethod(SelectAddType.add_creater);
        });
        RxBindingUtils.setViewClicks(ll_group_type, o -> {
            showGroupTypeOptions();
        });
        RxBindingUtils.setViewClicks(tv_reset, o -> {
            resetSearchOptions();
        });
        RxBindingUtils.setViewClicks(ll_group_flag, o -> {
            openFlagSelectView();
        });
        // Each date row passes its own value view. showDataTime compares that reference to choose
        // between the create and active ranges and between begin and end.
        RxBindingUtils.setViewClicks(llDataStart, o -> {
            showDataTime(tv_data_start);
        });
        RxBindingUtils.setViewClicks(llDataEnd, o -> {
            showDataTime(tv_data_end);
        });
        RxBindingUtils.setViewClicks(llActiveDateStart, o -> {
            showDataTime(tv_active_data_start);
        });
        RxBindingUtils.setViewClicks(llActxiveDateEnd, o -> {
            showDataTime(tv_active_data_end);
        });

        // The precise toggle and the search button go through onClick instead of the RxBinding
        // helper used for the other rows.
        ll_small_sure.setOnClickListener(this);
        tv_req_sea.setOnClickListener(this);

        tv_flag_name = rootView.findViewById(R.id.tv_flag_name);
        tv_member_name = rootView.findViewById(R.id.tv_member_name);
        TextView tvNameTip = rootView.findViewById(R.id.tv_member_tip);
        tv_create_name = rootView.findViewById(R.id.tv_create_name);
        TextView tvFlagTip = rootView.findViewById(R.id.tv_flag_tip);
        TextView tvTimeTip = rootView.findViewById(R.id.tv_start_name);

        tvNameTip.setText(LanguageUtil.INSTANCE.getTextFromId("41558", "群成员"));
        tvFlagTip.setText(LanguageUtil.INSTANCE.getTextFromId("87781", "群标签"));
        tvTimeTip.setText(LanguageUtil.INSTANCE.getTextFromId("57294", "创建时间"));
        getTopBar().setTitle(LanguageUtil.INSTANCE.getTextFromId("100852", "群聊搜索"));

        ((TextView) rootView.findViewById(R.id.tv_group_type_tip)).setText(LanguageUtil.INSTANCE.getTextFromId("101772", "群聊类型"));
        TextView tvAdminTip = rootView.findViewById(R.id.tv_admin_name_tip);
        TextView tvCreateTip = rootView.findViewById(R.id.tv_create_tip);
        TextView tvManagerTip = rootView.findViewById(R.id.tv_manager_tip);
        tvAdminTip.setText(LanguageUtil.INSTANCE.getTextFromId("57301", "群主"));
        tvCreateTip.setText(LanguageUtil.INSTANCE.getTextFromId("57293", "创建人"));
        tvManagerTip.setText(LanguageUtil.INSTANCE.getTextFromId("84015", "群管理员"));


        et_checkbox = rootView.findViewById(R.id.et_checkbox);
        et_checkbox.setCheckedColor(themeUtils.getColorPrimary());
        // Because the box ignores taps, touches reach the surrounding ll_small_sure row, and
        // PreciseSearchCheck is the single place where the state flips.
        et_checkbox.setClickable(false);


        tv_admin_name = rootView.findViewById(R.id.tv_admin_name);
        tv_manager_name = rootView.findViewById(R.id.tv_manager_name);
        tv_group_type = rootView.findViewById(R.id.tv_group_type_name);
        tv_data_end = rootView.findViewById(R.id.tv_data_end);
        tv_data_start = rootView.findViewById(R.id.tv_data_start);

        TextView tvQDetail = rootView.findViewById(R.id.tv_detail_search);
        TextView tvQDetailTip = rootView.findViewById(R.id.tv_detail_search_tip);
        TextView tv_act_th = rootView.findViewById(R.id.tv_active_name);      //活动时间
        tv_active_data_start = rootView.findViewById(R.id.tv_active_data_start);    //活动时间--开始
        tv_active_data_end = rootView.findViewById(R.id.tv_active_data_end);        //活动时间--结束

        tv_group_type.setHint(LanguageUtil.INSTANCE.getTextFromId("53501", "请选择"));
        tv_flag_name.setHint(LanguageUtil.INSTANCE.getTextFromId("53501", "请选择"));
        tv_member_name.setHint(LanguageUtil.INSTANCE.getTextFromId("53501", "请选择"));
        tv_admin_name.setHint(LanguageUtil.INSTANCE.getTextFromId("53501", "请选择"));
        tv_create_name.setHint(LanguageUtil.INSTANCE.getTextFromId("53501", "请选择"));
        tv_manager_name.setHint(LanguageUtil.INSTANCE.getTextFromId("53501", "请选择"));
        tv_data_start.setHint(LanguageUtil.INSTANCE.getTextFromId("57331", "开始日期"));
        tv_data_end.setHint(LanguageUtil.INSTANCE.getTextFromId("57332", "结束日期"));
        tvQDetail.setText(LanguageUtil.INSTANCE.getTextFromId("101773", "精确搜索"));
        tvQDetailTip.setText("(" + LanguageUtil.INSTANCE.getTextFromId("101774", "仅搜索群成员为所选成员及自己的群组") + ")");
        tv_reset.setText(LanguageUtil.INSTANCE.getTextFromId("71173", "重置"));
        tv_req_sea.setText(LanguageUtil.INSTANCE.getTextFromId("52352", "搜索"));
        tv_act_th.setText(LanguageUtil.INSTANCE.getTextFromId("204865", "活跃时间"));
        tv_active_data_start.setHint(LanguageUtil.INSTANCE.getTextFromId("57331", "开始日期"));
        tv_active_data_end.setHint(LanguageUtil.INSTANCE.getTextFromId("57332", "结束日期"));
        // fromValue maps any unknown value to ALL. For example, a stored type of 9 becomes 0 and
        // is written back, so cond.type always ends up in 0..5. type_2 is set true even for ALL.
        SearchGroupType groupType = SearchGroupType.fromValue(advanceParam.cond.type);
        advanceParam.cond.type = groupType.getValue();
        detailFragment.type_2 = true;
        tv_group_type.setText(groupType.getName());
        // Only the value 1 checks the box; 0 or any other value leaves it unchecked.
        if (advanceParam.cond.precise == 1) {
            et_checkbox.setChecked(true);
        } else {
            et_checkbox.setChecked(false);
        }

        // Stored times are seconds, so they are multiplied by 1000 for Date milliseconds; a begin
        // of 86400 becomes Date(86400000). Zero means unset, and the row then keeps its hint.
        if (advanceParam.cond.create != null && advanceParam.cond.create.getBegin() != 0) {
            Date date = new Date(advanceParam.cond.create.getBegin() * 1000);
            String time = getTime(date);
            tv_data_start.setText(time);
        }
        if (advanceParam.cond.create != null && advanceParam.cond.create.getEnd() != 0) {
            Date date = new Date(advanceParam.cond.create.getEnd() * 1000);
            String time = getTime(date);
            tv_data_end.setText(time);
        }
        if (advanceParam.cond.active != null && advanceParam.cond.active.getBegin() != 0) {
            Date date = new Date(advanceParam.cond.active.getBegin() * 1000);
            String time = getTime(date);
            tv_active_data_start.setText(time);
        }
        if (advanceParam.cond.active != null && advanceParam.cond.active.getEnd() != 0) {
            Date date = new Date(advanceParam.cond.active.getEnd() * 1000);
            String time = getTime(date);
            tv_active_data_end.setText(time);
        }

        // Label strings are joined with commas for display, so ["A","B"] shows as "A,B".
        if (advanceParam.cond.labels != null && !advanceParam.cond.labels.isEmpty()) {
            String names = StringUtils.join(advanceParam.cond.labels, ",");
            tv_flag_name.setText(names);
        }
        String sb;
        // Display names come from req_users, which was filled by an earlier user selection, not
        // from the User objects. If the map has no entry for the type, the row receives a null
        // text.
        if (advanceParam.cond.members != null && !advanceParam.cond.members.isEmpty()) {
            sb = detailFragment.req_users.get(SelectAddType.add_member);
            tv_member_name.setText(sb);
        }
        if (advanceParam.cond.creators != null && !advanceParam.cond.creators.isEmpty()) {
            sb = detailFragment.req_users.get(SelectAddType.add_creater);
            tv_create_name.setText(sb);
        }
        if (advanceParam.cond.managers != null && !advanceParam.cond.managers.isEmpty()) {
            sb = detailFragment.req_users.get(SelectAddType.add_manager);
            tv_manager_name.setText(sb);
        }
        if (advanceParam.cond.owners != null && !advanceParam.cond.owners.isEmpty()) {
            sb = detailFragment.req_users.get(SelectAddType.add_admin);
            tv_admin_name.setText(sb);
        }

    }

    @Override
    public void onClick(View v) {
        // Routes the precise-search row and the search button, the two views registered with this
        // listener.
        if (v == ll_small_sure) {
            PreciseSearchCheck();
        } else if (v == tv_req_sea) {
            // The result is set before finish so it is already in place when the screen closes.
            setResultOk();
            finish();
        }
    }

    @Override
    public void setResultOk() {
        // Precise search with no members is downgraded. For example, precise 1 with a null or
        // empty members list is returned as 0, and precise_2 becomes false.
        if (advanceParam.cond.precise == 1) {
            if (advanceParam.cond.members == null) {
                advanceParam.cond.precise = 0;
                detailFragment.precise_2 = false;
            } else if (advanceParam.cond.members != null) {
                if (advanceParam.cond.members.isEmpty()) {
                    advanceParam.cond.precise = 0;
                    detailFragment.precise_2 = false;
                }
            }
        }

        // In activity mode the parameter goes back as an Intent extra through setResult. Otherwise
        // it is put in a Bundle and delivered through AppFragmentInterfaceManager. Both use the
        // same key and object.
        Intent intent = new Intent();
        intent.putExtra(SEARCH_ADVANCE_OPTIONS, advanceParam);
        if (mIsActivityMode) {
            mActivity.setResult(Activity.RESULT_OK, intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(SEARCH_ADVANCE_OPTIONS, advanceParam);
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, bundle);
        }
    }

    private void resetSearchOptions() {
        // Clears every visible value so the hints show again; the group type is refilled with ALL
        // further down.
        tv_group_type.setText("");
        tv_flag_name.setText("");
        tv_member_name.setText("");
        tv_admin_name.setText("");
        tv_create_name.setText("");
        tv_manager_name.setText("");
        tv_data_start.setText("");
        tv_data_end.setText("");
        tv_active_data_start.setText("");
        tv_active_data_end.setText("");
        et_checkbox.setChecked(false);

        // All detail flags and cached display names are dropped so the detail fragment sees no
        // active condition.
        detailFragment.members_2 = false;
        detailFragment.creator_2 = false;
        detailFragment.manager_2 = false;
        detailFragment.owner_2 = false;
        detailFragment.create_range_2 = false;
        detailFragment.type_2 = false;
        detailFragment.active_range_2 = false;
        detailFragment.labels_2 = false;
        detailFragment.req_users.clear();

        detailFragment.selectGroupTags = null;
        // The keyword is read before the parameter is replaced. A non-empty key is copied into the
        // new parameter and key_2 is set, so reset never clears the search text.
        String key = advanceParam.cond.key;
        advanceParam = null;
        advanceParam = new SearchAdvanceParam();
        if (!TextUtils.isEmpty(key)) {
            advanceParam.cond.key = key;
            detailFragment.key_2 = true;
        }
        // Reset does not leave the type blank. It shows and stores ALL (value 0) with type_2 true,
        // the same state initView produces for an unknown type.
        tv_group_type.setText(SearchGroupType.SEARCH_GROUP_TYPE_ALL.getName());
        advanceParam.cond.type = SearchGroupType.SEARCH_GROUP_TYPE_ALL.getValue();
        detailFragment.type_2 = true;
        // Called last so the detail fragment resets against flags that are already cleared.
        detailFragment.resetSearchAdvanceOptions();
    }

    /**
     * Values 0 to 5 follow the same order as the list in showGroupTypeOptions, which stores the
     * list index as cond.type. The order and values here must stay in step with that list.
     */
    enum SearchGroupType {
        SEARCH_GROUP_TYPE_ALL(0, LanguageUtil.INSTANCE.getTextFromId("61978", "全部群聊")),
        SEARCH_GROUP_TYPE_NORMAL(1, LanguageUtil.INSTANCE.getTextFromId("101775", "普通群聊")),
        SEARCH_GROUP_TYPE_TASK(2, LanguageUtil.INSTANCE.getTextFromId("101776", "事项群聊")),
        SEARCH_GROUP_TYPE_TOPIC(3, LanguageUtil.INSTANCE.getTextFromId("101777", "话题群聊")),
        SEARCH_GROUP_TYPE_OUT(4, LanguageUtil.INSTANCE.getTextFromId("101778", "外部群聊")),
        SEARCH_GROUP_TYPE_LABEL(5, LanguageUtil.INSTANCE.getTextFromId("101779", "标签群聊"));

        private int value;
        private String name;

        SearchGroupType(int v, String n) {
            this.value = v;
            this.name = n;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Linear scan over the six constants. Any value without a match, such as -1, falls back to
         * SEARCH_GROUP_TYPE_ALL.
         */
        public static SearchGroupType fromValue(int value) {
            for (SearchGroupType type : SearchGroupType.values()) {
                if (value == type.getValue()) {
                    return type;
                }
            }
            return SEARCH_GROUP_TYPE_ALL;
        }
    }

    /**
     * Opens the shared user selector preloaded with the current picks for one role, then writes
     * the outcome back into that role's cond list, value view, detail flag and req_users entry.
     */
    private void startSelectUserMethod(SelectAddType type) {

        // Collects the uids already chosen for this role as the selector's preselection. A null or
        // empty list gives an empty preselection, and add_sender matches no branch here.
        ArrayList<String> uids = new ArrayList<>();
        if (type == SelectAddType.add_admin){
            if (advanceParam.cond.owners != null && !advanceParam.cond.owners.isEmpty()) {
                for (User user : advanceParam.cond.owners) {
                    uids.add(user.getUid());
                }
            }
        }else if (type == SelectAddType.add_manager){
            if (advanceParam.cond.managers != null && !advanceParam.cond.managers.isEmpty()) {
                for (User user : advanceParam.cond.managers) {
                    uids.add(user.getUid());
                }
            }
        }else if (type == SelectAddType.add_creater){
            if (advanceParam.cond.creators != null && !advanceParam.cond.creators.isEmpty()) {
                for (User user : advanceParam.cond.creators) {
                    uids.add(user.getUid());
                }
            }
        }else if (type == SelectAddType.add_member){
            if (advanceParam.cond.members != null && !advanceParam.cond.members.isEmpty()) {
                for (User user : advanceParam.cond.members) {
                    uids.add(user.getUid());
                }
            }
        }
        SelectUserHelper.selectUser(getActivity(), uids, null, null, null, null, null, new SelectUserHelper.SelectUserCallback() {
            @Override
            public void onSelectCallback(HashSet<User> users) {
                // A null set and an empty set are both handled by the else branch as "nothing
                // selected".
                if (users != null && !users.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    // Names are fetched asynchronously. The cond list and the flag below are set
                    // right away, before either consumer runs.
                    WeaverIMClient.Companion.getUserInfoProvider().getUserInfo(new ArrayList<>(users)).subscribe(new Consumer<List<UserInfo>>() {
                        @Override
                        public void accept(List<UserInfo> userInfos) throws Exception {
                            for (UserInfo model : userInfos) {
                                // Each name is prefixed with a comma, and replaceFirst removes the
                                // leading one, so ",A,B" becomes "A,B".
                                sb.append("," + model.getName());
                            }
                            if (type == SelectAddType.add_admin){
                                tv_admin_name.setText(sb.toString().replaceFirst(",", ""));
                            }else if (type == SelectAddType.add_manager){
                                tv_manager_name.setText(sb.toString().replaceFirst(",", ""));
                            }else if (type == SelectAddType.add_creater){
                                tv_create_name.setText(sb.toString().replaceFirst(",", ""));
                            }else if (type == SelectAddType.add_member){
                                tv_member_name.setText(sb.toString().replaceFirst(",", ""));
                            }
                            // This cached string is what initView shows for the role when the
                            // screen is reopened.
                            detailFragment.req_users.put(type, sb.toString().replaceFirst(",", ""));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // If the name lookup fails, the rows show uids instead of names.
                            // req_users is left unchanged on this path.
                            for (User user : users) {
                                sb.append("," + user.getUid());
                            }
                            if (type == SelectAddType.add_admin){
                                tv_admin_name.setText(sb.toString().replaceFirst(",", ""));
                            }else if (type == SelectAddType.add_manager){
                                tv_manager_name.setText(sb.toString().replaceFirst(",", ""));
                            }else if (type == SelectAddType.add_creater){
                                tv_create_name.setText(sb.toString().replaceFirst(",", ""));
                            }else if (type == SelectAddType.add_member){
                                tv_member_name.setText(sb.toString().replaceFirst(",", ""));
                            }
                        }
                    });
                    // The selected HashSet is copied into a new list for the role, and the role's
                    // flag is set true.
                    if (type == SelectAddType.add_admin){
                        advanceParam.cond.owners = new ArrayList<>(users);
                        detailFragment.owner_2 = true;
                    }else if (type == SelectAddType.add_manager){
                        advanceParam.cond.managers = new ArrayList<>(users);
                        detailFragment.manager_2 = true;
                    }else if (type == SelectAddType.add_creater){
                        advanceParam.cond.creators = new ArrayList<>(users);
                        detailFragment.creator_2 = true;
                    }else if (type == SelectAddType.add_member){
                        advanceParam.cond.members = new ArrayList<>(users);
                        detailFragment.members_2 = true;
                    }
                } else {
                    // An empty selection clears the row: the text is emptied, the cond list is set
                    // to an empty list rather than null, the flag is set false and the req_users
                    // entry is removed.
                    if (type == SelectAddType.add_admin){
                        tv_admin_name.setText("");
                    }else if (type == SelectAddType.add_manager){
                        tv_manager_name.setText("");
                    }else if (type == SelectAddType.add_creater){
                        tv_create_name.setText("");
                    }else if (type == SelectAddType.add_member){
                        tv_member_name.setText("");
                    }
                    if (type == SelectAddType.add_admin){
                        advanceParam.cond.owners = new ArrayList<>();
                        detailFragment.owner_2 = false;
                    }else if (type == SelectAddType.add_manager){
                        advanceParam.cond.managers = new ArrayList<>();
                        detailFragment.manager_2 = false;
                    }else if (type == SelectAddType.add_creater){
                        advanceParam.cond.creators = new ArrayList<>();
                        detailFragment.creator_2 = false;
                    }else if (type == SelectAddType.add_member){
                        advanceParam.cond.members = new ArrayList<>();
                        detailFragment.members_2 = false;
                    }
                    detailFragment.req_users.remove(type);
                }
            }
        });
    }

    /**
     * Parses a yyyy-MM-dd string in the default time zone and returns milliseconds, not seconds.
     * If parsing fails, the initial new Date() is kept, so the current time is returned.
     */
    private long getTimeStamp(String timeStr) {
        Date date = new Date();
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 显示时间选择器
     */
    private void showDataTime(TextView tv) {
        // Hides the soft keyboard first. Any exception, such as when no view has focus, is printed
        // and the picker still opens.
        try {
            // 键盘消失代码
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The picker starts on today unless a stored bound exists for the chosen field.
        Calendar selectedDate = Calendar.getInstance();
        Date pickDate = null;
        if (tv == tv_data_start) {
            // cond.create and cond.active are read without a null check. A stored 0 means unset,
            // which leaves pickDate null.
            long begin = advanceParam.cond.create.getBegin();
            if (begin != 0) {
                pickDate = new Date(begin * 1000);
            }
        } else if (tv == tv_data_end) {
            long end = advanceParam.cond.create.getEnd();
            if (end != 0) {
                pickDate = new Date(end * 1000);
            }
        } else if (tv == tv_active_data_start) {
            long begin = advanceParam.cond.active.getBegin();
            if (begin != 0) {
                pickDate = new Date(begin * 1000);
            }
        } else if (tv == tv_active_data_end) {
            long end = advanceParam.cond.active.getEnd();
            if (end != 0) {
                pickDate = new Date(end * 1000);
            }
        }
        if (pickDate != null) {
            // The patterns end in a space, which Double.parseDouble ignores, so "05 " gives 5.0
            // and then 5. The month is reduced by 1 because Calendar months start at 0.
            int year = (int) Double.parseDouble(new SimpleDateFormat("yyyy ").format(pickDate));
            int month = (int) Double.parseDouble(new SimpleDateFormat("MM ").format(pickDate));
            int day = (int) Double.parseDouble(new SimpleDateFormat("dd ").format(pickDate));
            selectedDate.set(year, month - 1, day);
        }

        timePickerView = PickerViewUtil.showTimePickerView(
                PickMode.Date, -1, selectedDate, new TimeViewListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tv.setText(getTime(date));
                if (tv == tv_data_start) {
                    // Integer division turns milliseconds into whole seconds, matching the unit
                    // initView multiplies back by 1000.
                    advanceParam.cond.create.setBegin(date.getTime() / 1000);
                    setCreateRangeBool();
                } else if (tv == tv_data_end) {
                    // 86399 is 24*3600-1. When the picked Date is a day's start x, the end becomes
                    // x+86399, the last second of that day, and formatting it again still gives
                    // the same date.
                    advanceParam.cond.create.setEnd(date.getTime() / 1000 + 86399);
                    setCreateRangeBool();
                } else if (tv == tv_active_data_start) {
                    advanceParam.cond.active.setBegin(date.getTime() / 1000);
                    setActiveRangeBool();
                } else if (tv == tv_active_data_end) {
                    advanceParam.cond.active.setEnd(date.getTime() / 1000 + 86399);
                    setActiveRangeBool();
                }
            }

            @Override
            public void onTimeSelectChanged(Date date) {

            }

            @Override
            public void onDismiss(BasePickerView pickerView) {

            }

            @Override
            public void customLayout(View v) {
                // Cancel only closes the picker; no value is changed.
                TextView tvCancel = v.findViewById(R.id.tv_cancel);
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePickerView.dismiss();
                    }
                });
                TextView tvFinish = v.findViewById(R.id.tv_finish);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData is called before dismiss so the wheel's current value is
                        // delivered before the picker closes.
                        timePickerView.returnData();
                        timePickerView.dismiss();
                    }
                });
                TextView tvTime = v.findViewById(R.id.tv_clear);
                tvTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing writes 0, the unset marker that initView, showDataTime and the
                        // range flag methods all check.
                        tv.setText("");
                        if (tv == tv_data_start) {
                            advanceParam.cond.create.setBegin(0);
                            setCreateRangeBool();
                        } else if (tv == tv_data_end) {
                            advanceParam.cond.create.setEnd(0);
                            setCreateRangeBool();
                        } else if (tv == tv_active_data_start) {
                            advanceParam.cond.active.setBegin(0);
                            setActiveRangeBool();
                        } else if (tv == tv_active_data_end) {
                            advanceParam.cond.active.setEnd(0);
                            setActiveRangeBool();
                        }
                        timePickerView.dismiss();
                    }
                });
            }
        });


    }

    /**
     * create_range_2 is true when either bound is above 0. Begin 0 with end 172799 gives true;
     * both 0 gives false. If an exception occurs, such as cond.create being null, it is printed
     * and the flag keeps its old value.
     */
    private void setCreateRangeBool() {
        try {
            OpertaionDate create = advanceParam.cond.create;
            if (create.getBegin() > 0 || create.getEnd() > 0) {
                detailFragment.create_range_2 = true;
            } else {
                detailFragment.create_range_2 = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule for the activity range: active_range_2 is true when either active bound is above
     * 0, and an exception leaves the flag as it was.
     */
    private void setActiveRangeBool() {
        try {
            OpertaionDate active = advanceParam.cond.active;
            if (active.getBegin() > 0 || active.getEnd() > 0) {
                detailFragment.active_range_2 = true;
            } else {
                detailFragment.active_range_2 = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a date as yyyy-MM-dd in the default time zone. A new formatter is created on each
     * call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 选择群聊类型
     */
    private void showGroupTypeOptions() {

        // The entries must keep the order of SearchGroupType, because the selected index is stored
        // directly as cond.type.
        final List<String> data = new ArrayList<>();
        data.add(LanguageUtil.INSTANCE.getTextFromId("61978", "全部群聊"));
        data.add(LanguageUtil.INSTANCE.getTextFromId("101775", "普通群聊"));
        data.add(LanguageUtil.INSTANCE.getTextFromId("101776", "事项群聊"));
        data.add(LanguageUtil.INSTANCE.getTextFromId("101777", "话题群聊"));
        data.add(LanguageUtil.INSTANCE.getTextFromId("101778", "外部群聊"));
        data.add(LanguageUtil.INSTANCE.getTextFromId("101779", "标签群聊"));

        // The current row text is passed as the initial selection, so the wheel opens on the type
        // already chosen.
        pickerView = PickerViewUtil.showOptionsView(data, tv_group_type.getText().toString(), new OptionsViewListener() {
            @Override
            public void onOptionsSelect(String options) {
                tv_group_type.setText(options);
                // The index is found by matching text. Choosing the third entry stores 2, which
                // fromValue reads as TASK. If no text matches, cond.type is unchanged; if two
                // texts are equal, the first one wins.
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).equals(tv_group_type.getText().toString())) {
                        advanceParam.cond.type = i;
                        detailFragment.type_2 = true;
                        break;
                    }
                }
            }

            @Override
            public void onOptionsSelectChanged(String scollText) {
                // Updates the header label live as the wheel scrolls.
                tv_middle.setText(scollText);
            }

            @Override
            public void onDismiss(BasePickerView pickerView) {
            }

            @Override
            public void customLayout(View v) {
                TextView tvSubmit = v.findViewById(R.id.tv_finish);
                tvSubmit.setText(LanguageUtil.INSTANCE.getTextFromId("40060", "确定"));
                tvSubmit.setTextColor(ThemeUtils.INSTANCE.getColorPrimary(getActivity()));
                TextView tvCancel = v.findViewById(R.id.tev_cancel);
                tvCancel.setText(LanguageUtil.INSTANCE.getTextFromId("40290", "取消"));
                tvCancel.setTextColor(ThemeUtils.INSTANCE.getColorPrimary(getActivity()));
                // tv_middle is rebound each time a picker is built. It starts on the current type
                // text, or on the 请选择 hint when the row is empty.
                tv_middle=v.findViewById(R.id.tev_picked_time);
                String pre = LanguageUtil.INSTANCE.getTextFromId("53501", "请选择");
                if (tv_group_type.getText()!=null&&!TextUtils.isEmpty(tv_group_type.getText().toString())) {
                    pre=tv_group_type.getText().toString();
                }
                tv_middle.setText(pre);

                // Only the finish button gets a listener here; it delivers the wheel value before
                // closing.
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });

            }
        });

    }

    /**
     * 打开浮窗，进行群标签选择
     */
    private void openFlagSelectView() {
        // selectedIds is appended only when the label row shows text and the detail fragment holds
        // tags. Tag ids 7 and 9 give "?selectedIds=7,9", so the web page opens with them
        // preselected.
        String url = NewAPIConst.openSelectGroupTagUrl;
        if (tv_flag_name.getText() != null && !TextUtils.isEmpty(tv_flag_name.getText().toString())) {
            //若已存在标签，则获取元素ID保存，使H5页面进行选择初始化
            if (detailFragment.selectGroupTags != null && !detailFragment.selectGroupTags.isEmpty()) {
                StringBuilder showSbIds = new StringBuilder();
                for (SelectGroupTag group : detailFragment.selectGroupTags) {
                    showSbIds.append("," + group.id);
                }
                String s=showSbIds.toString().replaceFirst(",", "");
                url = url + "?selectedIds=" + s;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The web page reports back through this callback, and a null result leaves every label
        // state untouched.
        AppLandModeManager.getInstance().startWebViewFragmentForResult(getActivity(), bundle, new AppFragmentInterfaceManager.IFragmentInterface() {
            @Override
            public void onFragmentResult(Bundle result) {
                if (result == null) {
                    return;
                }
                ArrayList<SelectGroupTag> selectTags = result.getParcelableArrayList("select_tags");
                // Only a result with a tag list replaces the labels; without one the label
                // condition, the label text and selectGroupTags stay as they were.
                if (selectTags != null) {
                    // cond.labels is emptied and refilled with each tag's content in the returned
                    // order. selectGroupTags is replaced so the next open preselects these tags.
                    // An empty list gives empty names, so labels_2 becomes false.
                    advanceParam.cond.labels.clear();
                    detailFragment.selectGroupTags = selectTags;
                    StringBuilder showSb = new StringBuilder();
                    for (SelectGroupTag tag : detailFragment.selectGroupTags) {
                        showSb.append("," + tag.content);
                        advanceParam.cond.labels.add(tag.content);
                    }
                    String names = showSb.toString().replaceFirst(",", "");
                    tv_flag_name.setText(names);
                    if (TextUtils.isEmpty(names)) {
                        detailFragment.labels_2 = false;
                    } else {
                        detailFragment.labels_2 = true;
                    }
                }
            }
        });
    }

    /**
     * 精确搜索开关
     */
    private void PreciseSearchCheck() {
        // Flips the box to the opposite state. The value it shows afterwards drives the two fields
        // below.
        et_checkbox.setChecked(et_checkbox.isChecked() ? false : true, true);
        // BooleanUtils.toInteger maps true to 1 and false to 0, matching the precise == 1 checks
        // in initView and setResultOk.
        advanceParam.cond.precise = BooleanUtils.toInteger(et_checkbox.isChecked());
        detailFragment.precise_2 = et_checkbox.isChecked();
    }

    @Override
    public void onDestroy() {
        // Releases the working parameter along with the fragment.
        super.onDestroy();
        advanceParam = null;
    }

    /**
     * Must be called before the view is created, because initView and every selection handler
     * write into this fragment.
     */
    public void setSearchDetailFragment(SearchDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    /**
     * 用于选择群成员,群主的方式
     */
    public enum SelectAddType{
        /**
         * Keys of req_users and selectors for the cond list that startSelectUserMethod edits.
         * add_sender matches none of its branches.
         */
        add_admin,
        add_member,
        add_creater,
        add_manager,
        add_sender
    }

    /**
     * Each constant is one distinct bit, from 1 (1 << 0) to 512 (1 << 9), so they can be combined
     * with OR; TYPE | KEY gives 3.
     */
    public enum SearchOptionTypes {
        SEARCH_GROUP_COND_TYPE(1 << 0),
        SEARCH_GROUP_COND_KEY(1 << 1),
        SEARCH_GROUP_COND_LABELS(1 << 2),
        SEARCH_GROUP_COND_MEMBERS(1 << 3),
        SEARCH_GROUP_COND_PRECISE(1 << 4),
        SEARCH_GROUP_COND_OWNER(1 << 5),
        SEARCH_GROUP_COND_CREATOR(1 << 6),
        SEARCH_GROUP_COND_MANAGER(1 << 7),
        SEARCH_GROUP_COND_CREATE_RANGE(1 << 8),
        SEARCH_GROUP_COND_ACTIVE_RANGE(1 << 9);

        private int value;

        SearchOptionTypes(int v) {
            this.value = v;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Single-bit masks from 1 to 64. fromValue matches only exact values, so a combined mask such
     * as 3 returns MASK_GROUP_MARK_DEFAULT.
     */
    public enum GroupMaskType {
        MASK_GROUP_MARK_ALL(1 << 0),
        MASK_GROUP_MARK_DPT(1 << 1),
        MASK_GROUP_MARK_OUT(1 << 2),
        MASK_GROUP_MARK_ITEM(1 << 3),
        MASK_GROUP_MARK_TOPIC(1 << 4),
        MASK_GROUP_MARK_LABLE(1 << 5),
        MASK_GROUP_MARK_DEFAULT(1 << 6);

        private int mask;

        GroupMaskType(int mask) {
            this.mask = mask;
        }

        public int getMask() {
            return this.mask;
        }

        public static GroupMaskType fromValue(int mask) {
            for (GroupMaskType type: GroupMaskType.values()) {
                if (mask == type.getMask()) {
                    return type;
                }
            }
            return MASK_GROUP_MARK_DEFAULT;
        }
    }
}
