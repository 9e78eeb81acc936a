/*
 * Downloads a file for a web page into a per-URL, per-version folder under the web download
 * directory, or reports an earlier copy without downloading again. execute stores downloadUrl,
 * fileName and fileVer in fields that getFolder, getFolderPath and isFileExist read, so those
 * helpers only work after execute has set them. After checking that the target stays inside the
 * download directory, it passes the request to FileDownLoadManager. On completion the listener may
 * unzip archives and open the file, then replies with the local path.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.scan.model.LongIdGenerator;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.Zip4jUtils;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js 调用本地下载文件api
 */
public class CommandDownloadFile implements WebProCommand {
    /**
     * These per-call inputs are kept as fields so the helpers and the listener can reach them;
     * each execute on the same instance overwrites them.
     */
    private String downloadUrl;
    private String fileName;
    private String fileVer;
    @Override
    public void execute(final FragmentActivity baseActivity, View rootView, JSONObject param, CallBackFunction dataCallback) throws Exception {
        try {
            // 参数：downloadUrl 下载地址；fileName 文件名，不传则随机生成；fileVer 文件版本，用于缓存目录；
            // method 请求方式；downloadParam 请求参数；downloadHeader 请求头；
            // autoOpen 为1时下载完成后自动打开；unzip 为1时下载完成后解压
            downloadUrl = param.optString("downloadUrl");
            fileName = param.optString("fileName");
            if (TextUtils.isEmpty(fileName)) {
                // A missing fileName becomes the decimal string of a generated long id, with no
                // extension.
                fileName = String.valueOf(new LongIdGenerator().generate());
            }
            fileVer = param.optString("fileVer");
            String method = param.optString("method");
            JSONObject downloadParamJson = param.optJSONObject("downloadParam");
            JSONObject downloadHeaderJson = param.optJSONObject("downloadHeader");
            // optInt gives 0 for an absent key, so auto-open and unzip are off unless the value is
            // exactly 1.
            final int autoOpen = param.optInt("autoOpen");
            final int unzip = param.optInt("unzip");
            File folder = getFolder();
            // Both checks compare canonical paths: the folder must be under the download root, and
            // the file must be under the folder. A fileName such as "../../x" resolves outside the
            // folder and gets error -10 with nothing downloaded. A fileVer such as "../.." fails
            // the first check.
            if (!isInside(new File(AppFileUtils.getWebDownloadFilePath()), folder)
                    || !isInside(folder, new File(folder, fileName))) {
                if (dataCallback != null) {
                    dataCallback.onCallBack(AppJsonUtils.getErrorObject(-10).toString());
                }
                return;
            }
            // An existing file at folder/fileName counts as already downloaded and is returned as
            // is, with no unzip or auto-open.
            if (!isFileExist()) {
                // getFolderPath creates the folder if it is missing, and saveFileDirPath gets that
                // path with a trailing slash.
                FileDownLoadManager.create(baseActivity)
                        .openFileDownLoad()
                        .downLoadUrl(downloadUrl).setFileName(fileName)
                        .setFileVer(fileVer)
                        .setMethod(method)
                        .setDownloadParam(downloadParamJson)
                        .setDownloadHeader(downloadHeaderJson)
                        .setAutoOpen(autoOpen)
                        .setUnzip(unzip).saveFileDirPath(getFolderPath() + "/").forResultWithCustom(new FileDownloadlistener() {
                            @Override
                            public void progress(long currentPosition, long total) {
                            }

                            @Override
                            public void completed(String path) {
                                File result = new File(path);
                                JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                                try {
                                    jsonObject.put("localId", path);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Unzipping happens only when the downloaded file is an archive
                                // and unzip is 1. If it fails, the error is printed and the reply
                                // still goes out, without unzipFilePath.
                                if (Zip4jUtils.isArchiveFile(result)) {
                                    if (unzip == 1) {
                                        try {
                                            Zip4jUtils.unzipAll(path, getFolderPath());
                                            // The reported unzip path is the folder plus fileName
                                            // up to its first dot, so "report.v2.zip" gives
                                            // folder/report. A fileName starting with a dot gives
                                            // an empty part, and so the folder path with a
                                            // trailing slash.
                                            String fileSuffix = fileName.split("[.]")[0];
                                            String unzipFolderPath = getFolderPath() + "/" + fileSuffix;
                                            jsonObject.put("unzipFilePath", unzipFolderPath);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if (autoOpen == 1) {
                                    previewFileMethod(baseActivity, path);
                                }
                                if (dataCallback != null) {
                                    dataCallback.onCallBack(jsonObject.toString());
                                }
                            }

                            @Override
                            public void error(Throwable e) {
                                // Every download failure maps to the generic error code -10, with
                                // no message.
                                if (dataCallback != null) {
                                    dataCallback.onCallBack(AppJsonUtils.getErrorObject(-10).toString());
                                }
                            }
                        },true);
            } else if (dataCallback != null) {
                JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                jsonObject.put("localId", getFolderPath() + "/" + fileName);
                dataCallback.onCallBack(jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 文件是否下载过
     */
    private boolean isFileExist() {
        String folderPath = getFolderPath();
        String filePath = folderPath + "/" + fileName;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 获取存储文件夹路径
     */
    private String getFolderPath() {
        File fileFolder = getFolder();
        if (!fileFolder.exists()) {
            fileFolder.mkdirs();
        }
        return fileFolder.getAbsolutePath();
    }

    private File getFolder() {
        // The folder is root/hashCode(downloadUrl)/fileVer. For example, a URL whose hashCode is
        // -12345 with fileVer "2" gives root/-12345/2, and an empty fileVer leaves root/-12345.
        return new File(AppFileUtils.getWebDownloadFilePath() + "/" + downloadUrl.hashCode() + "/" + fileVer);
    }

    /**
     * Returns true when target equals base or lies below it. The appended separator stops a
     * sibling such as /root/dl2 from matching the base /root/dl.
     */
    private boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    private void previewFileMethod(FragmentActivity context, String path) {
        File file = new File(path);
        String mimeType = AppFileUtils.getMimeType(file);
        // TEXT is used for any MIME type not matched below, and "ofd" must match the whole string,
        // not a prefix.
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
        IOpenFileService openFileService = EmobileServiceLoader.load(IOpenFileService.class);
        // Nothing opens when no IOpenFileService implementation loads.
        if (openFileService != null) {
            openFileService.openFile(context, path, fileType);
        }
    }

    @Override
    public String name() {
        return "downloadFile";
    }
}
