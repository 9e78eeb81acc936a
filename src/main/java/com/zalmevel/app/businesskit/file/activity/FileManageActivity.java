/*
 * Two-page file picker: page 0 lists files already downloaded for the current login, and page 1
 * browses phone storage. initViewAndEvent picks the opening page by whether the download folder is
 * empty and builds a folder popup whose two entries mirror the pages. Tapping the title or arrow
 * opens the popup, and onItemClick switches pages. The selection lives in FileUtil's static state
 * and the limits in SystemUtil's static fields, which FileManageModel fills before launch. Send
 * checks the count and hands off to FileUtil, and back presses go to the phone-storage page's
 * AllFragment when it is showing.
 */
package com.zalmevel.app.businesskit.file.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.adapter.FolderPopAdapter;
import com.zalmevel.app.businesskit.file.adapter.TabPagerAdapter;
import com.zalmevel.app.businesskit.file.base.FileBaseActivity;
import com.zalmevel.app.businesskit.file.base.FileBaseFragment;
import com.zalmevel.app.businesskit.file.bean.EventCenter;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.fragment.AllFragment;
import com.zalmevel.app.businesskit.file.fragment.LoadedFileFragment;
import com.zalmevel.app.businesskit.file.fragment.LocalMainFragment;
import com.zalmevel.app.businesskit.file.utils.FileUtil;
import com.zalmevel.app.businesskit.file.utils.SystemUtil;
import com.zalmevel.app.businesskit.file.view.CustomViewPager;
import com.zalmevel.app.businesskit.file.view.FileFolderPopWindow;
import com.zalmevel.app.businesskit.picture.config.PictureSelectionConfig;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.picture.entity.LocalMediaFolder;
import com.zalmevel.app.businesskit.picture.tools.ScreenUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PopNoRecordProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileManageActivity extends FileBaseActivity implements View.OnClickListener, FolderPopAdapter.OnItemClickListener {

    /**
     * Page index i shows fragments.get(i), and code below casts by index, so the two lists must
     * keep the order built in initViewAndEvent.
     */
    CustomViewPager main_viewpager;

    private TextView mTvFileTitle;

    private FileFolderPopWindow folderWindow;
    /**
     * Path markers for the two popup entries; onItemClick tells the entries apart by these values.
     */
    public static String MOBILE_LOCAL = "mobile_local";//手机存储
    public static String APP_DOWNLOAD = "app_download";//已下载的文件
    private RelativeLayout rl_head;
    private TextView tv_send;
    private ImageView iv_arrow_view;
    private boolean loadedDirEmpty;//已下载文件目录是否为空
    public int backGroundColor;

    @Override
    protected boolean immersionBarEnabled() {
        return true;
    }

    private List<String> mTitleList = new ArrayList<>();
    /**
     * Fixed order: index 0 is LoadedFileFragment and index 1 is LocalMainFragment; userBackMethod
     * and onItemClick cast by these indices.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    public boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void initViewAndEvent() {
        // The selection is kept in FileUtil's static state, so it is cleared first to keep an
        // earlier picker session's choices out of this one.
        FileUtil.clearSelectFileInfo();
        main_viewpager = findViewById(R.id.main_viewpager);

        ImmersionBarUtils.statusBarDarkFont(this, Color.WHITE);
        LinearLayout left_view = findViewById(R.id.left_back_view);
        rl_head = findViewById(R.id.rl_head);
        left_view.setOnClickListener(this);
        ImageView image = findViewById(R.id.back_image);
        image.setColorFilter(Color.parseColor("#616161"));
        tv_send = findViewById(R.id.tv_send);
        mTvFileTitle = findViewById(R.id.file_type_title);
        iv_arrow_view = findViewById(R.id.iv_arrow_view);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.arrow_down);
        drawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        iv_arrow_view.setImageDrawable(drawable);

        tv_send.setOnClickListener(this);

        loadedDirEmpty = isLoadedDirEmpty();
        fragments.add(new LoadedFileFragment());
        fragments.add(new LocalMainFragment());

        TabPagerAdapter mAdapter = new TabPagerAdapter(getSupportFragmentManager(), mTitleList, fragments);
        main_viewpager.setAdapter(mAdapter);
        // Example: an empty or missing download folder opens page 1 with the phone-storage title;
        // one or more files opens page 0.
        if (loadedDirEmpty) {
            main_viewpager.setCurrentItem(1);
            mTvFileTitle.setText(LanguageUtil.getTextFromId("155390", "手机存储"));
        } else {
            main_viewpager.setCurrentItem(0);
            mTvFileTitle.setText(LanguageUtil.getTextFromId("86503", "已下载的文件"));

        }
        mTvFileTitle.setTextColor(getColor(R.color.black));

        mTvFileTitle.setOnClickListener(this);
        iv_arrow_view.setOnClickListener(this);


        /**
         * 文件夹popwindow
         */
        PictureSelectionConfig config = new PictureSelectionConfig();
        folderWindow = new FileFolderPopWindow(this, config);
        // The popup is passed to PopNoRecordProxy.noScreenRecord only when the config flag is the
        // string "1".
        if ("1".equals(Config.and_screenshot)) {
            PopNoRecordProxy.instance().noScreenRecord(folderWindow);
        }
        folderWindow.setPictureTitleView(iv_arrow_view);
        folderWindow.setOnItemClickListener(this);
        // Popup entries are added downloaded first and phone storage second, matching the pager
        // order.
        List<LocalMediaFolder> folders = new ArrayList<>();
        LocalMediaFolder loadedFolder = new LocalMediaFolder();//已下载的文件
        LocalMediaFolder localFolder = new LocalMediaFolder();//手机存储
        localFolder.setName(LanguageUtil.getTextFromId("155390", "手机存储"));
        localFolder.setPath(MOBILE_LOCAL);
        loadedFolder.setName(LanguageUtil.getTextFromId("86503", "已下载的文件"));
        loadedFolder.setPath(APP_DOWNLOAD);
        // The checked entry mirrors the page chosen above, so the popup opens marking the visible
        // page.
        if (loadedDirEmpty) {
            localFolder.setChecked(true);
            loadedFolder.setChecked(false);
        } else {
            localFolder.setChecked(false);
            loadedFolder.setChecked(true);
        }
        folders.add(loadedFolder);
        folders.add(localFolder);
        folderWindow.bindFolder(folders);
    }

    /**
     * Returns true when the per-user download folder is missing or lists no entries; the path is
     * LoadedFilesPathForFileMessage plus the login uid plus a separator.
     */
    private boolean isLoadedDirEmpty() {
        String loadedPathForLoginId = FilePathType.LoadedFilesPathForFileMessage + LoginClient.getLoginUid() + File.separator;
        File file = new File(loadedPathForLoginId);
        // Example: a folder holding one file gives length 1, so this returns false and the
        // downloaded page opens first.
        if (file.exists() && file.listFiles().length > 0){
            return false;
        }
        return true;
    }

    @Override
    public void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main_fragment;
    }

    @Override
    public TextView getTvSendView() {
        return tv_send;
    }

    private void setTopRgButtonSelect(RadioButton left, RadioButton right) {
        GradientDrawable gdNormal = new GradientDrawable();
        gdNormal.setCornerRadius(5);
        gdNormal.setStroke(1, SystemUtil.titleTextColor);
        GradientDrawable gdSelector = new GradientDrawable();
        gdSelector.setColor(SystemUtil.backGroundColor);
        gdSelector.setCornerRadius(5);
        left.setBackgroundDrawable(gdSelector);//选中
        right.setBackgroundDrawable(gdNormal);

    }


    /**
     * Handles three targets: back finishes, send checks and hands off the selection, and the title
     * or arrow toggles the folder popup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_back_view) {
            finish();
        } else if (v.getId() == R.id.tv_send) {
            List<FileInfo> fis = FileUtil.getSelectFileInfos();
            // A null selection skips the limit check. Example: with Default_COUNT 1 and two files
            // selected, the over-limit toast shows and nothing is sent.
            if (fis != null && fis.size() > SystemUtil.Default_COUNT) {
                AppToast.toastShort(LanguageUtil.getTextFromId(this, "52315", "超出最大数目"));
                return;
            }
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this);
            }
            FileUtil.setSelectFilesToSend(this);
        }else if (v.getId() == R.id.file_type_title||v==iv_arrow_view) {
            boolean softInputVisible = KeyboardUtils.isSoftInputVisible(this);
            if (softInputVisible) {
                hideKeyboard(v);
            }
            if (folderWindow.isShowing()) {//切换文件夹
                folderWindow.dismiss();
            } else {
                // Posts with a 200 ms delay when the keyboard was open and with 0 otherwise,
                // giving the keyboard time to close before the popup is sized and anchored under
                // rl_head.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Height is half the screen in integer pixels, e.g. a 1920 px screen gives
                        // a 960 px popup.
                        folderWindow.setHeight(ScreenUtils.getScreenHeight(mContext) / 2);
                        folderWindow.showAsDropDown(rl_head);

                        List<LocalMedia> selectedFiles = new ArrayList<>();
                        folderWindow.notifyDataCheckedStatus(selectedFiles);
                    }
                }, softInputVisible ? 200 : 0);
            }
        }

    }

    @Override
    public void onBackPressed() {
        userBackMethod();
    }

    /**
     * Finishes unless page 1 is showing and its current inner fragment is an AllFragment, in which
     * case AllFragment.onBackTouch takes the press instead; any exception, such as a failed cast,
     * also finishes.
     */
    private void userBackMethod() {//对back的事件进行处理
        try {
            if (main_viewpager == null || main_viewpager.getCurrentItem() != 1) {
                finish();
                return;
            }
            Fragment locationCurrentFragment = ((LocalMainFragment) fragments.get(1)).getLocationCurrentFragment();
            if (locationCurrentFragment instanceof AllFragment) {
                ((AllFragment) locationCurrentFragment).onBackTouch();
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Sets the title to the chosen folder's name and switches pages only when that folder differs
     * from the visible page, then reloads the target page's select view. The popup is dismissed in
     * every case, so picking the visible page's folder just closes it.
     */
    @Override
    public void onItemClick(LocalMediaFolder folder, List<LocalMedia> images) {
        mTvFileTitle.setText(folder.getName());
        int currentItem = main_viewpager.getCurrentItem();
        Fragment fragment = fragments.get(currentItem);
        // Example: on page 0, picking the phone-storage folder jumps to page 1 without animation;
        // == matches because the folder paths were given these same MOBILE_LOCAL and APP_DOWNLOAD
        // objects.
        if (folder.getPath() == MOBILE_LOCAL && fragment instanceof LoadedFileFragment) {//跳转到手机存储页面
            main_viewpager.setCurrentItem(1, false);
            ((FileBaseFragment) fragments.get(1)).reloadSelectView();
        } else if (folder.getPath() == APP_DOWNLOAD && fragment instanceof LocalMainFragment) {
            main_viewpager.setCurrentItem(0, false);
            ((FileBaseFragment) fragments.get(0)).reloadSelectView();
        }
        folderWindow.dismiss();

    }
}
