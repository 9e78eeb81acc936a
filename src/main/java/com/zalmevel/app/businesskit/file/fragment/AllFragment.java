/*
 * File browser over external storage that lets the user tick files to add them to a shared
 * selection. initView picks the root, either a marker path that lists the mounted storage roots or
 * the primary external storage directory. showFiles lists a directory into fileInfos and
 * mMultipleItems, built in the same order so a click position indexes both. Clicking a file
 * toggles its selection in FileUtil and posts events, and clicking any other row opens it as a
 * directory. onBackTouch climbs toward the root and finishes the activity there, while
 * NotifyFileStatus events with isAll false sync check marks.
 */
package com.zalmevel.app.businesskit.file.fragment;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SDCardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.adapter.MultipleItem;
import com.zalmevel.app.businesskit.file.adapter.MultipleItemQuickAdapter;
import com.zalmevel.app.businesskit.file.base.FileBaseFragment;
import com.zalmevel.app.businesskit.file.bean.EventCenter;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.bean.NotifyFileStatus;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.file.view.CheckBox;
import com.zalmevel.app.businesskit.file.view.DividerItemDecoration;
import com.zalmevel.app.util.language.LanguageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AllFragment extends FileBaseFragment implements View.OnClickListener {

    RecyclerView rlv_sd_card;
    private MultipleItemQuickAdapter mAdapter;
    /**
     * Entries of the directory currently shown, index-aligned with mMultipleItems; showFiles
     * replaces the list on each listing.
     */
    private List<FileInfo> fileInfos = new ArrayList<>();
    /**
     * Same list object given to the adapter, so showFiles clears and refills it and then notifies
     * without setting new data.
     */
    private List<MultipleItem> mMultipleItems = new ArrayList<>();

    private File mCurrentPathFile = null;//当前显示在界面上的路径
    private File mSDCardPath = null;//SD卡的根路径
    /**
     * Marker relative path, not a real directory: showFiles recognises it by path equality and
     * lists SDCardUtils' mounted paths instead of reading a folder.
     */
    private static final String HAS_EXTEND_STORAGE_PATH = "has_extend_storage";

    @Override
    public void reloadSelectView() {

    }

    /**
     * Handles isAll false events by finding the first type-2 (file) row with the same path and
     * name but a different check state, copying the state and refreshing that row. The null check
     * covers events arriving before initView creates the adapter.
     */
    @Subscribe
    public void onEventMainThread(NotifyFileStatus fileStatus) {
        if (fileStatus != null) {
            if (!fileStatus.isAll) {

                if (mAdapter != null) {
                    List<MultipleItem> multiItemEntities = mAdapter.getData();
                    for (int i = 0; i < multiItemEntities.size(); i++) {
                        MultipleItem entity = multiItemEntities.get(i);
                        if (entity.getItemType() == 2) {
                            FileInfo info = entity.getData();
                            if (info.getFilePath().equals(fileStatus.info.getFilePath())
                                    && info.getFileName().equals(fileStatus.info.getFileName())
                                    && info.getIsCheck() != fileStatus.info.getIsCheck()) {
                                info.setIsCheck(fileStatus.info.getIsCheck());
                                mAdapter.notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_sdcard;
    }

    /**
     * The marker root is used when checkExtentEnvironment is true; otherwise browsing starts at
     * the primary external storage directory.
     */
    private void initExtendStorage() {
        if (checkExtentEnvironment()) {
            mSDCardPath = new File(HAS_EXTEND_STORAGE_PATH);
        } else {
            mSDCardPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
    }

    @Override
    public void initView() {
        rlv_sd_card = getActivity().findViewById(R.id.rlv_sd_card);
        initExtendStorage();
        rlv_sd_card.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlv_sd_card.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.divide_line));

        mAdapter = new MultipleItemQuickAdapter(mMultipleItems, getActivity());
        rlv_sd_card.setAdapter(mAdapter);
        showFiles(mSDCardPath);

        // Type 2 rows are files. If FileUtil.isCanFileSelect refuses, nothing changes. Otherwise
        // the check state flips, the shared selection list is updated, the checkbox is set with
        // animation, and two events are posted. The NotifyFileStatus carries isAll true, so
        // AVFragment, not this fragment, reacts to it.
        rlv_sd_card.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter.getItemViewType(position) == 2) {

                    boolean isCheck = fileInfos.get(position).getIsCheck();
                    boolean isReach = FileUtil.isCanFileSelect(getActivity(), fileInfos.get(position));
                    if (!isReach) {
                        return;
                    }
                    fileInfos.get(position).setIsCheck(!isCheck);
                    //选中那么加入选中文件列表中
                    if (fileInfos.get(position).getIsCheck()) {
                        FileUtil.addFileInfo(fileInfos.get(position));
                        ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(true, true);
                    } else {
                        //未选中，删除选中文件列表中
                        FileUtil.deleteFileInfo(fileInfos.get(position));
                        ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(false, true);
                    }
                    EventBus.getDefault().post(new EventCenter<Integer>(1));
                    EventBus.getDefault().post(new NotifyFileStatus(true, fileInfos.get(position)));

                } else {
                    // Every other row type (1 for folders, 4 for storage roots) is opened as a
                    // directory by its path.
                    showFiles(new File(fileInfos.get(position).getFilePath()));
                }
            }
        });

    }

    /**
     * 展示文件
     */
    private void showFiles(File path) {
        //清空数据
        mMultipleItems.clear();
        // The current path is recorded before listing so onBackTouch can climb from it even when
        // the listing turns out empty.
        mCurrentPathFile = path;
        File[] files = null;
        // The root list shows two named roots when at least two paths are mounted. With fewer,
        // the mounted paths are listed as plain directories.
        if (path.getPath().equals(HAS_EXTEND_STORAGE_PATH)) {
            List<String> list = SDCardUtils.getMountedSDCardPath();
            files = new File[list.size()];
            for (int i = 0; i < list.size(); i++) {
                files[i] = new File(list.get(i));
            }
        } else {
            files = FileUtil.fileFilter(path);
        }
        //判断下当前目录是否为空
        if (files == null || files.length == 0) {
            // An empty or unreadable directory shows a freshly inflated empty view. mMultipleItems
            // was already cleared, so the old rows disappear on refresh.
            View mEmptyView = getEmptyView();
            TextView textView = mEmptyView.findViewById(R.id.tv_show_desc);
            textView.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));
            mAdapter.setEmptyView(mEmptyView);
            Log.e("files", "files::为空啦");
        } else {
            // Only the first two mounted paths are shown, labelled as SD card and extended memory
            // and added as type 4. With three mounted paths, the third is not listed.
            if (path.getPath().equals(HAS_EXTEND_STORAGE_PATH) && files.length >= 2) {
                List<FileInfo> fileResults = new ArrayList<>();
                FileInfo fileInfo1 = new FileInfo();
                //SD卡
                fileInfo1.setFileName(LanguageUtil.getTextFromId("52317", "SD卡"));
                fileInfo1.setFilePath(files[0].getPath());
                fileInfo1.setDirectory(true);

                FileInfo fileInfo2 = new FileInfo();
                fileInfo2.setFileName(LanguageUtil.getTextFromId("207517", "扩展内存"));
                fileInfo2.setFilePath(files[1].getPath());
                fileInfo2.setDirectory(true);

                fileResults.add(fileInfo1);
                fileResults.add(fileInfo2);

                fileInfos = fileResults;
                for (int i = 0; i < fileInfos.size(); i++) {
                    mMultipleItems.add(new MultipleItem(4, fileInfos.get(i)));
                }
            } else {
                // Directories become type 1 rows and everything else type 2, matching the click
                // handler's file test.
                fileInfos = FileUtil.getFileInfosFromFileArray(files);
                for (int i = 0; i < fileInfos.size(); i++) {
                    if (fileInfos.get(i).isDirectory) {
                        mMultipleItems.add(new MultipleItem(1, fileInfos.get(i)));
                    } else {
                        mMultipleItems.add(new MultipleItem(2, fileInfos.get(i)));
                    }
                }

                List<FileInfo> selectFileInfos = FileUtil.getSelectFileInfos();
                // A file is marked checked when a selected file has the same path and name.
                for (int i = 0; i < fileInfos.size(); i++) {
                    for (FileInfo info : selectFileInfos) {
                        if (info.getFileName().equals(fileInfos.get(i).getFileName())
                                && info.getFilePath().equals(fileInfos.get(i).getFilePath())) {
                            fileInfos.get(i).setIsCheck(true);
                        }
                    }
                }

            }

        }
        //刷新ReccylerView
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Inflated against the RecyclerView's parent for layout params but not attached, since the
     * adapter takes it as its empty view.
     */
    private View getEmptyView() {
        View mEmptyView = getLayoutInflater().inflate(
                R.layout.file_empty_layout,
                (ViewGroup) rlv_sd_card.getParent(),
                false);
        return mEmptyView;
    }


    /**
     * At the root the activity finishes. In marker mode, backing out of one of the mounted roots
     * returns to the marker listing rather than to its real parent. Otherwise it moves to the
     * parent directory. Example: from .../0/DCIM, back goes to .../0, then to the marker list,
     * then finishes.
     */
    public void onBackTouch() {
        if (mSDCardPath.getAbsolutePath().equals(mCurrentPathFile.getAbsolutePath())) {
            getActivity().finish();
        } else {
            if (mSDCardPath.getAbsolutePath().contains(HAS_EXTEND_STORAGE_PATH)) {
                List<String> list = SDCardUtils.getMountedSDCardPath();
                for (String str : list) {
                    if (str.equals(mCurrentPathFile.getPath())) {
                        mCurrentPathFile = mSDCardPath;
                        showFiles(mCurrentPathFile);
                        return;
                    }
                }
            }
            mCurrentPathFile = mCurrentPathFile.getParentFile();
            showFiles(mCurrentPathFile);
        }
    }

    /**
     * True only when the primary external storage state is MEDIA_MOUNTED.
     */
    private boolean checkSDEnvironment() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否需要显示扩展内存
     */
    private boolean checkExtentEnvironment() {
        // Returns true when primary storage is not mounted, or when FileUtil.getStoragePath gives
        // a non-empty path. It returns false only for mounted storage with no such path.
        if (!checkSDEnvironment()) {
            return true;
        }
        String path = FileUtil.getStoragePath(getActivity());
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return true;
    }

    /**
     * Shared events are ignored here; selection sync arrives through NotifyFileStatus instead.
     */
    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void onClick(View v) {
    }
}
