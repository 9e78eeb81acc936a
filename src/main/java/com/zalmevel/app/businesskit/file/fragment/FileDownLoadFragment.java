/*
 * Downloads one file described by a FileDownLoadConfig, shows its progress, then opens it and
 * offers preview, open-with and share actions. onViewCreated resolves the config, initView derives
 * a file name from the URL when none is set and binds the views, and requestDownLoad clears old
 * copies, normalises the URL and enqueues a GET whose FileCallBack drives the progress UI. On
 * success the file is copied to its final path when isInLoadedFiles is set, the preview button is
 * shown by MIME type, and the file is opened. loadConfig is state shared by every method and must
 * be resolved before initView runs; onDestroyView cancels the request and removes the temp file.
 */
package com.zalmevel.app.businesskit.file.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.file.download.weight.DownloadRoundProgress;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Screen that downloads one file and then hands it to the open-file and share services.
 */
public class FileDownLoadFragment extends BaseFragment implements View.OnClickListener {
    /**
     * rl_prograss_bar holds the percentage bar and text and stays hidden until a total length is
     * known; rl_total_size holds the size row.
     */
    private View rl_prograss_bar,rl_total_size;
    private TextView tv_file_name, bt_preview, open_other,tv_totol_size,tv_totol_size2,loading_text;
    RightMenu rightMenu;
    /**
     * Round progress animated by ProgressThread on a fixed timer, independent of the bytes
     * actually received.
     */
    DownloadRoundProgress progress_bar;
    private ProgressBar pb_progress_bar;
    /**
     * Kept so onDestroyView can cancel a download still in flight.
     */
    private RequestCall mRequestCall;
    private View loading;
    private TextView mFileSize;
    /**
     * Captured once in onViewCreated and used by the download callbacks and the open-file calls.
     */
    private Activity activity;
    private FileDownLoadConfig loadConfig;


    public static FileDownLoadFragment newInstance(){
        return new FileDownLoadFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_layout;
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstance) {
        super.onViewCreated(contentView,savedInstance);
        FileDownloader.setup(getActivity());
        activity = getActivity();

        // Initialize configuration
        loadConfig = FileDownLoadConfig.getInstance();

        // Falls back to the copy stored through CacheAPI when the singleton is null or has an
        // empty downLoadUrl; initView and requestDownLoad use loadConfig without further null
        // checks.
        if (loadConfig == null || TextUtils.isEmpty(loadConfig.downLoadUrl)) {
            loadConfig = CacheAPI.getSyn(FileDownLoadConfig.class);
        }

        initView(contentView);
        requestDownLoad();
    }

