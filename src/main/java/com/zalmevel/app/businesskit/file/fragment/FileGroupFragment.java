/*
 * Base page that loads one kind of file grouped by folder and lists them. Subclasses supply
 * loadFiles. initView shows the loading view, subscribes, turns each map entry into a collapsed
 * folder row, marks selected files, hands the rows to ExpandableItemAdapter and shows the empty
 * view if no folders came back. Event code 3 re-marks rows. The subscription is disposed when the
 * view is destroyed.
 */
package com.zalmevel.app.businesskit.file.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.adapter.ExpandableItemAdapter;
import com.zalmevel.app.businesskit.file.base.FileBaseFragment;
import com.zalmevel.app.businesskit.file.bean.EventCenter;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.bean.SubItem;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * A phone-storage page that lists one kind of file grouped by folder (documents, pictures,
 * others), loaded by FileUtil.
 */
public abstract class FileGroupFragment extends FileBaseFragment {

    /**
     * After a load this holds only folder rows. The adapter inserts file rows when a folder opens.
     */
    private final ArrayList<MultiItemEntity> entities = new ArrayList<>();
    private ExpandableItemAdapter adapter;
    private View emptyView;
    private View loadingView;
    private Disposable loadDisposable;

    protected abstract Single<Map<String, List<FileInfo>>> loadFiles();

    /**
     * Passed to the adapter, which posts its inverse in NotifyFileStatus.
     */
    protected boolean isPhoto() {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_av;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @SuppressLint("CheckResult")
    @Override
    public void initView() {
        View root = getView();
        if (root == null) {
            return;
        }
        emptyView = root.findViewById(R.id.layout_empty7);
        loadingView = root.findViewById(R.id.av_load);
        TextView desc = root.findViewById(R.id.tv_show_desc4);
        // Localized text by id, with the Chinese fallback.
        desc.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));
        emptyView.setVisibility(View.GONE);
        RecyclerView list = root.findViewById(R.id.rlv_av);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ExpandableItemAdapter(entities, isPhoto());
        list.setAdapter(adapter);
        loadingView.setVisibility(View.VISIBLE);
        // loadFiles decides where the search runs. The result moves to the main thread because it
        // touches views.
        loadDisposable = loadFiles().observeOn(AndroidSchedulers.mainThread()).subscribe(map -> {
            entities.clear();
            // Each map key becomes one folder row, in the map's iteration order, and starts
            // collapsed.
            for (Map.Entry<String, List<FileInfo>> entry : map.entrySet()) {
                SubItem subItem = new SubItem(entry.getKey());
                for (FileInfo info : entry.getValue()) {
                    subItem.addSubItem(info);
                }
                entities.add(subItem);
            }
            // Marks checks before handing the rows over, so they bind with the current selection.
            reloadSelectView();
            adapter.setNewData(entities);
            loadingView.setVisibility(View.GONE);
            // Only an empty map shows the empty view. A folder with zero files still counts as a
            // row.
            emptyView.setVisibility(entities.isEmpty() ? View.VISIBLE : View.GONE);
        }, e -> {
            loadingView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onDestroyView() {
        // Disposes before the view goes away, so a late result cannot touch destroyed views.
        if (loadDisposable != null) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Only code 3 is handled. Code 1 from the adapter is ignored here.
        if (eventCenter.getEventCode() == LocalMainFragment.Ntf_Fresh_Select) {
            reloadSelectView();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /** Marks the rows of the files that are in the selection. */
    @Override
    public void reloadSelectView() {
        // Files match by path. Null paths never match, and the check runs once per file against
        // every selected entry.
        List<FileInfo> selected = FileUtil.getSelectFileInfos();
        for (MultiItemEntity entity : entities) {
            if (entity instanceof SubItem) {
                for (FileInfo info : ((SubItem) entity).getSubItems()) {
                    boolean checked = false;
                    if (selected != null) {
                        for (FileInfo s : selected) {
                            if (s.getFilePath() != null && s.getFilePath().equals(info.getFilePath())) {
                                checked = true;
                                break;
                            }
                        }
                    }
                    // Also writes false, which clears marks for files removed from the selection
                    // elsewhere.
                    info.setIsCheck(checked);
                }
            }
        }
    }
}
