/*
 * Downloads an image by URL and then saves it into a public pictures folder, shares it, or hands
 * it to a caller. The downloadPicture overloads all reach the four-argument version, which decodes
 * base64 data URLs straight to a local file and fetches other URLs asynchronously with EmOkHttp
 * into FilePathType.FileDownLoadDefaultPath; both routes end in saveFile. The saveFile overloads
 * all reach the seven-argument version, which writes through MediaStore on Android Q and later and
 * copies into external storage on older releases. downloadPictureNoToast shares the file instead,
 * and downloadPictureNoToastForEdit passes it to a DownloadCallBack.
 */
package com.zalmevel.app.imagepreview.tool.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.tool.file.FileUtil;
import com.zalmevel.app.imagepreview.tool.file.SingleMediaScanner;
import com.zalmevel.app.imagepreview.tool.ui.ToastUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DownloadPictureUtil {
    /**
     * Public and non-final, so other code can read or replace these suffixes; suffix_png is the
     * fallback whenever a caller passes a null or empty suffix.
     */
    public static String suffix_png = ".png";
    public static String suffix_gif = ".gif";

    public static void downloadPicture(final Context context, final String url) {
        downloadPicture(context, url, null);
    }

    /**
     * 下载图片
     */
    public static void downloadPictureWithToastMsg(final Context context, final String url, final String msg) {
        downloadPicture(context, url, null, msg);
    }

    /**
     * 下载图片
     *
     * @param fileSuffix 图片的格式 传空或空串时为.png
     */
    public static void downloadPicture(final Context context, final String url, String fileSuffix) {
        downloadPicture(context, url, fileSuffix, null);
    }

    /**
     * 下载图片
     *
     * @param fileSuffix 图片的格式 传空或空串时为.png
     * @param msg        下载图片成功时提示的信息
     */
    public static void downloadPicture(final Context context, final String url, String fileSuffix, final String msg) {
        // The start toast is shown before the URL is checked, so an empty URL produces both this
        // toast and the failure toast.
        AppToast.toastShort(LanguageUtil.getTextFromId(context, "68239", "开始下载"));
        if (TextUtils.isEmpty(fileSuffix)) {
            //默认为后缀为png文件
            fileSuffix = suffix_png;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.getInstance()._short(context, LanguageUtil.getTextFromId(context, "57363", "保存失败"));
            return;
        }
        //针对base64格式  直接转换为文件保存
        if (Utils.isImageBase64Style(url)) {
            // The folder name is read from the ImagePreview singleton at save time; it sets both
            // the MediaStore relative path and the legacy target directory.
            String folderName = ImagePreview.getInstance().getFolderName();
            String name = System.currentTimeMillis() + "";
            // The requested suffix only names this intermediate file; the saved copy gets a fresh
            // millisecond timestamp plus the type ImageUtil reports, so if ImageUtil reports "gif"
            // for a file downloaded with the default .png suffix, it is saved as <millis>.gif.
            File originalFile = new File(FilePathType.FileDownLoadDefaultPath, System.currentTimeMillis() + fileSuffix);
            String imageBase64 = Utils.getImageBase64FromUrl(url);
            File newFile = AppFileUtils.base64ToFile(originalFile, imageBase64);
            String type = ImageUtil.getImageTypeWithMime(newFile.getAbsolutePath());
            saveFile(context, name + "." + type, type, folderName, newFile, msg);
            return;
        }

        // The callback runs after EmOkHttp has written the body to the timestamp-named file; no
        // success toast is shown here because saveFile reports the outcome.
        EmOkHttp.get().url(url).build().enqueue(new FileCallBack(FilePathType.FileDownLoadDefaultPath, System.currentTimeMillis() + fileSuffix) {
            @Override
            public void onResponse(File response, int id) {
                String folderName = ImagePreview.getInstance().getFolderName();
                String name = System.currentTimeMillis() + "";
                String type = ImageUtil.getImageTypeWithMime(response.getAbsolutePath());
                String currentFileName = name + "." + type;
                DownloadPictureUtil.saveFile(context, currentFileName, type, folderName, response, msg);
            }


            @Override
            public void onError(NetException e) {
                ToastUtil.getInstance()._short(context, LanguageUtil.getTextFromId(context, "57363", "保存失败"));

            }
        });
    }

    /**
     * Unlike downloadPicture, this variant does not reject an empty URL and shows no start toast,
     * and the resulting file goes to AppFileUtils.shareFile rather than into a pictures folder.
     */
    public static void downloadPictureNoToast(final Context context, final String url, String fileSuffix) {
        if (TextUtils.isEmpty(fileSuffix)) {
            //默认为后缀为png文件
            fileSuffix = suffix_png;
        }
        final String finalFileSuffix = fileSuffix;
        if (Utils.isImageBase64Style(url)) {
            // Base64 data is decoded and shared on the calling thread, while other URLs are shared
            // from the download callback once the body is written.
            File file = AppFileUtils.base64ToFile(new File(FilePathType.FileDownLoadDefaultPath, System.currentTimeMillis() + finalFileSuffix), Utils.getImageBase64FromUrl(url));
            AppFileUtils.shareFile(file, context);
            return;
        }

        EmOkHttp.get().url(url).build().enqueue(new FileCallBack(FilePathType.FileDownLoadDefaultPath, System.currentTimeMillis() + fileSuffix) {
            @Override
            public void onResponse(File file, int id) {
                AppFileUtils.shareFile(file, context);
            }


            @Override
            public void onError(NetException e) {
                AppToast.toastShort(LanguageUtil.getTextFromId(context, "92354", "分享失败"));

            }
        });
    }

    /**
     * Has no base64 branch, so a data URL is handed to EmOkHttp like any other address; callBack
     * is optional, and when it is null a successful download is written to disk with nothing
     * further done.
     */
    public static void downloadPictureNoToastForEdit(final Context context, final String url, String fileSuffix, final DownloadCallBack callBack) {
        if (TextUtils.isEmpty(fileSuffix)) {
            //默认为后缀为png文件
            fileSuffix = suffix_png;
        }
        EmOkHttp.get().url(url).build().enqueue(new FileCallBack(FilePathType.FileDownLoadDefaultPath, System.currentTimeMillis() + fileSuffix) {
            @Override
            public void onResponse(File file, int id) {
                if (callBack != null) {
                    callBack.onAction(file);
                }
            }


            @Override
            public void onError(NetException e) {
                // On failure only a toast is shown and callBack is not invoked.
                AppToast.toastShort(LanguageUtil.getTextFromId("208449", "下载失败"));

            }
        });
    }

    /**
     * 保存图片 默认保存失败时会显示提示框
     */
    public static void saveFile(Context context, String currentFileName, String type, String folderName, File file, String msg) {
        // The shorter saveFile overloads default isShowToast to true and msg to null when not
        // given, so the generated "saved to" text is used.
        saveFile(context, currentFileName, type, folderName, file, true, msg);
    }

    /**
     * 保存图片 默认保存失败时会显示提示框
     */
    public static void saveFile(Context context, String currentFileName, String type, String folderName, File file) {
        saveFile(context, currentFileName, type, folderName, file, true, null);
    }

    /**
     * 保存图片
     *
     * @param isShowToast 全局控制是否显示提示框
     */
    public static void saveFile(Context context, String currentFileName, String type, String folderName, File file, boolean isShowToast) {
        saveFile(context, currentFileName, type, folderName, file, isShowToast, null);
    }

    /**
     * 保存图片
     *
     * @param isShowToast     全局控制是否显示提示框
     */
    public static void saveFile(Context context, String currentFileName, String type, String folderName, File file, boolean isShowToast, String msg) {
        // RELATIVE_PATH exists only from API 29, so the MediaStore route is limited to Q and
        // later; older releases copy the file straight into external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, currentFileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, currentFileName);
            // type serves as both file extension and MIME subtype; e.g. "png" goes with a name
            // like "<millis>.png" and MIME "image/png".
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + type);
            // Pictures/<folderName>/ is relative to shared storage, so no absolute path is built
            // on this route.
            String path = Environment.DIRECTORY_PICTURES + "/" + folderName + "/";
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
            // insert may return null; the save then fails with the failure toast.
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            OutputStream os = null;
            BufferedInputStream bis = null;
            try {
                BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
                bis = buf;
                if (null != uri) {
                    os = resolver.openOutputStream(uri);
                }
                // os stays null when uri is null or openOutputStream returns null; throwing here
                // sends either case to the catch block and its failure toast.
                if (null == os) {
                    throw new IOException("Cannot open output stream");
                }
                // Copies in 4 KB chunks; read returns -1 at end of file and each write passes only
                // the bytes actually read, so a final partial chunk such as 1000 of 4096 bytes is
                // written without leftover data.
                byte[] buffer = new byte[4 * 1024];
                int read;
                while ((read = bis.read(buffer)) != -1) {
                    os.write(buffer, 0, read);
                }
                os.flush();
                // The success text names the relative Pictures/folderName path; a non-empty msg
                // from the caller replaces it, and a false isShowToast suppresses both.
                String message = String.format(LanguageUtil.getTextFromId(context, "68240", "成功保存到：%1$s"), Environment.DIRECTORY_PICTURES + "/" + folderName);
                if (isShowToast) {
                    if (TextUtils.isEmpty(msg)) {
                        AppToast.toastShort(message);
                    } else {
                        AppToast.toastShort(msg);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (isShowToast) {
                    AppToast.toastShort(LanguageUtil.getTextFromId(context, "57363", "保存失败"));
                }
            } finally {
                // Each stream is closed in its own try, so a failing close of the output still
                // lets the input be closed.
                if (null != os) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Legacy route: the destination is <external storage
            // root>/<folderName>/<currentFileName>, outside the Pictures directory used on Q and
            // later.
            String target = Environment.getExternalStorageDirectory() + "/" + folderName + "/";
            String strDest = target + currentFileName;
            FileUtil.createFileByDeleteOldFile(target + currentFileName);
            // Success on this route depends only on copyFile's boolean result; no exception
            // reaches the caller from here.
            boolean ok = FileUtil.copyFile(file, target, currentFileName);
            if (ok) {
                // Unlike the Q branch, the success text shows the absolute target directory.
                String message = String.format(LanguageUtil.getTextFromId(context, "68240", "成功保存到：%1$s"), target);
                if (isShowToast) {
                    if (TextUtils.isEmpty(msg)) {
                        AppToast.toastShort(message);
                    } else {
                        AppToast.toastShort(msg);
                    }
                }
                // Only after a successful copy is the new path handed to SingleMediaScanner; the
                // empty onScanFinish means nothing waits for it.
                new SingleMediaScanner(context, strDest, new SingleMediaScanner.ScanListener() {
                    @Override
                    public void onScanFinish() {

                    }
                });
            } else {
                if (isShowToast) {
                    AppToast.toastShort(LanguageUtil.getTextFromId(context, "57363", "保存失败"));
                }
            }
        }
    }

    /**
     * Receives the downloaded file from downloadPictureNoToastForEdit, and only on success.
     */
    public interface DownloadCallBack {
        void onAction(File file);
    }
}
