/*
 * Manages per-id background image folders under IM_BACK_PATH: each id gets its own directory, and
 * security mode appends "sm" so the two modes never share files. saveImage and copyFile empty a
 * folder before writing one image into it, reSetNameImage renames whatever entry it finds there,
 * and the deleteFile variants empty or remove it. The Dio wrappers and deleteLocalImBg run the
 * same work on the disk IO executor and drop the result. The rest maps files to shareable Uris,
 * center-crops decoded images to the screen and downloads images over HTTP.
 */
package com.zalmevel.app.imkit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.PathUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.util.utils.AppExecutors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUtils {
    public static final String IM_BACK_PATH =
            PathUtils.getExternalAppFilesPath() + File.separator + "ImBackground" + File.separator;

    /**
     * 解决安卓7.0文件路径映射问题
     *
     * @param context 上下文
     * @param file 路径
     * @return 处理后的Uri
     */
    public static Uri getUriFromFile(Context context, File file) {
        // API 23 and lower get a plain file Uri. Newer versions use FileProvider, with the package
        // name plus the et_authorities_file_provider string as the authority, which must match a
        // provider declared in the manifest.
        if (Build.VERSION.SDK_INT <= 23) {
            return Uri.fromFile(file);
        }
        try {
            return FileProvider.getUriForFile(
                    context,
                    context.getPackageName()
                            + (context.getString(R.string.et_authorities_file_provider)),
                    file);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a file outside the provider's paths, surfaces as an unchecked
            // exception rather than a null Uri.
            throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
        }
    }

    public static String saveImage(
            String name,
            Bitmap bitmap,
            String id,
            boolean isSecurityMode,
            boolean isFirstSetParams) {
        // The "sm" suffix is applied the same way in every method here so they all address the
        // same folder.
        if (isSecurityMode) {
            id = id + "sm";
        }
        File appDir = new File(IM_BACK_PATH + id);

        // Only the folder's files are removed, leaving the new image as the sole entry that
        // reSetNameImage later picks.
        if (isFirstSetParams) {
            deleteFile(appDir);
        }

        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        name = name + ".jpg";
        File file = new File(appDir, name);
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG bytes are written whatever the .jpg name says, and the quality argument has
                // no effect for PNG; an IOException yields null.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("FileUtils", "saveImage 失败");
        }
        return null;
    }

    /**
     * Always clears the folder first; the saved path is discarded, so callers cannot learn whether
     * the write succeeded.
     */
    public static void saveImageDio(
            String name, Bitmap bp, String lastDir, boolean isSecurityMode) {
        AppExecutors.getInstance()
                .diskIO()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                saveImage(name, bp, lastDir, isSecurityMode, true);
                            }
                        });
    }

    /**
     * decodeFile yields null for a missing or undecodable file, which fails inside imageCenterArea
     * and becomes a null return here.
     */
    public static Bitmap ImageSizeCompress(String imagePath) {
        try {
            return imageCenterArea(
                    BitmapFactory.decodeFile(imagePath),
                    com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth(),
                    com.blankj.utilcode.util.ScreenUtils.getAppScreenHeight());
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Scales uniformly by the larger target ratio so the image covers the target box, then crops
     * the overflow centrally. Example: 1000x2000 into 1080x1920 gives ratios 1.08 and 0.96, a
     * 1080x2160 image, and a vertical crop starting at (2160 - 1920) / 2 = 120.
     */
    public static Bitmap imageCenterArea(Bitmap bitmap, int newWidth, int newHeight) {
        // On a landscape tablet the target width shrinks to two thirds, e.g. 1920 to 1280, before
        // the ratios are computed.
        if (ScreenUtils.isTablet() && ScreenUtils.isLandscape()) {
            newWidth = newWidth * 2 / 3;
        }
        int initialWidth = bitmap.getWidth();
        int initialHeight = bitmap.getHeight();

        float widthOffsetMark = (float) newWidth / initialWidth;
        float heightOffsetMark = (float) newHeight / initialHeight;
        float scaleArg = Math.max(heightOffsetMark, widthOffsetMark);
        boolean flag = false;
        // True when width fixed the scale, ties included, so height is the axis to crop.
        if (scaleArg == widthOffsetMark) {
            flag = true;
        } else {
            flag = false;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleArg, scaleArg);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, initialWidth, initialHeight, matrix, true);

        // 获取处理完成后的图片的宽高
        int widthResult = bitmap.getWidth();
        int heightResult = bitmap.getHeight();

        if (flag) {
            bitmap = Bitmap.createBitmap(bitmap, 0, (heightResult - newHeight) / 2, widthResult, newHeight);
        } else {
            bitmap = Bitmap.createBitmap(bitmap, (widthResult - newWidth) / 2, 0, newWidth, heightResult);
        }
        return bitmap;
    }

    /**
     * Fetches an image by GET with a 5 second connect timeout; a non-200 status or any exception
     * yields null. The stream and connection are closed before returning.
     */
    public static Bitmap getBitmap(String u) {
        Bitmap result = null;
        try {
            URL url = new URL(u);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                // getResponseCode performs the blocking request, so this cannot run on the main
                // thread; a 200 with undecodable data still yields null.
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    // 输入流转化成bitmap
                    try (InputStream is = conn.getInputStream()) {
                        result = BitmapFactory.decodeStream(is);
                    }

                } else {
                    result = null;
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Deletes only direct children and keeps the directory; File.delete fails on non-empty
     * subdirectories, so nested content stays.
     */
    public static void deleteFile(File appDir) {
        if (appDir.exists() && appDir.isDirectory()) {
            if (appDir.listFiles().length > 0) {
                File file[] = appDir.listFiles();
                for (int i = 0; i < file.length; i++) {
                    file[i].delete();
                }
            }
        }
    }

    /**
     * Also removes the folder itself, but only when it had entries; an already empty folder is
     * left in place.
     */
    public static void deleteFile(String id, boolean isSecurityMode) {
        if (isSecurityMode) {
            id = id + "sm";
        }
        File appDir = new File(IM_BACK_PATH + id);
        if (appDir.exists() && appDir.isDirectory()) {
            if (appDir.listFiles().length > 0) {
                File file[] = appDir.listFiles();
                for (int i = 0; i < file.length; i++) {
                    file[i].delete();
                }
                appDir.delete();
            }
        }
    }

    /**
     * Renames the first listed entry of the id's folder to chatId.jpg, creating the folder if
     * missing. Returns true whenever an entry existed, as an absolute path is never empty;
     * renameTo's outcome is not checked, and listFiles order is undefined when there are several
     * entries.
     */
    public static boolean reSetNameImage(String chatId, String id, boolean isSecurityMode) {
        if (isSecurityMode) {
            id = id + "sm";
        }
        File appDir = new File(IM_BACK_PATH + id);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        File file = null;
        if (appDir.isDirectory() && appDir.listFiles().length > 0) {
            file = appDir.listFiles()[0];
            File newedPath = new File(appDir, chatId + ".jpg");

            file.renameTo(newedPath);
        }
        boolean result = false;
        if (file != null && (!TextUtils.isEmpty(file.getAbsolutePath()))) {
            result = true;
        }
        return result;
    }

    public static void deleteLocalImBg(String lastDir, boolean isSecurityMode) {
        AppExecutors.getInstance()
                .diskIO()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                FileUtils.deleteFile(lastDir, isSecurityMode);
                            }
                        });
    }

    /**
     * A null name stores the copy as im.jpg.
     */
    public static void copyFileDio(String fromFilePath, String lastDir, boolean isSecurityMode) {
        AppExecutors.getInstance()
                .diskIO()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                copyFile(fromFilePath, lastDir, isSecurityMode, null);
                            }
                        });
    }

    public static void copyFileDio(
            String fromFilePath, String lastDir, boolean isSecurityMode, String targetFilename) {
        AppExecutors.getInstance()
                .diskIO()
                .execute(
                        () -> {
                            FileUtils.copyFile(fromFilePath, lastDir, isSecurityMode, targetFilename);
                        });
    }

    /**
     * Returns the new absolute path, or an empty string for an unreadable or non-regular source or
     * an IOException. The source must lie outside the target folder, which is emptied before the
     * source is opened.
     */
    public static String copyFile(
            String oldPath, String id, boolean isSecurityMode, String name) {
        File afile = new File(oldPath);
        if (!afile.isFile()) {
            return "";
        }
        if (!afile.canRead()) {
            return "";
        }
        if (isSecurityMode) {
            id = id + "sm";
        }
        File appDir = new File(IM_BACK_PATH + id);
        deleteFile(appDir); // 删掉目录中之前的文件
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        if (TextUtils.isEmpty(name)) {
            name = "im.jpg";
        } else {
            name = name + ".jpg";
        }
        File file = new File(appDir, name);
        try {
            try (FileInputStream oldStream = new FileInputStream(afile);
                    FileOutputStream newStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int size;
                while ((size = oldStream.read(buffer)) > 0) {
                    newStream.write(buffer, 0, size);
                }
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