    private void initView(View view) {
        if (ThemeUtils.isLightTheme()) {
            getTopBar().setTitleTextColorInt(Color.BLACK);
        }
        getTopBar().setTitle(LanguageUtil.getTextFromId("61515","文件下载"));

        tv_file_name = view.findViewById(R.id.tv_file_name);
        if (StringUtil.isEmpty(loadConfig.fileName)) {
            try {
                // The name is derived only when the URL is non-empty; otherwise fileName is left
                // as it was.
                if(!TextUtils.isEmpty(loadConfig.fileName) || TextUtils.isEmpty(loadConfig.downLoadUrl)){
                   //do not anything
                }else {
                    //获取URL地址中的文件名
                    int index = loadConfig.downLoadUrl.lastIndexOf("/");
                    loadConfig.fileName = loadConfig.downLoadUrl.substring(index + 1);
                    loadConfig.fileName = URLDecoder.decode(loadConfig.fileName, "utf-8");

                    //去掉URL中的查询参数
                    if (loadConfig.fileName.contains("?")){
                        // Drops the query string, so "report v2.pdf?x=1" becomes "report v2.pdf".
                        loadConfig.fileName = loadConfig.fileName.split("\\?")[0];
                    }

                    //只保留文件名部分
                    int separator = Math.max(loadConfig.fileName.lastIndexOf('/'), loadConfig.fileName.lastIndexOf('\\'));
                    loadConfig.fileName = loadConfig.fileName.substring(separator + 1);
                }

            } catch (Exception e) {
                // If decoding throws, fileName keeps the raw undecoded text taken after the last
                // '/'.
                e.printStackTrace();
            }
        }

        tv_file_name.setText(loadConfig.fileName);
        progress_bar = view.findViewById(R.id.progress_bar);

        bt_preview = (TextView) view.findViewById(R.id.bt_preview);
        bt_preview.setText(LanguageUtil.getTextFromId("52240","预览"));
        bt_preview.setBackgroundColor(ThemeUtils.getColorPrimary(getActivity()));
        bt_preview.setOnClickListener(this);

        open_other = view.findViewById(R.id.open_other);
        open_other.setText(LanguageUtil.getTextFromId("61520","用其他应用打开"));
        open_other.setBackgroundColor(ThemeUtils.getColorPrimary(getActivity()));
        open_other.setOnClickListener(this);
        ImageView icon_view = view.findViewById(R.id.iv_file_icon);

        //set file icon
        icon_view.setImageResource(ResourcesUtils.getFileIconByName(loadConfig.fileName));
        loading_text = view.findViewById(R.id.tv_progress_bar);
        pb_progress_bar = view.findViewById(R.id.pb_progress_bar);
        loading = view.findViewById(R.id.loading);
        // The spinner stays up until inProgress reports a non-negative total.
        loading.setVisibility(View.VISIBLE);
        rl_prograss_bar = view.findViewById(R.id.rl_prograss_bar);
        rl_total_size = view.findViewById(R.id.rl_total_size);
        rl_prograss_bar.setVisibility(View.GONE);
        tv_totol_size = view.findViewById(R.id.tv_totol_size);
        tv_totol_size2 = view.findViewById(R.id.tv_totol_size2);
        mFileSize = view.findViewById(R.id.tv_totol_size1);
        mFileSize.setText(LanguageUtil.getTextFromId("209847", "文件大小："));
        // Starts the decorative round progress animation.
        runProgressBar();
    }


    /**
     * Formats a byte count with two decimals in MB, switching to KB when the value is under 1 MB
     * and setting the unit label to "KB". For example, 524288 bytes gives 0.5 MB, which is under
     * 1, so the result is "512.00"; 3145728 bytes gives "3.00". It touches a view, so it must run
     * on the UI thread.
     */
    public String showTotalSize(long contentLength) {
        float c = (float) contentLength;

        DecimalFormat df1 = new DecimalFormat("0.00");

        float result = c/(1024.0f * 1024.0f);
        if(result < 1.0f){
            result = c/1024.0f;
            tv_totol_size2.setText("KB");
        }

        return df1.format(result);
    }


