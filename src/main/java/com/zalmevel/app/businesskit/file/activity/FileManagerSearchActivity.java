/*
 * Lets the user search files on external storage by name, tick results into a selection held by
 * FileUtil, and send that selection. Typing only toggles the clear button; the scan starts when
 * the keyboard's search action fires. searchFiles walks the storage tree recursively, matching
 * names case-insensitively, and collects hits into a local list. The callback keeps them only if
 * the query text is unchanged, re-ticks entries already selected, sorts newest first and copies
 * them into the list the adapter displays. Each tick or untick updates the FileUtil selection,
 * posts an EventBus event and refreshes the size total and send button.
 */
package com.zalmevel.app.businesskit.file.activity;

import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.adapter.MultipleItem;
import com.zalmevel.app.businesskit.file.adapter.MultipleItemQuickAdapter;
import com.zalmevel.app.businesskit.file.base.FileBaseActivity;
import com.zalmevel.app.businesskit.file.bean.EventCenter;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.file.utils.SystemUtil;
import com.zalmevel.app.businesskit.file.view.CheckBox;
import com.zalmevel.app.businesskit.file.view.DividerItemDecoration;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FileManagerSearchActivity extends FileBaseActivity implements View.OnClickListener {

    TextView tv_send;
    TextView tv_all_size;
    private EditText condition_text;
    private RecyclerView search_list;
    /**
     * Working list for one search: it is filled, re-ticked and sorted before being copied into
     * cacheMultipleItems.
     */
    private List<MultipleItem> mMultipleItems = new ArrayList<>();
    /**
     * The adapter is built on this list, so it must be changed in place and followed by
     * notifyDataSetChanged; replacing the reference would leave the adapter showing the old list.
     */
    private List<MultipleItem> cacheMultipleItems = new ArrayList<>();
    private MultipleItemQuickAdapter mAdapter;
    private ImageView delete_btn;
    /**
     * Root of every search, read once when the activity object is created.
     */
    private String All_Search_Path = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Inflated on first need and reused, so repeated empty searches do not inflate a new view each
     * time.
     */
    private View emptyView;

    @Override
    public int getLayoutRes() {
        return R.layout.file_search_layout;
    }

    @Override
    protected boolean needTopBar() {
        return true;
    }

    @Override
    public TextView getTvSendView() {
        return tv_send;
    }

    @Override
    public void initViewAndEvent() {
        condition_text = (EditText) findViewById(R.id.condition_text);
        search_list = (RecyclerView) findViewById(R.id.search_list);
        condition_text.setHint(LanguageUtil.getTextFromId(this, "52352", "搜索"));
        tv_all_size = (TextView) findViewById(R.id.tv_all_size);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        tv_all_size.setText(SystemUtil.getTextString(this, "size", "0B"));
        getTopBar().setTitle(StringUtil.isEmpty(getIntent().getStringExtra("name"))
            ? LanguageUtil.getTextFromId(this, "53454", "文件搜索")
            : getIntent().getStringExtra("name"));
        search_list.setLayoutManager(new LinearLayoutManager(this));
        search_list.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.divide_line));
        // Backed by cacheMultipleItems, so the adapter shows only what onSuccess copies there, or
        // nothing after a clear.
        mAdapter = new MultipleItemQuickAdapter(cacheMultipleItems, this);
        search_list.setAdapter(mAdapter);
        delete_btn = (ImageView) findViewById(R.id.delete_btn);
        delete_btn.setOnClickListener(this);
        search_list.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter,
                                          View view,
                                          int i) {
                // Positions index the adapter's data, which is cacheMultipleItems.
                MultipleItem projo = (MultipleItem) baseQuickAdapter.getData().get(i);
                FileInfo fileInfo = projo.getData();
                // view type 2 is a file entry
                if (baseQuickAdapter.getItemViewType(i) == 2) {
                    boolean isCheck = fileInfo.getIsCheck();
                    //判断是否被屏蔽了 -文件
                    if (!FileUtil.isCanFileSelect(FileManagerSearchActivity.this, fileInfo)) {
                        // A blocked file returns before the toggle, so its check state and the
                        // selection stay unchanged.
                        return;
                    }
                    // The flag is flipped first; the branch below then reads the new value to
                    // decide between adding and removing.
                    fileInfo.setIsCheck(!isCheck);
                    //判断是否需要加入可以发送的列表里面
                    if (fileInfo.getIsCheck()) {//add
                        FileUtil.addFileInfo(fileInfo);
                        // The clicked row's checkbox is set directly, so the row does not need to
                        // be rebound to show the change.
                        CheckBox checkBox = view.findViewById(R.id.cb_file);
                        checkBox.setChecked(true, true);
                    } else {//delete
                        FileUtil.deleteFileInfo(fileInfo);
                        CheckBox checkBox = view.findViewById(R.id.cb_file);
                        checkBox.setChecked(false, true);
                    }
                    // Posted after every toggle, so other EventBus subscribers hear of each
                    // selection change; the totals on this screen are then refreshed.
                    EventBus.getDefault().post(new EventCenter<>(3));
                    updateSizAndCount();
                }
            }
        });

        condition_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text only shows the clear button and does not search. Empty text
                // wipes both lists and hides the adapter's empty view, so clearing the box also
                // clears the results.
                if (charSequence != null && (charSequence == null || !StringUtil.isEmpty(charSequence.toString()))) {
                    delete_btn.setVisibility(View.VISIBLE);
                } else {
                    mMultipleItems.clear();
                    cacheMultipleItems.clear();
                    delete_btn.setVisibility(View.GONE);
                    // This local reads the adapter's current empty view, which may be the shared
                    // field set by searchFiles, and hides it so an empty box shows a blank list.
                    View emptyView = mAdapter.getEmptyView();
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a scan; other actions return false and fall through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard is hidden 50 ms later, while searchFiles starts at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.hideSoftInput(FileManagerSearchActivity.this);
                        }
                    }, 50);
                    searchFiles();
                    return true;
                }
                return false;
            }
        });
        // Run at setup so the total and send button reflect any selection FileUtil already holds.
        updateSizAndCount();


        condition_text.requestFocus();
        // The keyboard is shown one second after focus is requested.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                KeyboardUtils.showSoftInput(FileManagerSearchActivity.this);
            }

        }, 1000);
    }


    /**
     * 过滤查询文件内容
     *
     * @param files         这是文件路径下的子文件
     * @param search_string 查询条件
     */
    private void filterIteratorKeyFiles(File[] files, String search_string, List<MultipleItem> found) {
        // Top-level pass over the filtered root entries. A file matches when its lowercased name
        // contains the lowercased query, so "Report.PDF" matches "pdf"; each match is wrapped as
        // item type 2, the file row type. Directories are handed to forSearchAllFiles.
        for (File file : files) {
            if (!file.isDirectory()) {
                if (file.getName().toLowerCase().contains(search_string.toLowerCase())) {
                    MultipleItem multipleItem = new MultipleItem(2,
                                                                 FileUtil.getFileInfoFromFile(file));
                    found.add(multipleItem);
                }
            } else {
                forSearchAllFiles(file, search_string, found);
            }
        }
    }

    // recursively collects matching files below a directory
    private void forSearchAllFiles(File files, String search_string, List<MultipleItem> found) {
        // Each directory is listed through FileUtil.fileFilter, the same filter applied to the
        // root, and its subdirectories are searched depth-first, so matches are appended in walk
        // order until the final sort.
        for (File file : FileUtil.fileFilter(files)) {
            if (!file.isDirectory()) {
                if (file.getName().toLowerCase().contains(search_string.toLowerCase())) {
                    MultipleItem multipleItem = new MultipleItem(2,
                                                                 FileUtil.getFileInfoFromFile(file));
                    found.add(multipleItem);
                }
            } else {
                forSearchAllFiles(file, search_string, found);
            }
        }
    }

    private void searchFiles() {
        // Captured final so onSuccess can compare it with the box's current text and drop results
        // of an outdated query.
        final String search_string = condition_text.getText().toString();
        if (StringUtil.isNotEmpty(search_string)) {
            //清空集合
            mMultipleItems.clear();
            cacheMultipleItems.clear();
            //得到文件路径,并进行过滤
            File root_Filter = new File(All_Search_Path);
            final File[] files = FileUtil.fileFilter(root_Filter);
            //子文件为空，则加载空白布局
            if (files == null || files.length == 0) {
                if (emptyView == null) {
                    emptyView = getEmptyView();
                }
                TextView viewById = emptyView.findViewById(R.id.tv_empty_tip);
                viewById.setText(LanguageUtil.getTextFromId(this, "52525", "当前文件夹没有文件"));
                mAdapter.setEmptyView(emptyView);
                mAdapter.getEmptyView().setVisibility(View.VISIBLE);
                Log.e("files", "files::为空啦");
                return;
            }
            // Filled only inside doWork and read only in onSuccess, after doWork has returned
            // true.
            final List<MultipleItem> found = new ArrayList<>();
            // The scan runs inside AppRxTask.doWork. Its result passes through the composed
            // transformer and the lifecycle binding before reaching BaseObserver, which is given a
            // processing message.
            AppRxTask.doWork(new AppCommonCallback<Boolean>() {
                @Override
                public Boolean doWork() throws Exception {
                    filterIteratorKeyFiles(files, search_string, found);
                    return true;
                }
            }).compose(RxThreadUtils.<Boolean>observableToMain())
                .as(RxLifecycleUtils.autoBindLifecycle(this))
                .subscribe(new BaseObserver<Boolean>(FileManagerSearchActivity.this,
                                                     LanguageUtil.getTextFromId("154649", "处理中...")) {
                    @Override
                    public void onSuccess(Boolean o) {
                        // ignore results of a search whose query has since changed
                        if (search_string.equals(condition_text.getText().toString())) {
                            mMultipleItems.clear();
                            mMultipleItems.addAll(found);
                            // Selection lives in FileUtil across searches, so each fresh result is
                            // checked against it.
                            List<FileInfo> fileInfos = FileUtil.getSelectFileInfos();
                            if (!fileInfos.isEmpty() && !mMultipleItems.isEmpty()) {
                                // Search results are rebuilt from disk as new FileInfo objects, so
                                // earlier selections are carried over by matching path and name.
                                for (int i = 0; i < mMultipleItems.size(); i++) {
                                    for (FileInfo fileInfo : fileInfos) {
                                        FileInfo info = mMultipleItems.get(i).getData();
                                        // Every result is compared with every selected file, so
                                        // 200 results and 5 selections make 1000 comparisons.
                                        if (fileInfo.getFileName().equals(info.getFileName())
                                                && fileInfo.getFilePath().equals(info.getFilePath())) {
                                            info.setIsCheck(true);
                                        }
                                    }
                                }
                            }
                            // A scan with no matches shows the same shared empty view and message
                            // as an empty root.
                            if (mMultipleItems.isEmpty()) {
                                if (emptyView == null) {
                                    emptyView = getEmptyView();
                                }
                                TextView viewById = emptyView.findViewById(R.id.tv_empty_tip);
                                viewById.setText(LanguageUtil.getTextFromId(FileManagerSearchActivity.this,
                                                                            "52525",
                                                                            "当前文件夹没有文件"));
                                mAdapter.setEmptyView(emptyView);
                                mAdapter.getEmptyView().setVisibility(View.VISIBLE);
                            }
                            //根据时间降序再次排序,排序完毕
                            if (!mMultipleItems.isEmpty()) {
                                // Arguments are swapped in Long.compare so larger times come
                                // first: items modified at 100 and 200 end up as 200, then 100.
                                Collections.sort(mMultipleItems, new Comparator<MultipleItem>() {
                                    @Override
                                    public int compare(MultipleItem lhs, MultipleItem rhs) {
                                        return Long.compare(rhs.getData().lastModifiedTime, lhs.getData().lastModifiedTime);
                                    }
                                });
                            }
                            //数据集开始更新
                            cacheMultipleItems.clear();
                            cacheMultipleItems.addAll(mMultipleItems);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
        }
    }

    //普通文件的空布局
    private View getEmptyView() {
        // The list's parent is passed so the view gets that parent's layout params, with
        // attachToRoot false since the adapter attaches it.
        return getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) search_list.getParent(), false);
    }

    @Override
    public boolean isBindEventBusHere() {
        // This screen posts events in the item click handler but does not ask to receive them, so
        // onEventComming is left empty.
        return false;
    }

    @Override
    public void onEventComming(EventCenter eventCenter) {

    }

    //更新文件大小和数量
    public void updateSizAndCount() {
        // The total is the sum of getFileSize over the FileUtil selection: files of 1024 and 2048
        // bytes give 3072, which FormetFileSize formats. With no selection a fixed " 0B" suffix is
        // shown instead.
        List<FileInfo> fileInfos = FileUtil.getSelectFileInfos();
        if (fileInfos.size() == 0) {
            tv_all_size.setText(LanguageUtil.getTextFromId(this, "53467", "已选") + " 0B");
        } else {
            long length = 0;
            for (int i = 0; i < fileInfos.size(); i++) {
                long fileSize = fileInfos.get(i).getFileSize();
                length += fileSize;
            }
            tv_all_size.setText(LanguageUtil.getTextFromId(this, "53467", "已选") + FileUtil.FormetFileSize(length));
        }
        // The selected count is passed on so the send view can reflect it.
        FileUtil.setInitSendView(this, fileInfos.size());
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_send) {
            List<FileInfo> fileInfos = FileUtil.getSelectFileInfos();
            // Only a count above SystemUtil.Default_COUNT is refused with a toast; a selection of
            // exactly that size is sent.
            if (fileInfos != null && fileInfos.size() > SystemUtil.Default_COUNT) {
                AppToast.toastLong(this, SystemUtil.getTextString(this, "out_max_number"));
                return;
            }
            FileUtil.setSelectFilesToSend(this);
        } else if (id == R.id.delete_btn) {
            // Setting empty text fires onTextChanged, whose empty branch clears both lists and
            // hides the button.
            condition_text.setText("");
            delete_btn.setVisibility(View.GONE);
        }
    }
}
