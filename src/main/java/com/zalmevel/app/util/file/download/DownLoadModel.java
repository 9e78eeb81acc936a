/*
 * Collects download settings through chained setters into the shared FileDownLoadConfig instance,
 * then hands the download to the IOpenFileService implementation that EmobileServiceLoader
 * returns. A model comes from FileDownLoadManager.openFileDownLoad, which supplies the activity
 * used for the dialog and the service call. Every setter writes straight into the singleton, so
 * constructing another model resets the settings that earlier models still point to. The forResult
 * variants that take a listener delete any file at the target path, optionally show a dialog, and
 * wrap the caller's listener so the dialog is cancelled before completion or error is passed on.
 */
package com.zalmevel.app.util.file.download;

import android.app.Activity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.AppFileUtils;

import java.io.File;

import org.json.JSONObject;

public class DownLoadModel {

    /**
     * Holds the singleton returned by getCleanInstance, which is the same object for every model,
     * not a per-model copy.
     */
    private FileDownLoadConfig downLoadConfig;
    private FileDownLoadManager fileDownLoadManager;
    /**
     * Holds the dialog from the latest call made with showDialog set; the listener wrappers read
     * this field only when they cancel, so a later call on the same model replaces the dialog that
     * an earlier download will cancel.
     */
    private EMobileDialog mobileDialog;

    public DownLoadModel(FileDownLoadManager fileDownLoadManager){
        this.fileDownLoadManager = fileDownLoadManager;
        // getCleanInstance resets every setting except fileVer, which keeps the value from the
        // previous download.
        downLoadConfig = FileDownLoadConfig.getCleanInstance();
    }

    /**
     * 文件下载地址
     * @param downLoadUrl
     * @return
     */
    public DownLoadModel downLoadUrl(String downLoadUrl){
        // The URL is also where the file name comes from when none is set; a null URL yields no
        // name, so a random one is used.
        downLoadConfig.downLoadUrl = downLoadUrl;
        return this;
    }

    /**
     * 存放下载文件目录,及下载完成后文件路径的拼接目录
     * @param saveDirPath
     * @return
     */
    public DownLoadModel saveFileDirPath(String saveDirPath){
        downLoadConfig.saveDirPath = saveDirPath;
        return this;
    }

    /**
     * 文件名称，包含后缀名
     * @param fileName
     * @return
     */
    public DownLoadModel setFileName(String fileName){
        // If this is left empty, getAbsulteFilePath takes the name from the URL's filename,
        // fileName or FileName query parameter, or falls back to a random UUID.
        downLoadConfig.fileName = fileName;
        return this;
    }

    /**
     * 存放到用户私有目录
     * @param isInLoadedFiles 是否存在用户目录
     * @param loadedDirId 文件目录id
     * @return
     */
    public DownLoadModel setInLocalLoadedFiles(Boolean isInLoadedFiles,String loadedDirId){
        // The Boolean is unboxed into a boolean field, so passing null throws
        // NullPointerException; when true, the file goes under the loaded-files directory, with
        // loadedDirId as a subdirectory unless it is empty.
        downLoadConfig.isInLoadedFiles =isInLoadedFiles;
        downLoadConfig.loadedDirId = loadedDirId;
        return this;
    }

    /**
     *下载到指定的文件路径
     * @param saveFilePath
     * @return
     */
    public DownLoadModel saveFilePath(String saveFilePath){
        downLoadConfig.saveFilePath = saveFilePath;
        return this;
    }

    /**
     * 文件版本
     * @param fileVer
     * @return
     */
    public DownLoadModel setFileVer(String fileVer){
        downLoadConfig.fileVer = fileVer;
        return this;
    }

    /**
     * 方法 POST GET
     * @param method
     * @return
     */
    public DownLoadModel setMethod(String method){
        downLoadConfig.method = method;
        return this;
    }

    /**
     * downloadParam url参数，{"a":"b","c":"d"}
     * @param downloadParam
     * @return
     */
    public DownLoadModel setDownloadParam(JSONObject downloadParam){
        downLoadConfig.downloadParam = downloadParam;
        return this;
    }

    /**
     * {"token":"123","orgId":"TC"}会传到请求头
     * @param downloadHeader
     * @return
     */
    public DownLoadModel setDownloadHeader(JSONObject downloadHeader){
        downLoadConfig.downloadHeader = downloadHeader;
        return this;
    }

    /**
     * 是否自动打开,0:不自动打开文件,1:自动打开文件
     * @param autoOpen
     * @return
     */
    public DownLoadModel setAutoOpen(int autoOpen){
        downLoadConfig.autoOpen = autoOpen;
        return this;
    }

    /**
     * 是否需要解压,0:不解压,1:解压
     * @param unzip
     * @return
     */
    public DownLoadModel setUnzip(int unzip){
        downLoadConfig.unzip = unzip;
        return this;
    }

