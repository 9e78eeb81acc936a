/*
 * Shows a one-column list of entity-type filter options for one system-message group and passes
 * the chosen read status, handle status and entity type to the parent fragment when that parent is
 * an ISysMsgListHost. initFragment reads the group id and gType from the URI, then asks
 * WeaverIMClient for the group's types. The callback fills conditionList and broadcasts
 * ACTION_SYS_TYPE_READY. The conditions array, indexed by condition type, is the shared state:
 * item taps, the clear button, doFilter and the refresh broadcast all write it.
 * refreshFilterByConditions then syncs the selected flags, and the OK button reports the values to
 * the host.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.SysMsgTypeListAdapter;
import com.zalmevel.app.imkit.adapter.SysMsgTypeListAdapter.ConditionListItem;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.listener.ISysMsgListHost;
import com.zalmevel.app.imkit.model.SystemMessageFilterParam;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SysMessageFilterFragment extends UriFragment implements BaseQuickAdapter.OnItemClickListener {

    // 第几位，表示read status, 这里value代表所选id
    public static final int TYPE_READ_STATUS = 0;
    // 第几位，表示handle status, 这里value代表所选id
    public static final int TYPE_HANDLE_STATUS = 1;
    // 第几位，表示entity type, 这里value代表所选id
    public static final int TYPE_ENTITY = 2;

    /**
     * List index to mark selected on clear, one slot per condition type; -1 matches no index, so
     * nothing in that type gets selected. Only slot 2 is ever changed, by initEntityFilter.
     */
    private final int[] resetPosition = {-1, -1, -1}; // -1 表示没有默认选项
    /**
     * Current value per condition type, indexed by TYPE_READ_STATUS, TYPE_HANDLE_STATUS and
     * TYPE_ENTITY; an entity value of -1 means no entity filter.
     */
    private final long[] conditions = {2L, 0L, -1L};
    /**
     * Headers span SPAN_COUNT and other items span 1, so with one column every row takes the full
     * width.
     */
    public static final int SPAN_COUNT = 1;
    private final List<ConditionListItem> conditionList = new ArrayList<>();
    private final SysMsgTypeListAdapter mAdapter = new SysMsgTypeListAdapter(conditionList);
    private Button btnOk;
    private long groupId = -1;
    private String sys_name;
    private ISysMsgListHost mHost;
    /**
     * Parsed from the URI, default 1. In doFilter, 2 keeps the given handle status, 1 forces it to
     * 0, and any other value leaves conditions untouched.
     */
    private int gType = 1;
    private SystemMessageFilterParam mSystemMessageFilterParam;

    public long[] getConditions() {
        return conditions;
    }

    public int getgType() {
        return gType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_sys_msg_filter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 查看父fragment,如果是ISysMsgListHost，就添加广播接收筛选被动刷新的信息
        if (getParentFragment() instanceof ISysMsgListHost) {
            IntentFilter filter = new IntentFilter(IntentActions.ACTION_REFRESH_SYS_FILTER);
            if (getActivity() != null) {
                getActivity().registerReceiver(mReceiver, filter);
            }
            mHost = (ISysMsgListHost) getParentFragment();
        }
        RecyclerView recyclerView = view.findViewById(R.id.et_condition_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                return conditionList.get(i).isHeader ? SPAN_COUNT : 1;
            }
        });
        Button btnClear = view.findViewById(R.id.et_btn_clear);
        btnOk = view.findViewById(R.id.et_btn_ok);
        ((TextView) view.findViewById(R.id.et_title)).setText(LanguageUtil.getTextFromId(mContext, "55000", "过滤条件"));
        btnClear.setText(LanguageUtil.getTextFromId(mContext, "55001", "清除条件"));
        btnOk.setText(LanguageUtil.getTextFromId(mContext, "40060", "确定"));
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重置所有条件
                conditions[0] = 2L;
                conditions[1] = 0L;
                conditions[2] = -1;
                for (int i = 0; i < conditionList.size(); i++) {
                    ConditionListItem listItem = conditionList.get(i);
                    if (!listItem.isHeader) {
                        listItem.t.selected = i == resetPosition[listItem.t.conditionType];
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 执行筛选列表操作
                if (conditions != null && mHost != null) {
                    // An entity value of -1 takes the two-argument overload; any other value is
                    // also passed on as the entity id.
                    if (conditions[2] == -1) {
                        mHost.filterSysMsg((int) conditions[0], (int) conditions[1]);
                    } else {
                        mHost.filterSysMsg((int) conditions[0], (int) conditions[1], conditions[2]);
                    }
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * 外部传入字段：readType,handleType
     *
     * @param readType
     */
    public void doFilter(int readType, int handleType) {
        // Ends by clicking btnOk, which is assigned in onViewCreated, so this needs the view to
        // exist already.
        if (gType == 2) {
            conditions[1] = handleType;
            conditions[0] = readType;
        } else if (gType == 1) {
            conditions[0] = readType;
            conditions[1] = 0;
        }
        btnOk.performClick();
    }

    /**
     * Updates conditions the same way as doFilter, but calls the host directly, adding the param's
     * entity type, title and time range instead of going through the OK button.
     */
    public void doFilterNew(SystemMessageFilterParam param) {
        int readType = param.getReadType();
        int handleType = param.getHandleType();
        if (gType == 2) {
            conditions[1] = handleType;
            conditions[0] = readType;
        } else if (gType == 1) {
            conditions[0] = readType;
            conditions[1] = 0;
        }
        AppLog.i("--filterSysMsg--", "doFilterNew:" + GsonUtils.toJson(param));

        // 执行筛选列表操作
        if (conditions != null && mHost != null) {

            // These values follow the param's own gType, not the fragment's. 1 sends the read type
            // with handle 0, 2 sends both, and any other value sends 0 and 0.
            int readStatus = 0, handleStatus = 0;
            if (param.getgType() == 1) {
                readStatus = param.getReadType();
            } else if (param.getgType() == 2) {
                handleStatus = param.getHandleType();
                readStatus = param.getReadType();
            }
            mHost.filterSysMsg(readStatus, handleStatus, param.getEntityType(),
                    param.getTitle(), param.getStartTimeValue(),
                    param.getEndTimeValue());
        }
    }

    public SystemMessageFilterParam getSystemMessageFilterParam() {
        return mSystemMessageFilterParam;
    }

    public void setSystemMessageFilterParam(SystemMessageFilterParam systemMessageFilterParam) {
        mSystemMessageFilterParam = systemMessageFilterParam;
    }

    /**
     * getEntityConditions fills the list asynchronously, so this notify runs before the callback
     * adds any data.
     */
    private void initConditionList() {
        getEntityConditions();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initFragment(Uri uri) {
        //首先获取系统消息分类的id，再通过该id获取所有分类数据
        mSystemMessageFilterParam = new SystemMessageFilterParam();
        if (uri != null) {
            String mType = uri.getLastPathSegment();
            if ("sys_msg_list".equals(mType)) {
                // A missing or non-numeric group parameter makes parseLong throw
                // NumberFormatException.
                groupId = Long.parseLong(uri.getQueryParameter("group"));
                mSystemMessageFilterParam.setGroupId(groupId);
                String gtype = uri.getQueryParameter("gType");
                // The literal text "null" counts as absent, so gType keeps its default of 1.
                if (!TextUtils.isEmpty(gtype) && !"null".equalsIgnoreCase(gtype)) {
                    gType = Integer.parseInt(gtype);
                }
                mSystemMessageFilterParam.setgType(gType);
                sys_name = uri.getQueryParameter("sys_name");
                if (mHost != null) {
                    // Falls back to the numeric group id when sys_name is empty or the text
                    // "null".
                    String title = TextUtils.isEmpty(sys_name) || "null".equals(sys_name) ? String.valueOf(groupId) : sys_name;
                    mHost.setTitle(title);
                }
                initConditionList();
            } else {
                mHost.setTitle(String.valueOf(groupId));
            }
        }
        // groupId stays -1 when the URI is null or its last segment is not sys_msg_list, so both
        // cases end here.
        if (groupId == -1) {
            throw new IllegalArgumentException("wrong ConversationType or null group id!");
        }

        if (getParentFragment() instanceof ISysMsgListHost) {
            mHost = (ISysMsgListHost) getParentFragment();
        }
    }

    private void getEntityConditions() {
        // Success and error both broadcast ACTION_SYS_TYPE_READY, so listeners waiting for the
        // type list are notified either way.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getSystemGroupTypeList(groupId, new ResultCallback<List<UISysMsgType>>() {
            @Override
            public void onSuccess(List<UISysMsgType> result) {
                // 刷新分类数据以及分类条件数据
                initEntityFilter(result);
                mContext.sendBroadcast(new Intent(IntentActions.ACTION_SYS_TYPE_READY));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                initEntityFilter(null); //清空数据
                mContext.sendBroadcast(new Intent(IntentActions.ACTION_SYS_TYPE_READY));
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    private void initEntityFilter(List<UISysMsgType> result) {
        // Records the index the "all" item is about to take, so clear can re-select it. For
        // example, a first load into an empty list gives 0.
        resetPosition[2] = conditionList.size();
        FilterCondition condition = FilterCondition.getEntityCondition(-1, LanguageUtil.getTextFromId(mContext, "68173", "全部事项"));
        ConditionListItem listItem = new ConditionListItem(condition);
        condition.selected = true;
        conditionList.add(listItem);
        // With fewer than two types, the whole list is cleared, including the "all" item just
        // added, so no entity options are shown.
        if (result == null || result.size() <= 1) {
            conditionList.clear();
        } else {
            // Types with empty names are skipped. The added items start unselected, leaving only
            // "all" selected.
            for (UISysMsgType sysType : result) {
                if (StringUtil.isNotEmpty(sysType.name)) {
                    ConditionListItem item = new ConditionListItem(FilterCondition.getEntityCondition(sysType.id, sysType.name));
                    conditionList.add(item);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping a header changes nothing but still triggers OK below.
        ConditionListItem conditionListItem = conditionList.get(position);
        if (!conditionListItem.isHeader) {
            // Each type has a single slot, so a tap replaces the earlier choice of the same type.
            conditions[conditionListItem.t.conditionType] = conditionListItem.t.conditionId;
            refreshFilterByConditions();
        }
        // Every tap applies the filter right away, without a separate confirm step.
        btnOk.performClick();
    }

    /**
     * 识别conditions数组，判断选中情况
     */
    private void refreshFilterByConditions() {
        for (ConditionListItem listItem : conditionList) {
            if (!listItem.isHeader) {
                // The selected flag is derived by equality, so every item whose id equals the
                // current value is selected, including items with duplicate ids.
                listItem.t.selected = conditions[listItem.t.conditionType] == listItem.t.conditionId;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (IntentActions.ACTION_REFRESH_SYS_FILTER.equals(intent.getAction())) {
                // 被动刷新，应该更新conditions数组
                int readStatus = intent.getIntExtra("EXTRA_READ_STATUS", (int) conditions[0]);
                int handleStatus = intent.getIntExtra("EXTRA_HANDLE_STATUS", (int) conditions[1]);
                long entityType = intent.getLongExtra("EXTRA_ENTITY_TYPE", conditions[2]);

                conditions[0] = readStatus;
                conditions[1] = handleStatus;
                conditions[2] = entityType;
                refreshFilterByConditions();

                if (mHost != null) {
                    // The host only learns the read and handle status here, not the entity type.
                    mHost.onRefreshFilter(readStatus, handleStatus);
                }
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters under the same parent check used for registration in onViewCreated.
        if (getParentFragment() instanceof ISysMsgListHost) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        }
    }

    public SysMsgTypeListAdapter getmAdapter() {
        return mAdapter;
    }

    /**
     * One selectable option. conditionType picks the slot in conditions, and conditionId is the
     * value written to it and compared against it.
     */
    public static class FilterCondition {
        public int conditionType;
        public String conditionName;
        long conditionId;
        public boolean selected = false;

        /**
         * Only getEntityCondition is called within this class, so the list holds only entity
         * options.
         */
        static FilterCondition getReadStatusCondition(long readType, String readTypeName) {
            FilterCondition condition = new FilterCondition();
            condition.conditionType = TYPE_READ_STATUS;
            condition.conditionId = readType;
            condition.conditionName = readTypeName;
            return condition;
        }

        static FilterCondition getHandleStatusCondition(long handleType, String handleTypeName) {
            FilterCondition condition = new FilterCondition();
            condition.conditionType = TYPE_HANDLE_STATUS;
            condition.conditionId = handleType;
            condition.conditionName = handleTypeName;
            return condition;
        }

        static FilterCondition getEntityCondition(long conditionId, String conditionName) {
            FilterCondition condition = new FilterCondition();
            condition.conditionType = TYPE_ENTITY;
            condition.conditionId = conditionId;
            condition.conditionName = conditionName;
            return condition;
        }
    }


}
