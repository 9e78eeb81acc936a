/*
 * Shows the downloaded files kept under a per-user directory as a list. The user can filter them
 * by tab (document, image, media, other, all) or by a search key, and can check files into a
 * selection that FileUtil holds and shares. initView wires the parts in order: search box
 * listeners, tabs, the adapter, then showFiles, which loads the directory into fileInfos and
 * mMultipleItems, and finally initTabSelectedData, which narrows fileInfos to the selected tab's
 * rows. Tab filtering and both searches read fileInfos, so showFiles has to run before them.
 * Selection changes are posted on EventBus, and event code 3 arriving from elsewhere refreshes the
 * send-button count.
 */
package com.zalmevel.app.businesskit.file.fragment;

import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.google.android.material.tabs.TabLayout;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.activity.FileManageModel;
import com.zalmevel.app.businesskit.file.adapter.LoadedMultiItemAdapter;
import com.zalmevel.app.businesskit.file.adapter.MultipleItem;
import com.zalmevel.app.businesskit.file.base.FileBaseActivity;
import com.zalmevel.app.businesskit.file.base.FileBaseFragment;
import com.zalmevel.app.businesskit.file.bean.EventCenter;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.file.utils.SystemUtil;
import com.zalmevel.app.businesskit.file.view.CheckBox;
import com.zalmevel.app.businesskit.file.view.DividerItemDecoration;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.language.LanguageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机里已下载的文件fragment
 */
public class LoadedFileFragment extends FileBaseFragment implements LoadedMultiItemAdapter.SearchEnterListener {

    /**
     * Search bar container, looked up in initView.
     */
    private View in_search;

    /**
     * Clear button, shown only while the search box holds text (see afterTextChanged).
     */
    private ImageView delete_btn;

    /**
     * Search box. The list is filtered only on the keyboard's search action, not on each
     * keystroke.
     */
    private EditText condition_text;

    /**
     * Root directory for the logged-in user, built in initView from the loaded-files base path,
     * the login uid and a separator.
     */
    private String path;

    /**
     * recycle adapter
     */
    private LoadedMultiItemAdapter mAdapter;

    /**
     * 列表recycle
     */
    RecyclerView rlv_list;

    /**
     * 本地文件datalist
     */
    private List<FileInfo> fileInfos = new ArrayList<>();

    /**
     * Rows handed to the adapter by showFiles and SearchEnterInput: type 1 is a directory, type 2
     * a file.
     */
    private List<MultipleItem> mMultipleItems = new ArrayList<>();

    /**
     * 当前所在的文件路径
     */
    private File mCurrentPathFile = null;

    /**
     * 已下载文件根目录
     */
    private File mSDCardPath = null;

    /**
     * Empty-state view, switched by showLoadedEmptyView and hideLoadedEmptyView whenever the shown
     * rows become empty or non-empty.
     */
    private RelativeLayout layout_empty;

    private TabLayout tab_layout;

    /**
     * Taken from layout positions 0 to 4 and kept by reference, so getTabSelectData can compare
     * them by identity and removeTab can remove them by object after other tabs have shifted the
     * indexes.
     */
    private TabLayout.Tab tab_doc,tab_image,tab_media,tab_other,tab_all;

    /**
     * Reused result list for tab filtering, emptied at the start of every getTabSelectData call.
     */
    private List<MultipleItem> itemList = new ArrayList<>();

    /**
     * Only event code 3 is handled: it refreshes the send-button count when another listener
     * reports a selection change. Events arrive here because isBindEventBusHere returns true.
     */
    @Override
    protected void onEventComming(EventCenter eventCenter) {
        int eventCode = eventCenter.getEventCode();
        if(eventCode == 3){
            updateSizAndCount();
        }
    }

    /**
     * 修改发送文件按钮大小，发送文件数量
     */
    public void updateSizAndCount(){
        // The count comes from FileUtil's shared selection, not from the shown rows, so files
        // picked in other folders still count.
        List<FileInfo> selectFileInfo = FileUtil.getSelectFileInfos();
        // The cast requires the hosting activity to be a FileBaseActivity; any other activity
        // throws ClassCastException here.
        FileUtil.setInitSendView((FileBaseActivity) getActivity(),selectFileInfo.size());
    }

