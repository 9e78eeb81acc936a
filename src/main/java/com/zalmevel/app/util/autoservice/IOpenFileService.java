/*
 * File download, opening and image preview. Downloads report through a FileDownloadlistener given
 * a url and an id. Files open by path and FileType, or from an input path into an output path.
 * isCanOpenWithTbs checks an activity, a file path and a suffix.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;

import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.file.download.FileDownloadlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件管理接口适配
 */
public interface IOpenFileService {
    void downLoadFile(Context context);

    void openFile(Context context, String path, FileType fileType);

    void openFileWithOut(final Context context, String inputPath, String outputPath);

    void startDownLoadForResult(FileDownloadlistener fileDownloadlistener, String url, String id);


    boolean isCanOpenWithTbs(Activity context, String filePath, String suffix);
    void startMessageImagePreview(Context context, List<String> pathList,
                                  int curIndex,
                                  ArrayList<String> thumbnailUrls,
                                  ArrayList<String> originUrls);

    void startDownloadForResultWithCustom(FileDownloadlistener fileDownloadlistener, String url, String id);
}
