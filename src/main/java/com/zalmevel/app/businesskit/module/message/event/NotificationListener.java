/*
 * Drives the file downloader's notifications for each download task. create builds a
 * NotificationItem on the given channel, titled with the string the task stored under tag
 * KEY_TASK_NAME. After a connection is made, connected moves the task's save path into the app
 * media directory under a name that no finished or partial file already uses. completed only logs
 * the resulting paths, and interceptCancel returns true for every task.
 */
package com.zalmevel.app.businesskit.module.message.event;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.zalmevel.app.businesskit.module.message.model.NotificationItem;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;

public class NotificationListener extends FileDownloadNotificationListener {

    /**
     * Tag key read in create. The caller must store a String under it: any other type fails the
     * cast, and a missing tag gives a null title.
     */
    public static final int KEY_TASK_NAME = 1;
    public static final String TAG = "NotificationListener";

    private final String channelId;

    public NotificationListener(FileDownloadNotificationHelper<NotificationItem> helper, String channelId) {
        super(helper);
        this.channelId = channelId;
    }

    @Override
    protected BaseNotificationItem create(BaseDownloadTask task) {
        return new NotificationItem(task.getId(), (String) task.getTag(KEY_TASK_NAME), "", channelId);
    }

    @Override
    public void addNotificationItem(BaseDownloadTask task) {
        super.addNotificationItem(task);
    }

    @Override
    public void destroyNotification(BaseDownloadTask task) {
        super.destroyNotification(task);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        super.completed(task);

        AppLog.d(TAG, "completed: get path: " + task.getPath());
        AppLog.d(TAG, "completed: get fileName: " + task.getFilename());
        AppLog.d(TAG, "completed: get targetFilePath: " + task.getTargetFilePath());
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);

        // Runs after super.connected on every connect, resumed ones included, and rewrites the
        // save path to a unique file in the media directory.
        task.setPath(
                renameDuplication(
                        AppUtils.getMediaDir() + File.separator + task.getFilename()
                )
        );
    }

    /**
     * The final file and its .temp partner both count as taken, so a download still in progress
     * also blocks its name. Example: if report.pdf exists, the loop checks report.pdf(1) and
     * report.pdf(1).temp, then report.pdf(2), and returns the first free path. The number goes
     * after the extension, not before it.
     */
    private String renameDuplication(String newFilePath) {
        File file = new File(newFilePath);
        File tempFile = new File(newFilePath + ".temp");
        int suffix = 1;
        while (file.exists() || tempFile.exists()) {
            AppLog.d(TAG, "文件" + file.getPath() + "存在，添加编号" + suffix);
            file = new File(newFilePath + "(" + suffix + ")");

            //命中当前任务的临时文件
            tempFile = new File(newFilePath + "(" + suffix + ").temp");
            suffix++;
        }
        return file.getAbsolutePath();
    }

    @Override
    protected boolean disableNotification(BaseDownloadTask task) {
        return super.disableNotification(task);
    }

    /**
     * 始终拦截取消
     */
    @Override
    protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {

        return true;
    }
}
