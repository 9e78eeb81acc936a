/*
 * Shows the user's locally stored usage records as a paged, month-grouped list that can be
 * filtered, opened and deleted. loadData and loadCount query UsageLogDao on a worker thread with
 * the current module, start-time and end-time filter fields, then deliver results on the main
 * thread, bound to the fragment's lifecycle. Applying a filter, returning from an opened record,
 * and deleting every loaded row each reset pageNo to 1 and query again. A long press enters select
 * mode, and the host activity is told when select mode starts and ends.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.adapter.UsageRecordAdapter;
import com.zalmevel.app.businesskit.module.me.db.UsageLogDao;
import com.zalmevel.app.businesskit.module.me.model.UsageRecord;
import com.zalmevel.app.businesskit.module.me.model.UsageRecordType;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.widget.stickyheader.listener.GroupListener;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UsageRecordFragment extends PBaseFragment
        implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener, GroupListener,
        UsageRecordAdapter.AdapterListener {
    /**
     * Set in onAttach and told when select mode is entered or left; attaching to a context that
     * does not implement UsageRecordHost throws.
     */
    private UsageRecordHost mHost;
    private RecyclerView mRecyclerView;
    /**
     * The adapter is built around this same list, so every change here must be followed by a
     * notify call on mAdapter to reach the screen.
     */
    private final List<UsageRecord> recordList = new ArrayList<>();
    private final UsageRecordAdapter mAdapter = new UsageRecordAdapter(recordList);

    /**
     * Filter state read by both queries when they run; the two times start at -1 and fall back to
     * -1 when a filter result has no time.
     */
    private final Set<UsageRecordType> mFilteredModuleSet = new HashSet<>();
    private long mFilterStartTime = -1;
    private long mFilterEndTime = -1;

    /**
     * One-based page of the next query; onUpFetch raises it, a failed load lowers it again, and a
     * filter, reload or emptied delete resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Set only when a page after the first comes back empty.
     */
    private boolean isLastPage;
    // 页面模式：true 为独立的 activity 页面，false 为某个 activity 页面中的 Fragment
    private boolean isActivityMode = true;

    private boolean selectMode;
    private boolean selectAll;
    /**
     * Set after leaving to a web page or chat, so onResume queries the first page and the count
     * again.
     */
    private boolean isNeedReload;   // 返回到当前页面时，需要重新加载

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host is required here, so later calls to onEnterEditMode and onExitSelectMode have a
        // target.
        if (context instanceof UsageRecordHost) {
            mHost = (UsageRecordHost) context;
        } else {
            throw new IllegalStateException("Host activity must implement SelectUserHost!");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.usage_record_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F7F7F7));
        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        // 设置适配器
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemChildLongClickListener(this);
        mAdapter.setAdapterListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // The mode stays true unless the activity is a BaseUIActivity; only when it is false does
        // this fragment install its own filter button.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseUIActivity) {
            isActivityMode = ((BaseUIActivity) activity).isActivityLaunchMode();
        }
        // Both queries start together and read the same filter fields; the count only sets the
        // title and can show the empty page.
        loadData();
        loadCount();
        if (!isActivityMode) {
            setUsageFiltMode();  //筛选图标
        }
    }

    /**
     * Gives the sticky header text for a row as the year and month of its timestamp; a position
     * outside the list, such as 5 with three records, gives null.
     */
    @Override
    public String getGroupName(int groupPosition) {
        if (-1 < groupPosition && groupPosition < recordList.size()) {
            long time = recordList.get(groupPosition).timestamp;
            return DateTimeUtils.getYearMonthDisplay(time);
        }
        return null;
    }

    private void loadData() {
        AppRxTask.doWork(new AppCommonCallback<List<UsageRecord>>() {
                    @Override
                    public List<UsageRecord> doWork() throws Exception {
                        return UsageLogDao.getInstance(mContext).loadUsageLog(mFilteredModuleSet,
                                mFilterStartTime, mFilterEndTime,
                                pageNo);
                    }
                }).compose(RxThreadUtils.observableToMain())
                .as(autoBindLifecycle())
                .subscribe(new BaseObserver<List<UsageRecord>>() {
                    @Override
                    public void onSuccess(List<UsageRecord> recordList1) {
                        // An empty first page shows the empty page and leaves the list as it is;
                        // an empty later page only marks the last page; a non-empty first page
                        // replaces the list and later pages are appended.
                        if (pageNo == 1 && recordList1.isEmpty()) {
                            showEmptyPage();
                        } else {
                            hideEmptyPage();
                            if (recordList1.isEmpty()) {
                                isLastPage = true;
                            } else {
                                if (pageNo == 1) {
                                    recordList.clear();
                                }
                                recordList.addAll(recordList1);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // Rolls back the page that onUpFetch advanced, so the next pull asks for
                        // it again; for example a failed page 3 sets pageNo to 2, and the next
                        // pull requests 3 again. Page 1 is never lowered.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                });
    }

    @Override
    protected boolean showFragTopBar() {
        if (getActivity() != null && getActivity() instanceof BaseUIActivity) {
            isActivityMode = ((BaseUIActivity) getActivity()).isActivityLaunchMode();
        }
        // The fragment shows its own top bar only when it is not in activity launch mode.
        return !isActivityMode;
    }

    public void loadCount() {
        AppRxTask.doWork(new AppCommonCallback<Integer>() {
            @Override
            public Integer doWork() throws Exception {
                return UsageLogDao.getInstance(mContext).loadUsageLogCount(mFilteredModuleSet,
                        mFilterStartTime, mFilterEndTime);
            }
        }).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                String title = LanguageUtil.getTextFromId(getActivity(), "71220", "我的足迹");
                // A positive count is appended to the title, for example 12 gives "title (12)";
                // zero leaves the plain title and also shows the empty page.
                if (integer > 0) {
                    title = title + " (" + integer + ")";
                    setTitle(title);
                } else {
                    setTitle(title);
                }
                if (integer == 0) {
                    showEmptyPage();
                }
            }

            @Override
            public void onFail(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * In activity launch mode the title goes to the activity's top bar if it has one, otherwise to
     * this fragment's bar; nothing is set when the activity is not a BaseUIActivity.
     */
    private void setTitle(String title) {
        if (getActivity() instanceof BaseUIActivity) {
            BaseUIActivity activity = (BaseUIActivity) getActivity();
            if (activity.isActivityLaunchMode()) {
                if (activity.getTopBar() != null) {
                    activity.getTopBar().setTitle(title);
                }
            } else {
                getTopBar().setTitle(title);
            }
        }
    }

    private void setUsageFiltMode() {
        // Puts the filter icon in the first right slot, clears the second, and turns off the
        // default back so the LEFT_TYPE click below calls finish.
        getTopBar().setRight1DrawableResource(ThemeUtils.getFilterIcon(getActivity()));
        getTopBar().setRight2Drawable(0);
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    AppFragmentInterfaceManager.getInstance().startFragmentForResult(
                            getActivity(),
                            UsageFilterFragment.newInstance(), new AppFragmentInterfaceManager.IFragmentInterface() {
                                @Override
                                public void onFragmentResult(Bundle data) {
                                    // The chosen module types and the start and end times, each
                                    // defaulting to -1, are saved to AppCacheUtils before being
                                    // applied; the types are stored as JSON, or as an empty string
                                    // when the result holds none.
                                    if (data != null) {
                                        ArrayList<UsageRecordType> moduleType = new ArrayList<>();
                                        if (data.getSerializable("FILT_MODULE_TYPE") != null) {
                                            moduleType = (ArrayList<UsageRecordType>) data.getSerializable("FILT_MODULE_TYPE");
                                        }
                                        long startTime = data.getLong("START_TIME_TYPE", -1);
                                        long endTime = data.getLong("END_TIME_TYPE", -1);
                                        AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_START_TIME", startTime);
                                        AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_END_TIME", endTime);
                                        if (moduleType != null) {
                                            AppCacheUtils.putString("KEY_USAGE_LOG_FILTER_TYPE", GsonUtil.toJson(moduleType));
                                        } else {
                                            AppCacheUtils.putString("KEY_USAGE_LOG_FILTER_TYPE", "");
                                        }
                                        filterModule(moduleType, startTime, endTime);
                                    }
                                }
                            });
                } else if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                }
            }
        });
    }

    /**
     * Replaces the filter and resets paging before clearing the list and querying again; a null
     * collection leaves the module filter empty.
     */
    public void filterModule(Collection<UsageRecordType> newSet, long startTime, long endTime) {
        mFilteredModuleSet.clear();
        if (newSet != null) {
            mFilteredModuleSet.addAll(newSet);
        }
        mFilterStartTime = startTime;
        mFilterEndTime = endTime;
        pageNo = 1;
        isLastPage = false;
        // The size is taken before clear, because notifyItemRangeRemoved needs the count of rows
        // that were on screen.
        int size = recordList.size();
        recordList.clear();
        mAdapter.notifyItemRangeRemoved(0, size);
        loadData();
        loadCount();
    }

    public boolean onBackPressed() {
        return exitSelectMode();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void selectAll() {
        // Flips the flag and passes the new value, so the first call selects every row and the
        // next one clears the selection.
        mAdapter.selectAll(selectAll = !selectAll);
    }

    public void deleteSelected() {
        List<UsageRecord> list = mAdapter.getSelectedRecords();
        if (!list.isEmpty()) {
            // The database delete runs asynchronously; its callback posts to the list's view so
            // the reloads run on the main thread.
            UsageLogDao.getInstance(mContext).asyncDeleteUsageRecord(list, new UsageLogDao.UsageOperateCallBack() {
                @Override
                public void onDeleteFinish() {
                    // With no rows left, the first page is queried again after 500 ms; otherwise
                    // only the title count is refreshed.
                    if (mAdapter.getData() == null || mAdapter.getData().size() == 0) {
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageNo = 1;
                                loadData();
                                loadCount();
                            }
                        }, 500);
                    } else {
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                loadCount();
                            }
                        });
                    }
                }
            });
            // Rows leave the adapter at once, without waiting for the database delete.
            mAdapter.deleteSelected();
        }
        // Select mode is left even when nothing was selected.
        exitSelectMode();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only the position is used, which lets onClickItem pass null for the adapter and view.
        UsageRecord record = mAdapter.getItem(position);
        if (record == null) {
            return;
        }
        // Links open in the web view service with entityId as the target; chat records parse
        // entityId as a JSON ChatTarget; any other module does nothing on click.
        if (record.module == UsageRecordType.link) {
            IWebViewService web = EmobileServiceLoader.load(IWebViewService.class);
            if (web != null) {
                web.startWebViewActivity(getActivity(), record.entityId);
                isNeedReload = true;
            }
        } else if (record.module == UsageRecordType.singleChat ||
                record.module == UsageRecordType.chatGroup) {
            // Chats open only when the cached messaging flag is true, otherwise a toast is shown.
            if (AppCacheUtils.get("KEY_NAV_HASE_MESSAGE_KEY", false)) {
                ChatTarget target = GsonUtil.getObject(record.entityId, ChatTarget.class);
                WeaverIM.startConversation(mContext, target);
                isNeedReload = true;
            } else {
                AppToast.toastShort(LanguageUtil.getTextFromId("149042", "暂未开启消息功能"));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per return from an opened record, then clears the flag.
        if (isNeedReload) {
            pageNo = 1;
            isLastPage = false;
            loadData();
            loadCount();
            isNeedReload = false;
        }
    }

    @Override
    public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // 进入编辑模式
        enterSelectMode(position);
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onItemCheckedChange(@NonNull CompoundButton buttonView, @Nullable UsageRecord item, int position) {

    }

    /**
     * Only the first long press enters select mode and selects its row; later ones return false
     * and change nothing. The host is told before the adapter switches.
     */
    public boolean enterSelectMode(int position) {
        if (!selectMode) {
            if (mHost != null) {
                mHost.onEnterEditMode();
            }
            mAdapter.selectMode(selectMode = true);
            mAdapter.selectRecord(position, true);
            return true;
        }
        return false;
    }

    /**
     * Returns true only when it actually left select mode, which lets onBackPressed consume the
     * back press; selectAll is reset so the next selectAll call selects again.
     */
    public boolean exitSelectMode() {
        if (selectMode) {
            if (mHost != null) {
                mHost.onExitSelectMode();
            }
            mAdapter.selectMode(selectMode = false);
            selectAll = false;
            return true;
        }
        return false;
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onUpFetch() {
        // Once an empty page has set isLastPage, pulling up no longer requests more. Only a filter
        // change or a reload on return resets it.
        if (!isLastPage) {
            // The page is advanced before loading; onFail takes it back.
            pageNo++;
            loadData();
        }
    }

    @Override
    public void onClickItem(int position) {
        // A plain row click goes through the same open logic as a child click.
        onItemChildClick(null, null, position);
    }

    /**
     * Implemented by the host activity, which is told when select mode starts and ends.
     */
    public interface UsageRecordHost {
        void onEnterEditMode();
        void onExitSelectMode();
    }
}