    /**
     * Deletes any existing file at the final path first, so the file that is opened afterwards
     * comes from this request; a retry from the error page re-runs all of this.
     */
    private void requestDownLoad() {
        //local filePaht
        String absulteFilePath = loadConfig.getAbsulteFilePath();
        File file = AppFileUtils.createFileOrNoDir(absulteFilePath);
        if (file.exists()) {
            file.delete();
        }

        String tempDirPath = loadConfig.getDirPath();
        //inloaded
        if (loadConfig.isInLoadedFiles) {
            File tempFile = AppFileUtils.createFileOrNoDir(loadConfig.getLoadedTempFilePath());
            if (tempFile.exists()) {
                tempFile.delete();
            }
            tempDirPath = loadConfig.getLoadedTempDirPath();
        }

        // Preview stays hidden until onResponse decides from the MIME type.
        bt_preview.setVisibility(View.GONE);

        if (StringUtil.isNotEmpty(loadConfig.downLoadUrl)
                && (loadConfig.downLoadUrl.startsWith("blob:")
                    || loadConfig.downLoadUrl.startsWith("BLOB:")
            )
        ) {
            loadConfig.downLoadUrl = loadConfig.downLoadUrl.replace("blob:", "");
            loadConfig.downLoadUrl = loadConfig.downLoadUrl.replace("BLOB:", "");
        }
        String downloadUrl = loadConfig.downLoadUrl;

        // Relative paths are prefixed with the formatted downloadAPI base; the check also accepts
        // "https" URLs as absolute.
        if(!downloadUrl.startsWith("http")){
            downloadUrl = Utils.formatUrl(NewAPIConst.downloadAPI) + downloadUrl;
        }


        try {
            mRequestCall = EmOkHttp.get().url(downloadUrl).build();
            // FileCallBack writes the body to tempDirPath under loadConfig.fileName and delivers
            // that File to onResponse.
            mRequestCall.enqueue(new FileCallBack(tempDirPath, loadConfig.fileName) {
                @Override
                public void inProgress(long current, long total, int id) {
                    super.inProgress(current, total, id);
                    // A negative total means the length is unknown, so the percentage row and size
                    // are hidden and the spinner keeps running.
                    if(total <0L){
                        tv_totol_size.setText("");
                        rl_prograss_bar.setVisibility(View.GONE);
                        rl_total_size.setVisibility(View.INVISIBLE);
                    }else{
                        loading.setVisibility(View.GONE);
                        rl_prograss_bar.setVisibility(View.VISIBLE);
                        tv_totol_size.setText(showTotalSize(total));
                        // Percent of bytes received, e.g. 256000 of 1024000 gives 25; 0% is never
                        // written, so the text keeps its initial value until the first whole
                        // percent.
                        int c = (int) ((100.0f*current)/total);
                        if(c > 0){
                            loading_text.setText(c+"%");
                            pb_progress_bar.setProgress(c);
                        }
                    }
                }

                @Override
                public void onResponse(File result, int id) {
                    // Copies the temp download to the final path; result still points at the temp
                    // file.
                    if (loadConfig.isInLoadedFiles) {
                        FileUtils.copy(result.getAbsolutePath(), absulteFilePath);
                    }

                    String fileType = getMimeType();
                    // display preview_button 视频/音频/图片显示预览按钮
                    if (fileType.startsWith("video/") || fileType.startsWith("audio/") || fileType.startsWith("image/")) {
                        bt_preview.setVisibility(View.VISIBLE);
                    } else {
                        bt_preview.setVisibility(View.GONE);
                    }

                    open_other.setVisibility(View.VISIBLE);
                    rl_prograss_bar.setVisibility(View.GONE);


                    // Stops before touching the top bar or launching an opener once the activity
                    // is gone; the view updates above still run.
                    if (!ActivityUtils.isActivityAlive(activity)) {
                        return;
                    }

                    showShareButton(result);

                    String filePath = result.getAbsolutePath();
                    // Opens the downloaded file straight away, mapped to a FileType as in onClick.
                    previewFileMethod(filePath);
                }

                @Override
                public void onError(NetException exception) {
                    // Shows the error page only while the activity is alive; isDestroyed needs API
                    // 17 (JELLY_BEAN_MR1), so older devices check only isFinishing.
                    if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                        //no do nothing
                    } else {
                        try {
                            showNetWorkErrorPage(true, true, new OnNetWorkErrorCallBack() {
                                @Override
                                public void onClickWatchReason(TextView tv_watch) {
                                    // "Watch reason" shows the network exception's message.
                                    tv_watch.setText(exception.getMessage());
                                }

                                @Override
                                public void onClickLoadAgain() {
                                    requestDownLoad();
                                }

                                @Override
                                public void onClickEnterAgain() {

                                }

                                @Override
                                public void onClickNetworkDiagnostics() {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the type from the temp path when isInLoadedFiles is set, otherwise from the final
     * path, matching where onClick opens the file.
     */
    private String getMimeType() {
        String mimeType = "";
        if (loadConfig.isInLoadedFiles) {
            File newFile = AppFileUtils.createFileOrNoDir(loadConfig.getLoadedTempFilePath());
            mimeType = AppFileUtils.getMimeType(newFile);
        } else {
            File newFile = AppFileUtils.createFileOrNoDir(loadConfig.getAbsulteFilePath());
            mimeType = AppFileUtils.getMimeType(newFile);
        }
        return mimeType;
    }

    /**
     * Maps the MIME prefix to a FileType, with TEXT as the default; "ofd" must match exactly.
     * filePath is the callback's result file.
     */
    private void previewFileMethod(String filePath) {
        String mimeType = getMimeType();
        FileType fileType = FileType.TEXT;
        if (mimeType.startsWith("video/")) {
            fileType = FileType.VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            fileType = FileType.AUDIO;
        } else if (mimeType.startsWith("image/")) {
            fileType = FileType.IMAGE;
        } else if (mimeType.equals("ofd")) {
            fileType = FileType.OFD;
        }

        IOpenFileService openService = EmobileServiceLoader.load(IOpenFileService.class);
        openService.openFile(activity, filePath, fileType);

    }

    @Override
    public void onClick(View v) {
        // Preview uses the same MIME-to-FileType mapping as previewFileMethod and does nothing if
        // no open-file service is loaded.
        if (v.getId() == R.id.bt_preview) {
            IOpenFileService openService = EmobileServiceLoader.load(IOpenFileService.class);
            if (openService != null) {
                String mimeType = getMimeType();
                FileType fileType = FileType.TEXT;
                if (mimeType.startsWith("video/")) {
                    fileType = FileType.VIDEO;
                } else if (mimeType.startsWith("audio/")) {
                    fileType = FileType.AUDIO;
                } else if (mimeType.startsWith("image/")) {
                    fileType = FileType.IMAGE;
                } else if (mimeType.equals("ofd")) {
                    fileType = FileType.OFD;
                }

                if (loadConfig.isInLoadedFiles) {
                    openService.openFile(activity, loadConfig.getLoadedTempFilePath(), fileType);
                } else {
                    openService.openFile(activity, loadConfig.getAbsulteFilePath(), fileType);
                }
            }

        } else if (v.getId() == R.id.open_other) {
            // Open-with passes the raw MIME type instead of a FileType.
            IOpenFileService openService = EmobileServiceLoader.load(IOpenFileService.class);
            if (openService != null) {
                String mimeType = getMimeType();
                if (loadConfig.isInLoadedFiles) {
                    openService.openFileWithOut(activity, loadConfig.getLoadedTempFilePath(), mimeType);
                } else {
                    openService.openFileWithOut(activity, loadConfig.getAbsulteFilePath(), mimeType);
                }
            }
        }
    }

    public void runProgressBar() {
        new ProgressThread().start();
    }

    /**
     * Adds 1 to the round progress every 50 ms and wraps to 0 on reaching 100; the loop runs 101
     * steps, about five seconds, then stops.
     */
    class ProgressThread extends Thread {
        @Override
        public void run() {
            for (int i = 0; i <= 100; i++) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                progress_bar.setProgress(progress_bar.getProgress() + 1);
                if (progress_bar.getProgress() == 100) {
                    progress_bar.setProgress(0);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Removes the temp download, which is needed only while this screen shows it.
            if (loadConfig.isInLoadedFiles) {
                File removeFile = new File(loadConfig.getLoadedTempFilePath());
                if (removeFile.exists()) {
                    removeFile.delete();
                }
            }

            // Cancels a download still pending and clears the reference.
            if (mRequestCall != null) {
                mRequestCall.cancel();
                mRequestCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The share icon is added only when Config.and_file_share is not "0"; the click listener is
     * set either way and reacts only to RIGHT_TYPE_1.
     */
    private void showShareButton(final File file) {
        rightMenu = new RightMenu();
        rightMenu.setRightViewVisible(true);
        rightMenu.setRight1ImageResId(ThemeUtils.getShareIcon());
        if (!"0".equals(Config.and_file_share)) {
            getTopBar().setRightMenu(rightMenu);
        }
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    showShareDialog(file);
                }
            }
        });
    }

    /**
     * Item order matters: index 0 is system share and index 1 goes to the IThirdLoginWeChatService
     * share.
     */
    private void showShareDialog(File file) {
        if (file == null) {
            return;
        }
        ArrayList<String> listData = new ArrayList<>();
        listData.add(LanguageUtil.getTextFromId("120997", "分享至系统"));
        listData.add(LanguageUtil.getTextFromId("120998", "分享至微信"));

        EMobileDialog dialog = new EMobileDialog(requireActivity(), 8);
        dialog.setListData(listData)
                .setListItemSize(16)
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(((integer, s) -> {
                    if (integer == 0) {
                        AppFileUtils.shareFile(file, getActivity());
                    } else if (integer == 1) {
                        shareFileToWeChat(file);
                    }
                })).show();
    }

    private void shareFileToWeChat(File file) {
        if (file == null) {
            return;
        }

        // The file name is sent as the share title along with its path; nothing happens if that
        // service is not loaded.
        String title = file.getName();
        String path = file.getPath();
        if (!TextUtils.isEmpty(path)) {
            IThirdLoginWeChatService service = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
            if (service != null) {
                service.ShareFileToWeiXin(path, title, requireActivity());
            }
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
