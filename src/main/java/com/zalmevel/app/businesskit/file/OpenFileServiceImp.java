/*
 * Implements IOpenFileService for downloading, opening and previewing files. openFile sends images
 * to startMessageImagePreview as a one-item list and every other type to openFileWithOut, which
 * hands a FileProvider content URI to a system chooser. Both download entry points end in the
 * private download method, which splits the target path into folder and file name, enqueues the
 * request and passes progress, the finished file's path or the error to the listener. The custom
 * variant first reads the FileDownLoadConfig from CacheAPI and takes the HTTP method, form or
 * query parameters and headers from it.
 */
package com.zalmevel.app.businesskit.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalmevel.app.businesskit.file.activity.FileDownLoadActivity;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.GetBuilder;
import com.zalmevel.app.network.builder.OkHttpRequestBuilder;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.file.download.FileDownloadlistener;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Download, open and preview of files for the other parts: downloads go through EmOkHttp into the
 * path the caller gives, the download screen is FileDownLoadActivity, files open in the app the
 * system offers for their type, images in the image preview.
 */
public class OpenFileServiceImp implements IOpenFileService {

    @Override
    public void downLoadFile(Context context) {
        // the caller has saved the FileDownLoadConfig the download screen reads
        Intent intent = new Intent(context, FileDownLoadActivity.class);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs FLAG_ACTIVITY_NEW_TASK. An Activity context starts the screen in its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void openFile(Context context, String path, FileType fileType) {
        File file = new File(path);
        // An image opens in the preview with no separate URL lists, so its path serves as both
        // thumbnail and original.
        if (fileType == FileType.IMAGE) {
            List<String> paths = new ArrayList<>();
            paths.add(path);
            startMessageImagePreview(context, paths, 0, null, null);
            return;
        }
        openFileWithOut(context, path, AppFileUtils.getMimeType(file));
    }

    /** Opens the file in another app; the second argument is the file's MIME type. */
    @Override
    public void openFileWithOut(Context context, String inputPath, String outputPath) {
        File file = new File(inputPath);
        Uri uri = FileProviderUtils.getUriForFile(context, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, outputPath == null || outputPath.isEmpty() ? "*/*" : outputPath);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser is titled with the file name and asks the user every time instead of using a
        // saved default app.
        Intent chooser = Intent.createChooser(intent, file.getName());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    @Override
    public void startDownLoadForResult(FileDownloadlistener fileDownloadlistener, String url, String id) {
        // Uses a plain GET with no extra parameters or headers. The id argument is the full
        // destination path, which download splits into folder and name.
        download(EmOkHttp.get(), url, id, fileDownloadlistener);
    }

    @Override
    public boolean isCanOpenWithTbs(Activity context, String filePath, String suffix) {
        // no Tbs viewer in this build
        return false;
    }

    @Override
    public void startMessageImagePreview(Context context, List<String> pathList, int curIndex,
                                         ArrayList<String> thumbnailUrls, ArrayList<String> originUrls) {
        List<ImageInfo> infos = new ArrayList<>();
        // Builds one ImageInfo per path. Index i takes the URL at i when that list exists and is
        // long enough, otherwise the path itself. Example: with 3 paths and 1 thumbnail URL, item
        // 0 uses that URL and items 1 and 2 use their paths.
        for (int i = 0; i < pathList.size(); i++) {
            ImageInfo info = new ImageInfo();
            info.setThumbnailUrl(thumbnailUrls != null && i < thumbnailUrls.size() ? thumbnailUrls.get(i) : pathList.get(i));
            info.setOriginUrl(originUrls != null && i < originUrls.size() ? originUrls.get(i) : pathList.get(i));
            infos.add(info);
        }
        ImagePreview.getInstance().setContext(context).setImageInfoList(infos).setIndex(curIndex).start();
    }

    /** Downloads with the method, parameters and headers the page set on the saved download config. */
    @Override
    public void startDownloadForResultWithCustom(FileDownloadlistener fileDownloadlistener, String url, String id) {
        // With no saved config the request is a GET with no extra parameters or headers. The
        // method check ignores case, so "POST" and "post" both select a form POST, and any other
        // value, including null, gives GET.
        FileDownLoadConfig config = CacheAPI.getSyn(FileDownLoadConfig.class);
        boolean post = config != null && "post".equalsIgnoreCase(config.method);
        OkHttpRequestBuilder<?> builder = post ? EmOkHttp.post() : EmOkHttp.get();
        if (config != null) {
            addAll(config.downloadParam, builder, true);
            addAll(config.downloadHeader, builder, false);
        }
        download(builder, url, id, fileDownloadlistener);
    }

    /**
     * Headers go onto any builder type. Parameters are added only for PostFormBuilder and
     * GetBuilder, and other builder types skip them. optString turns non-string JSON values into
     * strings.
     */
    private static void addAll(JSONObject values, OkHttpRequestBuilder<?> builder, boolean params) {
        if (values == null) {
            return;
        }
        Iterator<String> keys = values.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = values.optString(key);
            if (!params) {
                builder.addHeader(key, value);
            } else if (builder instanceof PostFormBuilder) {
                ((PostFormBuilder) builder).addParams(key, value);
            } else if (builder instanceof GetBuilder) {
                ((GetBuilder) builder).addParams(key, value);
            }
        }
    }

    /**
     * The listener may be null, so each callback checks it. The file name and folder come from
     * path, so a path with no parent directory gives FileCallBack a null folder.
     */
    private static void download(OkHttpRequestBuilder<?> builder, String url, String path, final FileDownloadlistener listener) {
        File target = new File(path);
        builder.url(url).build().enqueue(new FileCallBack(true, target.getParent(), target.getName()) {
            @Override
            public void inProgress(long current, long total, int id) {
                // Calls FileCallBack's own progress handling first, then reports current and total
                // bytes to the listener.
                super.inProgress(current, total, id);
                if (listener != null) {
                    listener.progress(current, total);
                }
            }

            @Override
            public void onResponse(File result, int id) {
                if (listener != null) {
                    // Reports the absolute path of the file FileCallBack wrote.
                    listener.completed(result.getAbsolutePath());
                }
            }

            @Override
            public void onError(NetException e) {
                if (listener != null) {
                    listener.error(e);
                }
            }
        });
    }
}