    /**
     * Overrides the base hook, but only refreshes the send-button count and does not rebuild the
     * list.
     */
    @Override
    public void reloadSelectView(){
        updateSizAndCount();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.loaded_file_activity;
    }

    /**
     * Both empty-view helpers check for null because layout_empty is only assigned in initView,
     * and they change visibility only when it differs from the current state.
     */
    private void showLoadedEmptyView(){
        if(layout_empty!=null && layout_empty.getVisibility()!=View.VISIBLE){
            layout_empty.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadedEmptyView(){
        if(layout_empty!=null && layout_empty.getVisibility()!=View.GONE){
            layout_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Assumes the layout's TabLayout holds five tabs in the order document, image, media, other,
     * all; with fewer tabs, getTabAt returns null and setText fails.
     */
    private void initTabLayoutViews(){

        tab_layout = getActivity().findViewById(R.id.tab_layout);
        // Unselected tabs use a fixed grey and the selected tab uses the theme's primary color.
        tab_layout.setTabTextColors(Color.parseColor("#FF666666"), ThemeUtils.getColorPrimary(getActivity()));
        // Every tab switch refilters fileInfos. Reselecting the current tab does nothing here,
        // which is why initTabSelectedData calls getTabSelectData itself.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                getTabSelectData(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tab_doc = tab_layout.getTabAt(0);
        tab_image = tab_layout.getTabAt(1);
        tab_media = tab_layout.getTabAt(2);
        tab_other = tab_layout.getTabAt(3);
        tab_all = tab_layout.getTabAt(4);

        tab_doc.setText(LanguageUtil.getTextFromId(getActivity(),"52313","文档"));
        tab_image.setText(LanguageUtil.getTextFromId(getActivity(),"41835","图片"));
        tab_media.setText(LanguageUtil.getTextFromId(getActivity(),"52312","影音"));
        tab_other.setText(LanguageUtil.getTextFromId(getActivity(),"52314","其他"));
        tab_all.setText(LanguageUtil.getTextFromId(getActivity(),"52310","全部"));

        // In web mode with a type list, only the tabs whose FILEDIRECTORY code appears in
        // SystemUtil.fileTypeDirectorys are kept. Example: a list holding only the DOC and IMAGE
        // codes sets DOC and IMAGE, so the all, other and media tabs are removed and two tabs
        // remain.
        if (isWebJsapiFilterType()){
            Boolean ALL = false, DOC = false, IMAGE = false, VIDEO = false, OTHER = false;
            for (int i = 0; i< SystemUtil.fileTypeDirectorys.size(); i++){
                String fileDirector = SystemUtil.fileTypeDirectorys.get(i);
                // Blank entries are skipped, and a code with no matching FILEDIRECTORY is ignored
                // by the null check below.
                if(TextUtils.isEmpty(fileDirector))
                    continue;

                FileManageModel.FILEDIRECTORY filedirectory = FileManageModel.FILEDIRECTORY
                        .getFILEDIRECTORYFromCode(NumberUtil.parseInt(fileDirector));
                if(filedirectory!=null){
                    if(filedirectory == FileManageModel.FILEDIRECTORY.ALL)
                        ALL = true;
                    else if(filedirectory == FileManageModel.FILEDIRECTORY.DOC)
                        DOC = true;
                    else if(filedirectory == FileManageModel.FILEDIRECTORY.IMAGE)
                        IMAGE = true;
                    else if(filedirectory == FileManageModel.FILEDIRECTORY.VIDEO)
                        VIDEO = true;
                    else if(filedirectory == FileManageModel.FILEDIRECTORY.OTHER)
                        OTHER = true;
                }
            }

            // Tabs are removed through the stored Tab objects, so the index shift after each
            // removal has no effect on which tab goes.
            if(!ALL)//全部 ALL
                tab_layout.removeTab(tab_all);
            if(!DOC) //文档 DOC
                tab_layout.removeTab(tab_doc);
            if(!IMAGE) //图像 IMAGE
                tab_layout.removeTab(tab_image);
            if(!OTHER) //其他 OTHER
                tab_layout.removeTab(tab_other);
            if(!VIDEO) //视频 VIDEO
                tab_layout.removeTab(tab_media);
        }
    }

    /**
     * True only when SystemUtil.isWeb is set and fileTypeDirectorys is a non-empty list. Both the
     * tabs and the key search are then limited to the listed types.
     */
    private boolean isWebJsapiFilterType(){
        return (SystemUtil.isWeb
                && SystemUtil.fileTypeDirectorys!=null
                && !SystemUtil.fileTypeDirectorys.isEmpty());
    }

    /**
     * Clearing the text, by the button or by hand, fires afterTextChanged with an empty value;
     * that brings the tabs back and reloads the selected tab's list.
     */
    private void registerSearchListener(){
        //点击清除搜索关键字
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                condition_text.setText("");
            }
        });
        //搜索框监听输入
        condition_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Typing only shows the clear button. Filtering waits for the search action.
                if(!TextUtils.isEmpty(editable.toString())){
                    delete_btn.setVisibility(View.VISIBLE);
                }else{
                    delete_btn.setVisibility(View.GONE);
                    // The tabs were hidden when the search ran, so they are shown again before the
                    // tab list is rebuilt.
                    tab_layout.setVisibility(View.VISIBLE);
                    initTabSelectedData();
                }
            }
        });
        condition_text.requestFocus();
        //监听键盘enter
        condition_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                String text = condition_text.getText().toString();
                // Only the search action with non-empty text is consumed (returns true). Other
                // actions return false so the editor's default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(text)){
                    // The current rows are cleared and the tabs hidden, so only search results
                    // appear once searchLoadedFilesByKey fills them in.
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                    tab_layout.setVisibility(View.GONE);
                    searchLoadedFilesByKey();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Matches file names in fileInfos against a case-sensitive substring of the search text and
     * shows the matches as file rows (type 2); directories never match. Example: the key "rep"
     * matches "report.pdf" but not "Report.pdf". With empty text, nothing is refreshed.
     */
    private void searchLoadedFilesByKey(){
        String conditionText = condition_text.getText().toString();
        List<MultipleItem> multipleItems = new ArrayList<>();
        if(!TextUtils.isEmpty(conditionText)){
            // With a web type list the search is also limited to the allowed types, and ALL lifts
            // that limit.
            if (isWebJsapiFilterType()){
                Boolean ALL = false, DOC = false, IMAGE = false, VIDEO = false, OTHER = false;
                for (int i = 0; i< SystemUtil.fileTypeDirectorys.size(); i++){
                    String fileDirector = SystemUtil.fileTypeDirectorys.get(i);
                    if(TextUtils.isEmpty(conditionText))
                        continue;

                    FileManageModel.FILEDIRECTORY filedirectory = FileManageModel.FILEDIRECTORY
                            .getFILEDIRECTORYFromCode(NumberUtil.parseInt(fileDirector));
                    if(filedirectory!=null){
                        if(filedirectory == FileManageModel.FILEDIRECTORY.ALL)
                            ALL = true;
                        else if(filedirectory == FileManageModel.FILEDIRECTORY.DOC)
                            DOC = true;
                        else if(filedirectory == FileManageModel.FILEDIRECTORY.IMAGE)
                            IMAGE = true;
                        else if(filedirectory == FileManageModel.FILEDIRECTORY.VIDEO)
                            VIDEO = true;
                        else if(filedirectory == FileManageModel.FILEDIRECTORY.OTHER)
                            OTHER = true;
                    }
                }
                for(int i=0;i<fileInfos.size();i++){
                    if (ALL){ //全部 : 不分类型
                        if(!fileInfos.get(i).isDirectory && fileInfos.get(i).getFileName().contains(conditionText)){
                            multipleItems.add(new MultipleItem(2, fileInfos.get(i)));
                        }
                    }else{
                        // A file passes when it falls in an allowed category and its name contains
                        // the key; the OTHER branch accepts only files that are none of media,
                        // document or image. Example: with only IMAGE allowed, an image whose name
                        // contains the key is listed and a document with the same key is not.
                        if(!fileInfos.get(i).isDirectory
                                && ((FileUtil.isMediaFile(fileInfos.get(i).getFileName()) && VIDEO) //视频 VIDEO
                                || (FileUtil.isDocFile(fileInfos.get(i).getFileName()) && DOC) //文档 DOC
                                || (FileUtil.isImageFile(fileInfos.get(i).getFileName()) && IMAGE) //图像 IMAGE
                                || (OTHER && !(FileUtil.isMediaFile(fileInfos.get(i).getFileName()) //除了 音视频、文档、图片 以外的文件
                                || FileUtil.isDocFile(fileInfos.get(i).getFileName())
                                || FileUtil.isImageFile(fileInfos.get(i).getFileName()))))
                                && fileInfos.get(i).getFileName().contains(conditionText)){
                            multipleItems.add(new MultipleItem(2, fileInfos.get(i)));
                        }
                    }
                }
            }else{
                // Without a type list every file is matched by name only, whatever its type.
                for(int i=0;i<fileInfos.size();i++){
                    if(!fileInfos.get(i).isDirectory && fileInfos.get(i).getFileName().contains(conditionText)){
                        multipleItems.add(new MultipleItem(2, fileInfos.get(i)));
                    }
                }
            }

            // The results replace the shown rows and set the empty view.
            typeFilesNotifyData(multipleItems);
        }
    }

    @Override
    public void initView() {
        // Views are looked up through the hosting activity's view tree. The order matters:
        // layout_empty must be found before any empty-view toggle, and showFiles must fill
        // fileInfos before initTabSelectedData filters it.
        in_search = getActivity().findViewById(R.id.in_search);

        delete_btn = getActivity().findViewById(R.id.delete_btn);
        condition_text = getActivity().findViewById(R.id.condition_text);
        condition_text.setHint(LanguageUtil.getTextFromId("52352","搜索"));

        registerSearchListener();

        rlv_list = getActivity().findViewById(R.id.rlv_list);
        layout_empty = getActivity().findViewById(R.id.layout_empty3);

        initTabLayoutViews();

        TextView tv_show_desc = (TextView) getActivity().findViewById(R.id.tv_show_desc20);
        tv_show_desc.setText(LanguageUtil.getTextFromId("41756","暂无数据"));
        // Hidden until showFiles or a filter decides whether there are rows.
        layout_empty.setVisibility(View.GONE);

        // Example: for uid 1001 the root is the loaded-files base path followed by 1001 and a
        // separator.
        path = FilePathType.LoadedFilesPathForFileMessage + LoginClient.getLoginUid() + File.separator;
        mSDCardPath = new File(path);

        rlv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlv_list.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,R.drawable.divide_line));
        //创建并设置Adapter
        mAdapter = new LoadedMultiItemAdapter(mMultipleItems,getActivity());
        mAdapter.setSearchEnterListener(this);
        rlv_list.setAdapter(mAdapter);

        // Touching the list hides the soft keyboard. Returning false lets the list still scroll
        // and handle clicks.
        rlv_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(KeyboardUtils.isSoftInputVisible(getActivity())){
                    KeyboardUtils.hideSoftInput(getActivity());
                }
                return false;
            }
        });

        // Loads the root directory so fileInfos is filled before the tab filter at the end of
        // initView reads it.
        showFiles(mSDCardPath);
        updateSizAndCount();

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int id = view.getId();
                // The position indexes the adapter's current data, which may be a tab list, search
                // results or a directory listing.
                FileInfo fileInfo = mAdapter.getData().get(position).getData();
                if(id == R.id.rl_cb){//选择/取消
                    // A file row toggles its checkbox and adds it to or removes it from FileUtil's
                    // shared selection. If isCanFileSelect refuses the file, the state is left
                    // unchanged.
                    if (adapter.getItemViewType(position) ==2){ //文件
                        boolean isCheck = fileInfo.getIsCheck();
                        if(!FileUtil.isCanFileSelect(getActivity(),fileInfo))
                            return;
                        fileInfo.setIsCheck(!isCheck);
                        if(fileInfo.getIsCheck()){
                            FileUtil.addFileInfo(fileInfo);
                            ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(true,true);
                        }else{
                            FileUtil.deleteFileInfo(fileInfo);
                            ((CheckBox) view.findViewById(R.id.cb_file)).setChecked(false,true);
                        }
                        // Event code 1 tells other listeners that the selection changed; the local
                        // count is then refreshed directly.
                        EventBus.getDefault().post(new EventCenter(1));
                        updateSizAndCount();
                    }else if(adapter.getItemViewType(position) ==1){ //目录
                        File file = new File(fileInfo.getFilePath());
                        showFiles(file);
                    }
                }else if(id == R.id.ll_item_content){//查看文件
                    // Tapping the row body previews the file instead of selecting it.
                    FileUtil.previewFileMethod(getActivity(),fileInfo);
                }
            }
        });

        // Runs last, so mAdapter exists and the tab filter sees the fileInfos that showFiles
        // loaded.
        initTabSelectedData();
    }

    private void initTabSelectedData(){

        // In web mode the currently selected tab is reloaded. If every tab was removed, the
        // position is -1, getTabAt returns null and getTabSelectData matches no tab, which leaves
        // an empty list.
        if(isWebJsapiFilterType()){
            int pos = tab_layout.getSelectedTabPosition();
            TabLayout.Tab selectTabAt = tab_layout.getTabAt(pos);
            getTabSelectData(selectTabAt);
        }else{
            // select() fires onTabSelected only when the tab changes. The explicit call makes sure
            // the list is rebuilt even when the all tab was already selected, at the cost of a
            // second build when it was not.
            tab_layout.getTabAt(4).select();
            getTabSelectData(tab_layout.getTabAt(4));
        }
    }

    /**
     * 按所选标签筛选文件
     */
    private void getTabSelectData(TabLayout.Tab tab){

        itemList.clear();
        mAdapter.notifyDataSetChanged();

        // Tabs are matched by identity against the stored Tab objects; a tab that matches none
        // leaves itemList empty.
        if(tab_doc == tab){
            for (int i=0;i<fileInfos.size();i++){
                if(!fileInfos.get(i).isDirectory && FileUtil.isDocFile(fileInfos.get(i).getFileName())){
                    itemList.add(new MultipleItem(2, fileInfos.get(i)));
                }
            }
        }else if(tab_image == tab){
            for (int i=0;i<fileInfos.size();i++){
                if(!fileInfos.get(i).isDirectory && FileUtil.isImageFile(fileInfos.get(i).getFileName())){
                    itemList.add(new MultipleItem(2, fileInfos.get(i)));
                }
            }
        }else if(tab_media == tab){
            for (int i=0;i<fileInfos.size();i++){
                if(!fileInfos.get(i).isDirectory && FileUtil.isMediaFile(fileInfos.get(i).getFileName())){
                    itemList.add(new MultipleItem(2, fileInfos.get(i)));
                }
            }
        }else if(tab_other == tab){
            // Other is the remainder: files that are not media, image or document.
            for (int i=0;i<fileInfos.size();i++){
                if(!fileInfos.get(i).isDirectory && (!FileUtil.isMediaFile(fileInfos.get(i).getFileName())
                        && !FileUtil.isImageFile(fileInfos.get(i).getFileName()) && !FileUtil.isDocFile(fileInfos.get(i).getFileName()))){
                    itemList.add(new MultipleItem(2, fileInfos.get(i)));
                }
            }
        }else if(tab_all == tab){
            // All lists every file but still drops directories, so every tab view shows only the
            // current directory's files.
            for (int i=0;i<fileInfos.size();i++){
                if(!fileInfos.get(i).isDirectory){
                    itemList.add(new MultipleItem(2, fileInfos.get(i)));
                }
            }
        }

        typeFilesNotifyData(itemList);
    }

    private void typeFilesNotifyData(List<MultipleItem> _items){
        // Both diff checks return false, so every old row counts as removed and every new row as
        // inserted. The adapter replaces the whole list rather than updating rows in place.
        mAdapter.setNewDiffData(new BaseQuickDiffCallback<MultipleItem>(_items) {
            @Override
            protected boolean areItemsTheSame(@NonNull MultipleItem multipleItem, @NonNull MultipleItem t1) {
                return false;
            }

            @Override
            protected boolean areContentsTheSame(@NonNull MultipleItem multipleItem, @NonNull MultipleItem t1) {
                return false;
            }
        }, true);

        if(_items.size() == 0){
            showLoadedEmptyView();
        }else{
            hideLoadedEmptyView();
        }
    }

    /**
     * 展示文件
     * @param file
     */
    private void showFiles(File file) {
        // Starts from an empty row list and records the directory, so SearchEnterInput can restore
        // it when a search is cancelled.
        mMultipleItems.clear();
        mCurrentPathFile = file;
        File[] files = FileUtil.fileFilterByLoaded(file);//fileFilter 过滤特殊文件
        // A null or empty listing shows the empty view, and the adapter still receives the cleared
        // row list below.
        if(files != null && files.length != 0){
            hideLoadedEmptyView();
            //获取文件信息集合 dataList
            fileInfos = getFileInfosFromFileArray(files);
            //整理文件信息 生成调用Adapter
            for (int i=0 ;i<fileInfos.size();i++){
                if(fileInfos.get(i).isDirectory){
                    mMultipleItems.add(new MultipleItem(1, fileInfos.get(i)));
                }else{
                    mMultipleItems.add(new MultipleItem(2,fileInfos.get(i)));
                }
            }

            // Files in the shared selection, matched by both name and path, are marked checked, so
            // checkboxes keep their state when a directory is reopened.
            List<FileInfo> selectFileInfos = FileUtil.getSelectFileInfos();
            for (int i=0 ;i<fileInfos.size();i++){
                for(FileInfo fileInfo1 : selectFileInfos){
                    if (fileInfo1.getFileName().equals(fileInfos.get(i).getFileName())
                            && fileInfo1.getFilePath().equals(fileInfos.get(i).getFilePath())){
                        fileInfos.get(i).setIsCheck(true);
                    }
                }
            }
            if(fileInfos.isEmpty()){
                showLoadedEmptyView();
            }else{
                hideLoadedEmptyView();
            }
        }else{
            showLoadedEmptyView();
        }
        mAdapter.setNewData(mMultipleItems);
    }

    /**
     * Files that FileUtil turns into null are skipped. The rest are sorted with
     * FileTimeComparator.
     */
    private List<FileInfo> getFileInfosFromFileArray(File[] files){
        List<FileInfo> fileInfo = new ArrayList<>();
        for(File tempFile : files){
            FileInfo tempFileInfo = FileUtil.getFileInfoFromDownloadFile(tempFile);
            if(tempFileInfo!=null)
                fileInfo.add(tempFileInfo);
        }
        Collections.sort(fileInfo, new FileUtil.FileTimeComparator());
        return fileInfo;
    }

    /**
     * Returning true asks the base fragment to bind to EventBus, and onEventComming handles what
     * arrives.
     */
    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    /**
     * 回车监听
     */
    @Override
    public void SearchEnterInput(String input) {
        // removeIf only exists from API 24, so on older devices the old rows are removed with an
        // index loop instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            mMultipleItems.removeIf(new Predicate<MultipleItem>() {
                @Override
                public boolean test(MultipleItem mod) {
                    // Rows of type 3 are kept and everything else is dropped; this is why no row
                    // beyond the kept ones further down is treated as no results.
                    return mod.getItemType()!=3;
                }
            });
        } else {
            for (int i = mMultipleItems.size() - 1; i >= 0; i--) {
                if (mMultipleItems.get(i).getItemType() != 3) {
                    mMultipleItems.remove(i);
                }
            }
        }
        //搜索
        if(!TextUtils.isEmpty(input)){
            int kept = mMultipleItems.size();
            List<FileInfo> mSelectFileInfo = FileUtil.getSelectFileInfos();
            for (FileInfo fileInfo : fileInfos){
                // Matching is case-insensitive and, unlike the tab and key searches, includes
                // directories. Example: the input "Rep" lowercases to "rep" and matches both
                // "report.pdf" and a folder named "Reports".
                if(fileInfo.getFileName().toLowerCase().contains(input.toLowerCase())){
                    for (FileInfo fileInfo1 : mSelectFileInfo){
                        // A selected entry must match name, path and size to mark this file
                        // checked, and break stops at the first match.
                        if (fileInfo1.getFileName().equals(fileInfo.getFileName())
                                && fileInfo1.getFilePath().equals(fileInfo.getFilePath())
                                && fileInfo1.getFileSize() == fileInfo.getFileSize()){
                            fileInfo.setIsCheck(true);
                            break;
                        }
                    }
                    if(fileInfo.isDirectory){
                        mMultipleItems.add(new MultipleItem(1,fileInfo));
                    }else{
                        mMultipleItems.add(new MultipleItem(2,fileInfo));
                    }
                }
            }
            mAdapter.setNewData(mMultipleItems);
            // Only the kept type 3 rows (if any) being left means nothing matched, so the empty
            // view is shown.
            if(mMultipleItems.size() == kept){
                showLoadedEmptyView();
            }else{
                hideLoadedEmptyView();
            }
        }else{//取消搜索
            // An empty input restores the current directory's full listing, not the selected tab's
            // filtered list.
            showFiles(mCurrentPathFile);//恢复列表
        }
    }
}
