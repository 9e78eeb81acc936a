/*
 * Lists the device's MP4 videos in an expandable list, grouped by the name of each video's parent
 * folder, and keeps check marks in step with selections made elsewhere. initView clears state,
 * shows the loading view and starts ReadVideoFile. On an io thread, ReadVideoFile queries
 * MediaStore and adds the files from FileUtil.getDownloadList, passing each to dealFile to fill
 * the folder-keyed map. When the stream completes on the main thread, the map becomes one SubItem
 * per folder for the adapter, or the empty view is shown. NotifyFileStatus events with isAll true
 * and the Ntf_Fresh_Select event update check states in place.
 */
package com.zalmevel.app.businesskit.file.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.adapter.ExpandableItemAdapter;
import com.zalmevel.app.businesskit.file.base.FileBaseFragment;
import com.zalmevel.app.businesskit.file.bean.EventCenter;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.bean.NotifyFileStatus;
import com.zalmevel.app.businesskit.file.bean.SubItem;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.file.utils.SystemUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * 视频   Fragment
 */
public class AVFragment extends FileBaseFragment {

    /**
     * Maps a folder name (last segment of the parent directory) to the videos found in it.
     * dealFile fills it on the io thread and onComplete reads it on the main thread after the
     * stream ends. Being a HashMap, group order in the list follows hash order, not name or date.
     */
    private Map<String, List<FileInfo>> fileInfos = new HashMap<>();
    RecyclerView rlv_av;
    ExpandableItemAdapter mExpandableItemAdapter;
    /**
     * Backing list handed to the adapter; onComplete appends one SubItem per folder, and
     * initView's clear keeps a reload from duplicating groups.
     */
    private ArrayList<MultiItemEntity> mEntityArrayList = new ArrayList<>();

    private RelativeLayout layout_empty;
    /**
     * Compared against the lowercased suffix of an incoming event's file, so "MP4" matches as well
     * as "mp4".
     */
    public static String[] videoSuffixs = {"mp4", "mpg4"};

