/*
 * Downloads a batch of files into the public download folder while a non-cancelable dialog is
 * shown, and reports the outcome through a CompleteListener. show reuses a fragment already
 * registered under TAG, or creates one with the URLs, names and media flag as arguments.
 * onCreateDialog reads those arguments, queues the downloads, creates the notification channel on
 * Android O and later, and builds the dialog. URLs and names are paired by index, and each target
 * path must stay inside the download folder. When the last task finishes, the listener is called
 * on the UI thread, or a notification is posted if the fragment has been detached.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.FileUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.zalmevel.app.businesskit.module.message.event.NotificationListener;
import com.zalmevel.app.businesskit.module.message.model.NotificationItem;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.tool.image.DownloadPictureUtil;
import com.zalmevel.app.imagepreview.tool.image.ImageUtil;
import com.zalmevel.app.imkit.fragment.BaseDialogFragment;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.notification.NotificationHelper;
import com.zalmevel.app.util.utils.AppExecutors;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDialogFragment extends BaseDialogFragment {

    public static final String    TAG              = "DownloadDialogFragment";
    public static final String    CHANNEL_DOWNLOAD = "CHANNEL_DOWNLOAD";
    public static final String    EXTRA_URL        = "EXTRA_URL";
    public static final String    EXTRA_NAME        = "EXTRA_NAME";
    public static final String    EXTRA_MEDIA        = "EXTRA_MEDIA";
    private ArrayList<String>     urlList;
    private ArrayList<String>     mNameList;
    /**
     * Handed to NotificationListener so that download progress can be shown as notifications on
     * CHANNEL_DOWNLOAD.
     */
    FileDownloadNotificationHelper<NotificationItem> helper = new FileDownloadNotificationHelper<>();
    private MaterialDialog        mDialog;
    private NotificationListener  downloadListener;
    private boolean               media;
    private CompleteListener      completeListener;

    /**
     * onComplete receives the finished target paths, onReturnNames receives the name list for
     * media batches, and onCancel fires from the dialog's negative button.
     */
    public interface CompleteListener {

        void onComplete(List<String> pathList, boolean media);

        void onReturnNames(List<String> nameList);

        void onCancel();

    }

    /**
     * An existing fragment found under TAG is reused as it is, so the lists and flag passed here
     * are not applied to it. If that fragment is already added, it is only made visible again.
     * Exceptions from the transaction are printed, and the fragment is returned anyway.
     */
    public static DownloadDialogFragment show(FragmentManager fragmentManager, ArrayList<String> videoList, ArrayList<String> names, boolean media) {
        DownloadDialogFragment fragment = (DownloadDialogFragment) fragmentManager
                .findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new DownloadDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(EXTRA_URL, videoList);
            bundle.putStringArrayList(EXTRA_NAME, names);
            bundle.putBoolean(EXTRA_MEDIA, media);
            fragment.setArguments(bundle);
        }
        try {
            if (fragment.isAdded()) {
                fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            } else {
                fragment.show(fragmentManager, TAG);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fragment;
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    public void registerCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Arguments are required here; show always sets them on a fragment it creates.
        if (args == null) {
            throw new IllegalArgumentException("null args!");
        }
        urlList = args.getStringArrayList(EXTRA_URL);
        mNameList = args.getStringArrayList(EXTRA_NAME);
        ArrayList<String> newUrl = new ArrayList<>();
        if(urlList != null && urlList.size() > 0 ){
            for (int i = 0;i < urlList.size();i ++){
                newUrl.add(urlList.get(i));
            }
            urlList.clear();
            urlList.addAll(newUrl);
            AppLog.i(TAG,"urlList:" +urlList.toString());
        }
        // media must be read before startDownload, which uses it both to rewrite URLs and to
        // decide on the album copy.
        media = args.getBoolean(EXTRA_MEDIA);

        startDownload();
        // Back presses and outside taps do not close the dialog; only its two buttons do.
        setCancelable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        // progress(true, ...) gives an indeterminate spinner, so the dialog shows no per-file
        // progress. The positive button only dismisses the dialog, the queued tasks keep running,
        // and their completion is then reported by notification.
        mDialog = new MaterialDialog.Builder(getContext())
                .progress(true, 100)
                .content(LanguageUtil.getTextFromId("61519","正在下载"))
                .cancelable(false)
                .positiveText(LanguageUtil.getTextFromId("65029","切换至后台"))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dismissAllowingStateLoss();
                    }
                })
                .negativeText(LanguageUtil.getTextFromId("40290","取消"))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(MaterialDialog dialog,
                        DialogAction which) {
                        if (completeListener != null) {
                            completeListener.onCancel();
                        }

                        // Pauses every task that was started with downloadListener, after the
                        // listener has been told about the cancel.
                        FileDownloader.getImpl().pause(downloadListener);
                    }
                })
                .build();
        //开启防截屏开关时，禁止截屏
        if("1".equals(Config.and_screenshot)){
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        return mDialog;
    }

    /**
     * Registers CHANNEL_DOWNLOAD with high importance and public lock-screen visibility. It is
     * called only on API 26 and above, where NotificationChannel exists.
     */
    private void createNotificationChannel() {
        final NotificationManager manager = (NotificationManager) getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationChannel channel = new NotificationChannel(CHANNEL_DOWNLOAD,
                LanguageUtil.getTextFromId("61515","文件下载"),
                NotificationManager.IMPORTANCE_HIGH);
        // configure the notification channel.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        manager.createNotificationChannel(channel);
    }

    private void startDownload() {

        downloadListener = new NotificationListener(helper, CHANNEL_DOWNLOAD);
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        List<BaseDownloadTask> tasks = new ArrayList<>();

        // Collects the target path of each finished task, in finish order, for onComplete.
        final List<String> fileList = new ArrayList();
        // Deletes any file already at a target path before queueing. Errors here are printed, and
        // the downloads still go ahead.
        try {
            if (mNameList != null && mNameList.size() > 0 ){
                for (int i =0;i <mNameList.size() ;i ++){
                    String path = resolveDownloadPath(mNameList.get(i));
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            FileUtils.delete(file);
                        }
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // URLs and names are paired by index, so mNameList needs an entry for every URL. A name
        // whose path falls outside the download folder is skipped, which leaves fewer tasks than
        // URLs.
        for(int i = 0; i < urlList.size() ; i ++) {
            String targetPath = resolveDownloadPath(mNameList.get(i));
            if (targetPath == null) {
                continue;
            }
            String url = urlList.get(i);
            if(media){
                Uri uri = Uri.parse(url).buildUpon()
                        .appendQueryParameter("rename", "1").build();
                url =uri.toString();
            }

            BaseDownloadTask task = FileDownloader.getImpl().create(url)
                    .setPath(targetPath)
                    .setTag(1, LanguageUtil.getTextFromId("61515","文件下载"));
            task.addHeader("User-Agent", "AppleWebKit;Chrome");
            tasks.add(task);
        }

        // Tasks run one after another, each is retried automatically once, and all of them share
        // downloadListener for notification updates.
        queueSet.setAutoRetryTimes(1).downloadSequentially(tasks).addTaskFinishListener(new BaseDownloadTask.FinishListener() {

            // counter counts finished tasks, and the batch is complete when it reaches
            // tasks.size(); with three tasks, the third over call runs the completion code once.
            final AtomicInteger counter = new AtomicInteger();
            final WeakReference<DownloadDialogFragment> reference = new WeakReference<>(DownloadDialogFragment.this);

            @Override
            public void over(BaseDownloadTask task) {
                fileList.add(task.getTargetFilePath());
                if (counter.addAndGet(1) == tasks.size()) {
                    // For a media batch, the name list is returned first, and the files are then
                    // copied to the album in the background before the dialog is dismissed.
                    if(media) {
                        if (completeListener != null) {
                            completeListener.onReturnNames(mNameList);
                        }
                        syncImageToAlbum();
                    }
                    // Once the dialog has been dismissed and the fragment detached, getActivity()
                    // returns null and the notification branch runs instead.
                    if (reference.get() != null && getActivity() != null) {
                        // Posting to the UI thread makes the dismiss and onComplete run on the
                        // main thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissAllowingStateLoss();
                                if (completeListener != null) {
                                    completeListener.onComplete(fileList, media);
                                }
                            }
                        });
                    } else {
                        //if dialog has dismiss ,show notification
                        notifyDownloadComplete();
                    }
                }
            }
        }).start();
    }
    /**
     * Runs on the disk IO executor. For each name whose path resolves inside the download folder
     * and whose file exists, the file is saved to the preview folder through DownloadPictureUtil
     * with its name and the image type read from the file. The first exception is printed and
     * stops the remaining files.
     */
    private void syncImageToAlbum() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<File> files = new ArrayList<>();
                    if ( mNameList != null && mNameList.size() > 0) {
                        for (int i = 0; i < mNameList.size(); i++) {
                            String path = resolveDownloadPath(mNameList.get(i));
                            if (!TextUtils.isEmpty(path)) {
                                File file = new File(path);
                                if (file.exists()) {
                                    files.add(file);
                                    DownloadPictureUtil.saveFile(AppActivityManager.getInstance().getCurrentActivity(), mNameList.get(i), ImageUtil.getImageTypeWithMime(file.getAbsolutePath()), ImagePreview.getInstance().getFolderName(), file);
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Returns the download folder path joined with name, or null when the canonical form of that
     * path is not inside the folder or canonicalisation fails. The trailing separator on the
     * prefix makes a sibling folder such as /dl2 fail against base /dl; for example, a.jpg passes,
     * while ../other/x resolves outside the folder and yields null.
     */
    private static String resolveDownloadPath(String name) {
        String path = AppFileUtils.getDownloadFilePublic() + "/" + name;
        try {
            String baseDir = new File(AppFileUtils.getDownloadFilePublic() + "/").getCanonicalPath();
            String prefix = baseDir.endsWith(File.separator) ? baseDir : baseDir + File.separator;
            String target = new File(path).getCanonicalPath();
            return target.startsWith(prefix) ? path : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The %s in the localised message is filled with the public download folder path.
     */
    private void notifyDownloadComplete() {
        NotificationHelper.notifyMsg(String.format(
                LanguageUtil.getTextFromId("65025","下载完成,已保存至%s文件夹"),
                AppFileUtils.getDownloadFilePublic()));
    }
}