    /**
     * Returns without saving anything when the activity has been collected; otherwise it stores
     * the config with CacheAPI.save and passes only the activity to the service, and it does
     * nothing more if the loader returns null.
     */
    public void forResult(){
        Activity activity =  fileDownLoadManager.getActivity();
        if(activity == null){
            return;
        }
        CacheAPI.save(downLoadConfig);
        IOpenFileService iOpenFileService = EmobileServiceLoader.load(IOpenFileService.class);
        if(iOpenFileService != null){
            iOpenFileService.downLoadFile(activity);
        }
    }

    /**
     * 下载文件，并返回下载结果
     * @param downloadlistener
     */
    public void forResult(FileDownloadlistener downloadlistener,boolean showDialog){
        // getAbsulteFilePath writes the resolved name back into fileName, so the later call that
        // passes the target to the service gets the same path; for example, with an empty fileName
        // and no name in the URL, both calls end in the same random UUID. Unlike
        // forResultWithCustom, this variant does not save the config with CacheAPI.
        File file = AppFileUtils.createFileOrNoDir(downLoadConfig.getAbsulteFilePath());
        // Clears an earlier copy at the target path before downloading; the result of delete is
        // ignored.
        if(file.exists()){
            file.delete();
        }

        // The dialog can't be dismissed by touching outside it; only completed, error or a missing
        // service cancel it, so a service that never calls back leaves it showing.
        if(showDialog){
            Activity activity =  fileDownLoadManager.getActivity();
            // No dialog is shown if the activity has been collected.
            mobileDialog = activity == null ? null : new com.zalmevel.app.util.dialog.EMobileDialog(activity, 5).showConfirmButton(false).setEMCanceledOnTouchOutside(false);
            if(mobileDialog != null){
                mobileDialog.show();
            }
        }

        IOpenFileService iOpenFileService = EmobileServiceLoader.load(IOpenFileService.class);
        if(iOpenFileService != null){
            // The wrapper forwards progress unchanged and cancels the dialog before forwarding
            // completed or error, so the dialog is still closed when the caller passes a null
            // listener.
            iOpenFileService.startDownLoadForResult(new FileDownloadlistener() {
                @Override
                public void progress(long totalsize, long fileSize) {
                    if(downloadlistener != null){
                        downloadlistener.progress(totalsize,fileSize);
                    }
                }

                @Override
                public void completed(String filePath) {
                    if(showDialog && mobileDialog != null){
                        mobileDialog.cancel();
                    }
                    if(downloadlistener != null){
                        downloadlistener.completed(filePath);
                    }
                }

                @Override
                public void error(Throwable e) {
                    if(showDialog && mobileDialog != null){
                        mobileDialog.cancel();
                    }
                    if(downloadlistener != null){
                        downloadlistener.error(e);
                    }
                }

            }, downLoadConfig.downLoadUrl,downLoadConfig.getAbsulteFilePath());
        } else if(showDialog && mobileDialog != null){
            mobileDialog.cancel();
        }
    }

    /**
     * 下载文件，并返回下载结果
     * @param downloadlistener
     */
    public void forResultWithCustom(FileDownloadlistener downloadlistener,boolean showDialog){
        // Saves the config first, unlike forResult with a listener, then follows the same steps
        // but starts the download through startDownloadForResultWithCustom.
        CacheAPI.save(downLoadConfig);
        File file = AppFileUtils.createFileOrNoDir(downLoadConfig.getAbsulteFilePath());
        if(file.exists()){
            file.delete();
        }

        if(showDialog){
            Activity activity =  fileDownLoadManager.getActivity();
            mobileDialog = activity == null ? null : new com.zalmevel.app.util.dialog.EMobileDialog(activity, 5).showConfirmButton(false).setEMCanceledOnTouchOutside(false);
            if(mobileDialog != null){
                mobileDialog.show();
            }
        }

        IOpenFileService iOpenFileService = EmobileServiceLoader.load(IOpenFileService.class);
        if(iOpenFileService != null){
            iOpenFileService.startDownloadForResultWithCustom(new FileDownloadlistener() {
                @Override
                public void progress(long totalsize, long fileSize) {
                    if(downloadlistener != null){
                        downloadlistener.progress(totalsize,fileSize);
                    }
                }

                @Override
                public void completed(String filePath) {
                    if(showDialog && mobileDialog != null){
                        mobileDialog.cancel();
                    }
                    if(downloadlistener != null){
                        downloadlistener.completed(filePath);
                    }
                }

                @Override
                public void error(Throwable e) {
                    if(showDialog && mobileDialog != null){
                        mobileDialog.cancel();
                    }
                    if(downloadlistener != null){
                        downloadlistener.error(e);
                    }
                }

            }, downLoadConfig.downLoadUrl,downLoadConfig.getAbsulteFilePath());
        } else if(showDialog && mobileDialog != null){
            mobileDialog.cancel();
        }
    }
}