    /**
     * Receives selection changes from other pages (AllFragment posts isAll true on each toggle).
     * It scans the adapter's current data for a type-1 row with the same path and name whose check
     * state differs, copies the new state, refreshes that one row and stops.
     */
    @Subscribe
    public void onEventMainThread(NotifyFileStatus fileStatus) {
        if (fileStatus != null) {
            if (fileStatus.isAll) {
                if (Arrays.asList(videoSuffixs).contains(fileStatus.info.getSuffix().toLowerCase())) {
                    List<MultiItemEntity> multiItemEntities = mExpandableItemAdapter.getData();
                    for (int i = 0; i < multiItemEntities.size(); i++) {
                        MultiItemEntity entity = multiItemEntities.get(i);
                        // Rows of item type 1 are cast to FileInfo, so only file rows are
                        // compared; group headers are skipped.
                        if (entity.getItemType() == 1) {
                            FileInfo info = (FileInfo) entity;
                            if (info.getFilePath().equals(fileStatus.info.getFilePath())
                                    && info.getFileName().equals(fileStatus.info.getFileName())
                                    && info.getIsCheck() != fileStatus.info.getIsCheck()) {
                                info.setIsCheck(fileStatus.info.getIsCheck());
                                mExpandableItemAdapter.notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                }
            }

        }

    }

    /**
     * On Ntf_Fresh_Select, every file in FileUtil's selected list is matched by name and path
     * against top-level FileInfo entries and the children of each SubItem, and matches are set
     * checked. It only ever sets true, never clears. A match at top level ends the scan for that
     * selection; a match among a group's children only ends that group's inner loop.
     */
    @Override
    public void onEventComming(EventCenter eventCenter) {
        if (eventCenter.getEventCode() == LocalMainFragment.Ntf_Fresh_Select) {
            List<FileInfo> selects = FileUtil.getSelectFileInfos();
            for (FileInfo info : selects) {
                for (int i = 0; i < mEntityArrayList.size(); i++) {
                    MultiItemEntity entity = mEntityArrayList.get(i);
                    if (entity instanceof FileInfo) {
                        FileInfo info1 = (FileInfo) entity;
                        if (info.getFileName().equals(info1.getFileName())
                                && info.getFilePath().equals(info1.getFilePath())) {
                            info1.setIsCheck(true);
                            break;
                        }
                    } else if (entity instanceof SubItem) {
                        SubItem subItem = (SubItem) entity;
                        List<FileInfo> child = subItem.getSubItems();
                        for (FileInfo info1 : child) {
                            if (info.getFileName().equals(info1.getFileName())
                                    && info.getFilePath().equals(info1.getFilePath())) {
                                info1.setIsCheck(true);
                                break;
                            }
                        }
                    }
                }
            }
            // One full refresh after all marks, since any number of rows, including children, may
            // have changed.
            mExpandableItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void reloadSelectView() {
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_av;
    }

    /**
     * Loading indicator, shown in initView and hidden in both onError and onComplete.
     */
    View progressDialog;

    @Override
    public boolean isBindEventBusHere() {
        return true;
    }

    /**
     * Views are found through the activity, so these ids must exist in the activity's layout. The
     * adapter is created after ReadVideoFile is called, but results are delivered on the main
     * thread only after initView returns, so the adapter exists by then.
     */
    @Override
    public void initView() {
        layout_empty = getActivity().findViewById(R.id.layout_empty7);
        TextView textView = getActivity().findViewById(R.id.tv_show_desc4);
        textView.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));
        layout_empty.setVisibility(View.GONE);
        fileInfos.clear();
        mEntityArrayList.clear();
        rlv_av = getActivity().findViewById(R.id.rlv_av);
        progressDialog = getActivity().findViewById(R.id.av_load);
        progressDialog.setVisibility(View.VISIBLE);
        ReadVideoFile();
        rlv_av.setLayoutManager(new LinearLayoutManager(getActivity()));
        mExpandableItemAdapter = new ExpandableItemAdapter(mEntityArrayList, false);
        rlv_av.setAdapter(mExpandableItemAdapter);
    }


    /**
     * Runs the scan on Schedulers.io() and delivers results on the main thread, tied to the
     * activity's ON_DESTROY event through RxLifecycleUtils. No items are emitted: results are left
     * in fileInfos, and only onComplete or onError reach the UI.
     */
    private void ReadVideoFile() {
        //耗时操作 放子线程里
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                // The selection below has a single "?" placeholder matched against MIME_TYPE. In
                // web mode the arguments come from FileUtil.webSupportFileTypes for ["video/mp4"];
                // otherwise only "video/mp4" is matched.
                String[] projection = null;
                String[] selectionArgs = null;
                if (SystemUtil.isWeb) {
                    List<String> types = new ArrayList<>();
                    types.add("video/mp4");
                    selectionArgs = FileUtil.webSupportFileTypes(types);
                } else {
                    selectionArgs = new String[] {"video/mp4"};
                }

                try {
                    Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;//表名
                    projection = new String[] {
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_MODIFIED
                    };

                    //获取ContentResolver
                    ContentResolver contentResolver = getActivity().getContentResolver();
                    //查询外部存储，得到Cursor
                    Cursor cursor = contentResolver.query(uri,
                            projection,
                            MediaStore.Video.Media.MIME_TYPE + "=?",
                            selectionArgs,
                            MediaStore.Video.Media.DATE_MODIFIED + " desc");
                    // A null cursor completes at once, so the empty view replaces the loading view.
                    if (cursor != null) {
                        // Rows arrive sorted by DATE_MODIFIED descending, and dealFile appends in
                        // that order, so within each folder the newest videos come first.
                        while (cursor.moveToNext()) {
                            // Per-row try: a row whose path is missing or whose parent cannot be
                            // resolved is logged and skipped, and the rest of the cursor is still
                            // read.
                            try {
                                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                                //获取文件绝对路径
                                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                                File file = new File(filePath);
                                dealFile(file);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Second pass: flattens every folder's FileInfos gathered so far, passes
                        // them with "mp4" to FileUtil.getDownloadList and adds each returned file
                        // through dealFile, after the media results. A failure here is logged and
                        // the stream still completes with what was collected.
                        try {
                            if (fileInfos != null) {
                                ArrayList<FileInfo> shareFiles = new ArrayList<>();
                                for (String s : fileInfos.keySet()) {
                                    shareFiles.addAll(fileInfos.get(s));
                                }
                                ArrayList<File> tempFiles = FileUtil
                                        .getDownloadList(shareFiles, "mp4");
                                for (int i = 0; i < tempFiles.size(); i++) {
                                    File file = tempFiles.get(i);
                                    dealFile(file);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        e.onComplete();
                        cursor.close();
                    } else {
                        e.onComplete();
                    }
                } catch (Exception ex) {
                    // Any other failure, such as getActivity() returning null after detach, ends
                    // the stream with onError, which hides the loading view and shows the empty
                    // view.
                    ex.printStackTrace();
                    e.onError(ex);
                }


            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(RxLifecycleUtils.untilBindLifecycle(getActivity(),
                        Lifecycle.Event.ON_DESTROY))
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Never called, as subscribe emits no items.
                    @Override
                    public void onNext(File file) {


                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialog.setVisibility(View.GONE);
                        showLoadedEmptyView();
                    }

                    // Builds one SubItem per map key with that folder's files as children, in list
                    // order. It appends to mEntityArrayList rather than replacing it, then passes
                    // the same list to setNewData.
                    @Override
                    public void onComplete() {

                        if (fileInfos.size() > 0) {
                            hideLoadedEmptyView();
                            for (String key : fileInfos.keySet()) {
                                SubItem subItem = new SubItem(key);
                                List<FileInfo> files = fileInfos.get(key);
                                for (FileInfo info : files) {
                                    subItem.addSubItem(info);
                                }
                                mEntityArrayList.add(subItem);

                            }
                            mExpandableItemAdapter.setNewData(mEntityArrayList);
                            mExpandableItemAdapter.notifyDataSetChanged();
                        } else {
                            showLoadedEmptyView();
                        }
                        progressDialog.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Groups by the last path segment of the parent directory:
     * /storage/emulated/0/DCIM/Camera/a.mp4 gives the key "Camera". Folders with the same name in
     * different places share one group. A file without a parent throws, which the caller's try
     * blocks catch. Each FileInfo is flagged isVideo.
     */
    private void dealFile(File file) {

        String key = file.getParentFile().getAbsolutePath();
        key = key.substring(key.lastIndexOf("/") + 1, key.length());
        FileInfo fileInfo = FileUtil.getFileInfoFromFile(file);
        fileInfo.isVideo = true;
        if (fileInfos.containsKey(key)) {
            fileInfos.get(key).add(fileInfo);
        } else {
            List<FileInfo> videoFileInfos = new ArrayList<>();
            videoFileInfos.add(fileInfo);
            fileInfos.put(key, videoFileInfos);
        }
    }

    /**
     * Null check covers calls before initView sets layout_empty; visibility changes only when it
     * differs.
     */
    private void showLoadedEmptyView() {
        if (layout_empty != null) {
            if (layout_empty.getVisibility() != View.VISIBLE) {
                layout_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLoadedEmptyView() {
        if (layout_empty != null) {
            if (layout_empty.getVisibility() != View.GONE) {
                layout_empty.setVisibility(View.GONE);
            }
        }
    }

}
