/*
 * Static helpers for a file picker: they keep one shared list of selected FileInfo records, list,
 * filter, describe and format files, and build FileInfo records from File objects or MediaStore
 * cursors. The Search* methods return RxJava Singles that scan fixed folders under external
 * storage and query MediaStore. dealFile and the initFileInfos* methods merge the results into
 * maps keyed by the type label that getFileType returns. Selection runs through isCanFileSelect,
 * then addFileInfo or deleteFileInfo, and finally setSelectFilesToSend, which hands the chosen
 * paths back. Filtering and limits read static settings on SystemUtil (isWeb, fileTypes,
 * forbiddenTypes, Default_COUNT, fileSize, totalFilesSize), so those must be set before any of
 * these methods run.
 */
package com.zalmevel.app.businesskit.file.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.activity.FileManageModel;
import com.zalmevel.app.businesskit.file.adapter.MultipleItem;
import com.zalmevel.app.businesskit.file.base.FileBaseActivity;
import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.bean.FolderInfo;
import com.zalmevel.app.businesskit.file.fragment.DocFragment;
import com.zalmevel.app.businesskit.file.fragment.OtherFragment;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileUtil {


    /**
     * Type labels; getFileType returns these same strings, and they become the keys of the grouped
     * result maps.
     */
    public static final String TYPE_DOC = "WORD";
    public static final String TYPE_EXCEL = "EXCEL";
    public static final String TYPE_PPT = "PPT";
    public static final String TYPE_PDF = "PDF";
    public static final String TYPE_TXT = "TXT";
    /**
     * These three labels are localized text looked up by id with a built-in fallback, fixed once
     * at class load, so their map keys depend on the language active at that moment.
     */
    public static final String TYPE_APK = LanguageUtil.getTextFromId("207519", "APK文件");
    public static final String TYPE_ZIP = LanguageUtil.getTextFromId("207518", "ZIP文件");
    public static final String TYPE_RAR = LanguageUtil.getTextFromId("207520", "RAR文件");
    public static final String TYPE_UNKOWN = "OTHER";

    /**
     * Process-wide selection shared by every picker screen; it keeps its contents until
     * clearSelectFileInfo or deleteFileInfo removes them.
     */
    private static List<FileInfo> selectFileInfos = new ArrayList<FileInfo>();

    /**
     * Fixed folders under the external storage root, built once when the class loads; the Search*
     * methods scan each folder's direct children through initFileInfosFromPath.
     */
    public static String WEICHAT_Path = Environment.getExternalStorageDirectory()
            + "/Android/data/com.tencent.mm/MicroMsg/Download/";
    public static String QQ_Path = Environment.getExternalStorageDirectory()
            + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/";
    public static String DD_Path = Environment.getExternalStorageDirectory() + "/DingTalk/";
    public static String Lark_Path = Environment.getExternalStorageDirectory() + "/Pictures/Lark/";
    public static String WELINK_DOC_Path = Environment.getExternalStorageDirectory()
            + "/Android/data/com.huawei.welink/files/wps/";
    public static String WELINK_PIC_PATH = Environment.getExternalStorageDirectory() + "/Pictures/WeLink/";
    public static String WEWORK_PATH = Environment.getExternalStorageDirectory()
            + "/Android/data/com.tencent.wework/files/filecache/";
    public static String LARK_DOWNLOAD = Environment.getExternalStorageDirectory() + "/Download/Lark/";
    public static String LARK_MOVIES = Environment.getExternalStorageDirectory() + "/Movies/Lark/";
    public static String CAMERA_DCIM = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

    /**
     * Returns the live list rather than a copy, so callers that change it change the selection
     * itself.
     */
    public static List<FileInfo> getSelectFileInfos() {
        return selectFileInfos;
    }

    /**
     * Adds the record unless an entry with the same name and path is already stored, so selecting
     * a file twice leaves one entry.
     */
    public static void addFileInfo(FileInfo fileInfo) {
        // Recreates the list if it is null, so adding still works if the list is ever cleared to
        // null.
        if (selectFileInfos == null) {
            selectFileInfos = new ArrayList<>();
        }
        boolean isExist = false;
        Iterator iterator = selectFileInfos.iterator();

        FileInfo file;
        while (iterator.hasNext()) {
            file = (FileInfo) iterator.next();
            // An entry whose stored name is empty never counts as a match, so records without
            // names are always appended.
            if (!TextUtils.isEmpty(file.getFileName()) && file.getFileName().equals(fileInfo.getFileName())) {
                if (file.getFilePath().equals(fileInfo.getFilePath()) && file.getFileSize() == file.getFileSize()) {
                    isExist = true;
                    break;
                }
            }
        }

        if (!isExist) {
            selectFileInfos.add(fileInfo);
        }

    }

    /**
     * Finds the first entry matching by name and path and then removes it after the loop ends,
     * because removing through the list while its iterator is walking it would throw
     * ConcurrentModificationException; when nothing matches the list is left unchanged.
     */
    public static void deleteFileInfo(FileInfo fileInfo) {
        FileInfo tempItem = null;
        Iterator iterator = selectFileInfos.iterator();

        FileInfo file;
        while (iterator.hasNext()) {
            file = (FileInfo) iterator.next();
            if (!TextUtils.isEmpty(file.getFileName()) && file.getFileName().equals(fileInfo.getFileName())) {
                if (file.getFilePath().equals(fileInfo.getFilePath()) && file.getFileSize() == file.getFileSize()) {
                    tempItem = file;
                    break;
                }
            }
        }

        if (tempItem != null) {
            try {
                selectFileInfos.remove(tempItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void clearSelectFileInfo() {
        if (selectFileInfos != null) {
            selectFileInfos.clear();
        }

    }

    /**
     * Does nothing when the selection is empty, and the activity then stays open; otherwise the
     * paths are delivered in selection order and the activity is finished in both delivery
     * branches.
     */
    public static void setSelectFilesToSend(Activity activity) {
        if (selectFileInfos != null && !selectFileInfos.isEmpty()) {
            ArrayList<String> filePaths = new ArrayList();
            Iterator iterator = selectFileInfos.iterator();

            while (iterator.hasNext()) {
                FileInfo fileInfo = (FileInfo) iterator.next();
                filePaths.add(fileInfo.getFilePath());
            }
            // A registered callback takes priority; in that case no result intent is set on the
            // activity.
            if (SystemUtil.resultCallback != null) {
                SystemUtil.resultCallback.onFileResultSuccess(filePaths);
            } else {
                Intent intent = new Intent();
                intent.putStringArrayListExtra(FileManageModel.EXTRA_RESULT_SELECTION, filePaths);
                // The display name is added only for a single selection, because a multi-file
                // result carries only the path list.
                if (selectFileInfos.size() == 1) {
                    intent.putExtra("fileName", selectFileInfos.get(0).getFileName());
                }

                activity.setResult(Activity.RESULT_OK, intent);
            }
            activity.finish();
        }
    }

    /**
     * Compares the formatted time strings as text, which matches chronological order only when
     * both use the same fixed-width "yyyy-MM-dd HH:mm:ss" form that getFileLastModifiedTime
     * produces.
     */
    public static class FileTimeComparator implements Comparator<FileInfo> {

        public int compare(FileInfo arg0, FileInfo arg1) {
            return arg0.getTime().compareToIgnoreCase(arg1.getTime());
        }
    }

    /**
     * Puts directories before files and sorts each group by name ignoring case; for example a
     * folder "b" comes before a file "A.txt", and "a.txt" comes before "B.txt".
     */
    public static class FileNameComparator implements Comparator<FileInfo> {

        protected final static int FIRST = -1;

        protected final static int SECOND = 1;

        public int compare(FileInfo file1, FileInfo file2) {
            if (file1.isDirectory() || file2.isDirectory()) {
                if (file1.isDirectory() == file2.isDirectory()) {
                    return file1.getFileName().compareToIgnoreCase(file2.getFileName());
                } else if (file1.isDirectory()) {
                    return FIRST;
                } else
                    return SECOND;
            } else {
                return file1.getFileName().compareToIgnoreCase(file2.getFileName());
            }

        }

    }

    /**
     * Uses integer division, so the value is truncated rather than rounded: 1536 gives "1KB" and
     * 1048575 gives "1023KB". A null argument throws when it is unboxed.
     */
    public static String getFileSzie(Long f) {
        Long m1 = f / 1048576;
        Long k1 = f / 1024;
        if (f < 1024) {
            return f + "B";
        } else if (f < 1048576) {
            return k1 + "KB";
        } else if (f >= 1048576) {
            return m1 + "MB";
        } else {
            return "0KB";
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String FormetFileSize(long fileByte) {
        // "#.00" always prints two decimals, so 1536 gives "1.50KB" and 512 gives "512.00B"; zero
        // is handled first because this pattern would print it as ".00".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeSting = "";
        if (fileByte == 0) {
            return "0B";
        }
        if (fileByte < 1024) {
            fileSizeSting = df.format((double) fileByte) + "B";

        } else if (fileByte < 1048576) {
            fileSizeSting = df.format((double) fileByte / 1024) + "KB";
        } else if (fileByte < 1073741824) {
            fileSizeSting = df.format((double) fileByte / 1048576) + "MB";
        } else
            fileSizeSting = df.format((double) fileByte / 1073741824) + "GB";
        return fileSizeSting;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getStrTime(String cc_time) {
        String re_StrTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat(LanguageUtil.getTextFromId("207521", "yyyy年MM月dd日 HH:mm"));
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }

    /**
     * Formats in the device's default time zone; FileInfo stores this string, and dealFile uses it
     * to spot duplicates, so two versions of a file modified within the same second look
     * identical.
     */
    public static String getFileLastModifiedTime(File f) {
        Calendar cal = Calendar.getInstance();
        long time = f.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }

    /**
     * Calls StorageManager.getVolumeList and the StorageVolume getters through reflection and
     * returns the path of the first removable volume. It returns null when no volume is removable
     * or when any of the four caught reflection exceptions occurs.
     */
    public static String getStoragePath(final Context context) {
        StorageManager mStorageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz = null;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod(
                    "getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(mStorageManager);
            for (int i = 0; i < Array.getLength(result); i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable
                        .invoke(storageVolumeElement);
                if (removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Images and videos load the file itself through Glide as a thumbnail with 5-pixel rounded
     * corners; every other name loads the icon drawable chosen by getFileTypeImageId.
     */
    public static void showFileIcon(final Context context, BaseViewHolder viewHolder, MultipleItem item, ImageView imageView) {
        String fileName = item.getData().getFileName();
        RequestOptions options = new RequestOptions();
        options.fitCenter();
        if (checkSuffix(fileName, new String[]{"jpg", "jpeg", "png", "gif"})
                || checkSuffix(fileName, new String[]{"wmv", "rmvb", "avi", "mp4", "mpg", "mpeg"})) {
            options.optionalTransform(new RoundedCorners(5));
            Glide.with(context)
                    .load(item.getData().getFilePath())
                    .apply(options)
                    .into(imageView);

        } else {
            int id = getFileTypeImageId(context, fileName);
            Glide.with(context)
                    .load(id)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Unlike isVideoFile, this also accepts the audio suffixes mp3 and amr.
     */
    public static boolean isMediaFile(String filePath) {
        return checkSuffix(filePath, new String[]{"wmv", "rmvb", "avi", "mp4", "mpg", "mpeg","mp3", "amr"});
    }

    public static boolean isVideoFile(String filePath) {
        return checkSuffix(filePath, new String[]{"wmv", "rmvb", "avi", "mp4", "mpg", "mpeg"});

    }

    public static boolean isImageFile(String filePath) {
        return checkSuffix(filePath, new String[]{"jpg", "jpeg", "png", "gif"});

    }

    public static boolean isDocFile(String filePath) {
        return checkSuffix(filePath, new String[]{"doc", "docx", "xlsx", "xls", "ppt", "pptx", "pdf"});

    }


    /**
     * The checks run in this order and the first hit wins, and a name that matches none of them
     * gets the default icon; for example "clip.MP4" gets the video icon and "song.amr" the audio
     * icon.
     */
    public static int getFileTypeImageId(final Context context, String fileName) {
        int id = 0;
        if (isVideoFile(fileName)) {
            id = R.drawable.et_ic_file_video;
        } else if (checkSuffix(fileName, new String[]{"doc", "docx"})) {
            id = R.drawable.et_ic_file_word;
        } else if (checkSuffix(fileName, new String[]{"xlsx", "xls"})) {
            id = R.drawable.et_ic_file_excel;
        } else if (checkSuffix(fileName, new String[]{"ppt", "pptx"})) {
            id = R.drawable.et_ic_file_ppt;
        } else if (checkSuffix(fileName, new String[]{"pdf"})) {
            id = R.drawable.et_ic_file_pdf;
        } else if (checkSuffix(fileName, new String[]{"exe"})) {
            id = R.drawable.file_exe;
        } else if (checkSuffix(fileName, new String[]{"apk"})) {
            id = R.drawable.file_android1;
        } else if (checkSuffix(fileName, new String[]{"mp3", "amr"})) {
            id = R.drawable.et_ic_file_mp3;
        } else if (checkSuffix(fileName, new String[]{"htm", "html"})) {
            id = R.drawable.et_ic_file_html;
        } else if (checkSuffix(fileName, new String[]{"rar", "zip"})) {
            id = R.drawable.et_ic_file_zip;
        } else if (checkSuffix(fileName, new String[]{"txt"})) {
            id = R.drawable.et_ic_file_txt;
        } else if (isImageFile(fileName)) {
            id = R.drawable.et_ic_file_picture;
        } else {
            id = R.drawable.et_ic_file_default;
        }
        return id;
    }

    /**
     * Only the file name is lowercased, so every suffix passed in must already be lowercase;
     * "Report.PDF" with {"pdf"} matches, but {"PDF"} would not. There is no dot check, so "xmp4"
     * also ends with "mp4". A null name or an empty array gives false.
     */
    public static boolean checkSuffix(String fileName, String[] fileType) {
        String[] arrFileType = fileType;
        int length = fileType.length;

        for (int i = 0; i < length; ++i) {
            String suffix = arrFileType[i];
            if (fileName != null) {
                if (fileName.toLowerCase().endsWith(suffix)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 遍历文件夹，符合筛选条件的文件才查询出来
     *
     * @param file 要遍历的文件夹
     * @return 文件夹中符合条件的文件，无法读取该文件夹时为null
     */
    private static File[] getLoadedFiles(File file) {
        // In web mode a plain file passes when it matches the allow list and not the forbid list.
        // In every other case only non-hidden non-directories pass, so the result never contains
        // folders. It is null when the folder cannot be listed.
        File[] files = file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (SystemUtil.isWeb && pathname.isFile()) {
                    boolean isSupport = false;

                    // An empty allow list or "*" lets every suffix through. Each entry is tested
                    // in its all-lowercase and all-uppercase forms only, so with "pdf" the names
                    // "a.pdf" and "a.PDF" match but "a.Pdf" does not.
                    if (!TextUtils.isEmpty(SystemUtil.fileTypes) && !"*".equals(SystemUtil.fileTypes)) {
                        String[] types = SystemUtil.fileTypes.split(",");

                        for (int i = 0; i < types.length; ++i) {
                            String type = types[i];
                            if (pathname.getName().endsWith(type.toLowerCase()) || pathname.getName().endsWith(type.toUpperCase())) {
                                isSupport = true;
                                break;
                            }
                        }
                    } else {
                        isSupport = true;
                    }

                    boolean isForbidden = false;
                    if (!TextUtils.isEmpty(SystemUtil.forbiddenTypes)) {
                        // "*" in the forbid list rejects every file in web mode, whatever the
                        // allow list says.
                        if (SystemUtil.forbiddenTypes.equals("*")) {
                            isForbidden = true;
                        } else {
                            String[] types = SystemUtil.forbiddenTypes.split(",");

                            for (int i = 0; i < types.length; ++i) {
                                String type = types[i];
                                if (pathname.getName().endsWith(type.toLowerCase()) || pathname.getName().endsWith(type.toUpperCase())) {
                                    isForbidden = true;
                                    break;
                                }
                            }
                        }
                    }

                    return isSupport && !isForbidden;
                } else {
                    return !pathname.isHidden() && !pathname.isDirectory();
                }
            }
        });

        return files;
    }

    /**
     * 列出目录及其一级子目录下的文件，与更深层子目录中筛选出的下载文件对比，如果重复，则把前者删除
     *
     * @param path 目录
     * @return 下载文件与剩余的文件
     */
    public static File[] fileFilterByLoaded(File path) {
        // 返回的最终文件数组（包括主要文件、下载内容等）
        List<File> lastFileList = new ArrayList<>();
        // 下载内容
        List<File> loadedFiles = new ArrayList<>();
        // 主要文件
        CopyOnWriteArrayList<File> filesList = new CopyOnWriteArrayList<>();
        // An unreadable folder gives null here, and the method then returns an empty array.
        File[] files = path.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // 文件，空文件与非空文件都需要展示出来
                if (file.isFile()) {
                    filesList.add(file);
                } else if (file.isDirectory()) { // 文件夹
                    //遍历该文件夹，文件直接加入，子文件夹则查询出其中符合条件的文件
                    File[] tempFiles = file.listFiles();
                    if (tempFiles != null) {
                        for (int j = 0; j < tempFiles.length; j++) {
                            File tempFile = tempFiles[j];
                            if (tempFile.isFile()) {
                                filesList.add(tempFile);
                            } else if (tempFile.isDirectory()) {
                                File[] tempFileArr = getLoadedFiles(tempFile);
                                if (tempFileArr != null) {
                                    loadedFiles.addAll(Arrays.asList(tempFileArr));
                                }
                            }
                        }
                    }
                }
            }

            // 主要文件与下载内容进行对比，若重复，则从列表中去掉主要文件
            if (!filesList.isEmpty()) {
                // filesList is a CopyOnWriteArrayList, so this loop walks a snapshot and the
                // remove below cannot break the iteration.
                for (File loadedFile : filesList) {
                    for (File file : loadedFiles) {
                        // 根据file的名字和长度去判断是否重复
                        if (file.getName().equals(loadedFile.getName()) && file.length() == loadedFile.length()) {
                            filesList.remove(loadedFile);
                            break;
                        }
                    }
                }
            }

            // 组装最终可用文件集合
            if (!filesList.isEmpty()) {
                // The result lists the files from the deeper folders first, followed by the
                // remaining upper-level files.
                loadedFiles.addAll(filesList);
            }

            lastFileList = loadedFiles;
        }

        return lastFileList.toArray(new File[lastFileList.size()]);
    }

    public static File[] fileFilter(File path) {
        // Applies the same allow and forbid rules as getLoadedFiles, but keeps non-hidden
        // directories in both modes so that FilesInfo can descend into them. In web mode, plain
        // files skip the hidden check entirely.
        return path.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (SystemUtil.isWeb && pathname.isFile()) {
                    boolean isSupport = false;

                    if (!TextUtils.isEmpty(SystemUtil.fileTypes) && !"*".equals(SystemUtil.fileTypes)) {
                        String[] types = SystemUtil.fileTypes.split(",");

                        for (int i = 0; i < types.length; ++i) {
                            String type = types[i];
                            if (pathname.getName().endsWith(type.toLowerCase()) || pathname.getName().endsWith(type.toUpperCase())) {
                                isSupport = true;
                                break;
                            }
                        }
                    } else {
                        isSupport = true;
                    }

                    boolean isForbidden = false;
                    if (!TextUtils.isEmpty(SystemUtil.forbiddenTypes)) {
                        if (SystemUtil.forbiddenTypes.equals("*")) {
                            isForbidden = true;
                        } else {
                            String[] types = SystemUtil.forbiddenTypes.split(",");

                            for (int i = 0; i < types.length; ++i) {
                                String type = types[i];
                                if (pathname.getName().endsWith(type.toLowerCase()) || pathname.getName().endsWith(type.toUpperCase())) {
                                    isForbidden = true;
                                    break;
                                }
                            }
                        }
                    }

                    return isSupport && !isForbidden;
                } else {
                    return !pathname.isHidden();
                }
            }
        });
    }

    /**
     * Folders that do not exist are skipped, and the records of all the others are concatenated in
     * input order without sorting.
     */
    public static List<FileInfo> getFilesInfo(List<String> folders, Context mContext) {
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        for (int i = 0; i < folders.size(); i++) {
            File folder = new File(folders.get(i));
            if (folder.exists()) {
                fileInfos.addAll(FilesInfo(folder, mContext));
            }
        }

        return fileInfos;
    }

    /**
     * Descends into every directory that fileFilter keeps, however deep, and returns a flat list
     * of file records only.
     */
    private static List<FileInfo> FilesInfo(File file, Context mContext) {
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        File[] files = fileFilter(file);
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    fileInfos.addAll(FilesInfo(f, mContext));
                } else {
                    FileInfo fileInfo = getFileInfoFromFile(f);
                    fileInfos.add(fileInfo);
                }
            }
        }

        return fileInfos;
    }


    /**
     * The array must not be null. The records are sorted with directories first and then by name
     * ignoring case.
     */
    public static List<FileInfo> getFileInfosFromFileArray(File[] files) {
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        for (File file : files) {
            FileInfo fileInfo = getFileInfoFromFile(file);
            fileInfos.add(fileInfo);
        }

        Collections.sort(fileInfos, new FileNameComparator());

        return fileInfos;
    }

    public static FileInfo getFileInfoFromFile(File file) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(file.getName());
        fileInfo.setFilePath(file.getPath());
        fileInfo.setFileSize(file.length());
        fileInfo.setDirectory(file.isDirectory());
        fileInfo.setTime(getFileLastModifiedTime(file));
        // The raw millisecond value is kept next to the formatted string so that SearchPhotoFiles
        // can sort by it numerically.
        fileInfo.lastModifiedTime = file.lastModified();

        // The suffix is taken only when a dot appears after the first character: "a.tar.gz" gives
        // "gz", while ".nomedia" and "README" get no suffix. The suffix keeps its original case.
        int index = file.getName().lastIndexOf(".");
        if (index > 0) {
            String suffix = file.getName().substring(index + 1);
            fileInfo.setSuffix(suffix);
        }
        return fileInfo;
    }

    public static FileInfo getFileInfoFromDownloadFile(File file) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(file.getName());
        fileInfo.setFilePath(file.getPath());
        fileInfo.setFileSize(file.length());
        fileInfo.setDirectory(file.isDirectory());
        fileInfo.setTime(getFileLastModifiedTime(file));
        fileInfo.lastModifiedTime = file.lastModified();

        int index = file.getName().lastIndexOf(".");
        if (index > 0) {
            String suffix = file.getName().substring(index + 1);

            // When an allow list is set, a suffix outside it makes the method return null, so
            // callers must check the result. Names without a usable dot are kept without a suffix.
            // For example, with the list "PDF,doc" the name "x.Pdf" is kept with suffix "Pdf".
            if (!TextUtils.isEmpty(SystemUtil.fileTypes) && !"*".equals(SystemUtil.fileTypes)) {
                List<String> fileTypes = Arrays.asList(SystemUtil.fileTypes.toLowerCase().split(","));
                if (fileTypes.contains(suffix.toLowerCase())) {
                    fileInfo.setSuffix(suffix);
                } else {
                    return null;
                }
            } else {
                fileInfo.setSuffix(suffix);
            }
        }
        return fileInfo;
    }

    /**
     * Groups media rows into folders through getImageFolder, queries each URI in turn, and sorts
     * by display name descending within each query.
     */
    public static List<FolderInfo> queryFolderInfo(Context context, List<Uri> uris) {
        ArrayList<FolderInfo> foldres = new ArrayList();

        for (int i = 0; i < uris.size(); ++i) {
            String[] columns = new String[]{"_id", "_data", "_display_name", "date_modified"};
            String sortOrder = columns[2] + " DESC";
            Cursor cursor = context.getContentResolver().query(uris.get(i), columns, null, null, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex("_data");
                int nameIndex = cursor.getColumnIndex("_display_name");
                int timeIndex = cursor.getColumnIndex("date_modified");

                do {
                    FileInfo fInfo = new FileInfo();
                    String path = cursor.getString(pathIndex);
                    String name = cursor.getString(nameIndex);
                    String time = cursor.getString(timeIndex);
                    // The size is read from the file system, so a row whose file no longer exists
                    // gets size 0.
                    fInfo.setFileSize((new File(path)).length());
                    fInfo.setFilePath(path);
                    fInfo.setFileName(name);
                    // The time is the raw date_modified column text (seconds), not the formatted
                    // form, so FileTimeComparator orders these records by digit text.
                    fInfo.setTime(time);
                    getImageFolder(path, foldres).getImages().add(fInfo);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return foldres;
    }

    /**
     * Returns one flat list; the caller's selection and arguments are passed to every URI's query,
     * and the name comes from the title column.
     */
    public static List<FileInfo> queryFilerInfo(Context context, List<Uri> uris, String selection, String[] selectionArgs) {
        ArrayList<FileInfo> FileInfos = new ArrayList();

        for (int i = 0; i < uris.size(); ++i) {
            String[] columns = new String[]{"_id", "_data", "title", "date_modified"};
            String sortOrder = columns[2] + " DESC";
            Cursor cursor = context.getContentResolver().query(uris.get(i), columns, selection, selectionArgs, sortOrder);
            if (cursor != null && cursor.moveToFirst()) {
                int pathIndex = cursor.getColumnIndex("_data");
                int nameIndex = cursor.getColumnIndex("title");
                int timeIndex = cursor.getColumnIndex("date_modified");

                do {
                    FileInfo fInfo = new FileInfo();
                    String path = cursor.getString(pathIndex);
                    String name = cursor.getString(nameIndex);
                    String time = cursor.getString(timeIndex);
                    fInfo.setFileSize((new File(path)).length());
                    fInfo.setFilePath(path);
                    fInfo.setFileName(name);
                    fInfo.setTime(time);
                    FileInfos.add(fInfo);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return FileInfos;
    }

    /**
     * Matches folders by name alone, so "/a/Camera/x.jpg" and "/b/Camera/y.jpg" share one entry
     * whose path is the first one seen. A new entry is appended to the caller's list when no name
     * matches.
     */
    public static FolderInfo getImageFolder(String path, List<FolderInfo> foldres) {
        File imageFile = new File(path);
        File folderFile = imageFile.getParentFile();
        Iterator iterator = foldres.iterator();
        FolderInfo folder;
        do {
            if (!iterator.hasNext()) {
                FolderInfo newFolder = new FolderInfo();
                newFolder.setName(folderFile.getName());
                newFolder.setPath(folderFile.getAbsolutePath());
                foldres.add(newFolder);
                return newFolder;
            }
            folder = (FolderInfo) iterator.next();
        } while (!folder.getName().equals(folderFile.getName()));
        return folder;
    }

    //文件分类
    public static String getFileType(String filePath) {
        // Matches on the dotted suffix ignoring case, so "Plan.DOCX" gives "WORD" and a name
        // without a known suffix gives "OTHER"; the literals equal the TYPE_ constants above.
        String lowerPath = filePath.toLowerCase();
        if (!lowerPath.endsWith(".doc") && !lowerPath.endsWith(".docx")) {
            if (!lowerPath.endsWith(".xls") && !lowerPath.endsWith(".xlsx")) {
                if (!lowerPath.endsWith(".ppt") && !lowerPath.endsWith(".pptx")) {
                    if (lowerPath.endsWith(".txt")) {
                        return "TXT";
                    } else if (lowerPath.endsWith(".pdf")) {
                        return "PDF";
                    } else if (lowerPath.endsWith(".apk")) {
                        return TYPE_APK;
                    } else if (lowerPath.endsWith(".zip")) {
                        return TYPE_ZIP;
                    } else {
                        return lowerPath.endsWith(".rar") ? TYPE_RAR : "OTHER";
                    }
                } else {
                    return "PPT";
                }
            } else {
                return "EXCEL";
            }
        } else {
            return "WORD";
        }
    }


    //返回指定的文件的签章类型，，目前支持的有，office，pdf，ofd，ceb，cebx
    public static String getFileSignType(String filePath) {
        // Office formats, plain text and wps all give "office"; pdf, ofd, ceb and cebx give their
        // own names; anything else gives an empty string. ".cebx" does not end with ".ceb", so the
        // two do not clash.
        String lowerPath = filePath.toLowerCase();
        if (!lowerPath.endsWith(".doc") && !lowerPath.endsWith(".docx") && !lowerPath.endsWith(".xls") && !lowerPath.endsWith(".xlsx") && !lowerPath.endsWith(".ppt") && !lowerPath.endsWith(".pptx") && !lowerPath.endsWith(".txt") && !lowerPath.endsWith(".wps")) {
            if (lowerPath.endsWith(".pdf")) {
                return "pdf";
            } else if (lowerPath.endsWith(".ofd")) {
                return "ofd";
            } else if (lowerPath.endsWith(".ceb")) {
                return "ceb";
            } else {
                return lowerPath.endsWith(".cebx") ? "cebx" : "";
            }
        } else {
            return "office";
        }
    }

    /**
     * Takes a list of MIME types and returns the ones the web-mode settings allow. It returns null
     * when everything is forbidden, and a plain copy when neither list is set. Otherwise each MIME
     * type is turned into an extension with MimeTypeMap and checked.
     */
    public static String[] webSupportFileTypes(List<String> fileTypes) {
        if (!TextUtils.isEmpty(SystemUtil.forbiddenTypes) && "*".equals(SystemUtil.forbiddenTypes)) {
            return null;
        } else if (TextUtils.isEmpty(SystemUtil.fileTypes) && TextUtils.isEmpty(SystemUtil.forbiddenTypes)) {
            return (String[]) fileTypes.toArray(new String[fileTypes.size()]);
        } else {
            List<String> copyFileTypes = new ArrayList();
            copyFileTypes.addAll(fileTypes);
            String type;
            Iterator iterator;
            if (!TextUtils.isEmpty(SystemUtil.forbiddenTypes)) {
                String[] types = SystemUtil.forbiddenTypes.split(",");
                iterator = fileTypes.iterator();

                while (iterator.hasNext()) {
                    type = (String) iterator.next();
                    String suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                    // The forbid list is compared without lowercasing, so its entries must match
                    // MimeTypeMap's lowercase extensions to take effect.
                    if (Arrays.asList(types).contains(suffix)) {
                        copyFileTypes.remove(type);
                    }
                }
            }

            if (!TextUtils.isEmpty(SystemUtil.fileTypes) && !"*".equals(SystemUtil.fileTypes)) {
                String[] types = SystemUtil.fileTypes.toLowerCase().split(",");
                iterator = fileTypes.iterator();

                while (iterator.hasNext()) {
                    type = (String) iterator.next();
                    String suffix = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                    // A MIME type whose extension MimeTypeMap does not know is kept. For example,
                    // with the allow list "doc", "application/pdf" maps to "pdf" and is removed.
                    if (!TextUtils.isEmpty(suffix) && !Arrays.asList(types).contains(suffix.toLowerCase())) {
                        copyFileTypes.remove(type);
                    }
                }
            }

            return (String[]) copyFileTypes.toArray(new String[copyFileTypes.size()]);
        }
    }

    /**
     * Looks only at the direct children of the path and files each one whose name ends with a
     * wanted suffix under its getFileType label. A missing path or a plain file adds nothing.
     */
    public static void initFileInfosFromPath(String[] filetypes, Map<String, List<FileInfo>> fileInfos, String filePath) {
        File file = new File(filePath);
        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    if (checkSuffix(f.getName(), filetypes)) {
                        try {
                            String absolutePath = f.getPath();
                            String fileType = getFileType(absolutePath);
                            FileInfo fInfo = getFileInfoFromFile(new File(absolutePath));
                            if (fileInfos.containsKey(fileType)) {
                                fileInfos.get(fileType).add(fInfo);
                            } else {
                                List<FileInfo> temp = new ArrayList<>();
                                temp.add(fInfo);
                                fileInfos.put(fileType, temp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * 递归查询路径下符合后缀的文件
     *
     * @param filetypes 文件后缀
     * @param fileInfos 按文件分类存放的结果
     * @param filePath  查询的路径
     */
    public static void initFileInfosFromPath2(String[] filetypes, Map<String, List<FileInfo>> fileInfos, String filePath) {
        // Unlike initFileInfosFromPath, this walks the whole subtree below the path.
        File file = new File(filePath);
        initFileInfos(filetypes, fileInfos, file);
    }

    public static void initFileInfos(String[] filetypes, Map<String, List<FileInfo>> fileInfos, File file) {
        if ((file != null) && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    // Directories are always descended into and never added themselves; only files
                    // whose suffix matches are recorded.
                    if (f.exists() && f.isDirectory()) {
                        initFileInfos(filetypes, fileInfos, f);
                    } else {
                        if (checkSuffix(f.getName(), filetypes)) {
                            try {
                                String absolutePath = f.getPath();
                                String fileType = getFileType(absolutePath);
                                FileInfo fInfo = getFileInfoFromFile(new File(absolutePath));
                                if (fileInfos.containsKey(fileType)) {
                                    fileInfos.get(fileType).add(fInfo);
                                } else {
                                    List<FileInfo> temp = new ArrayList();
                                    temp.add(fInfo);
                                    fileInfos.put(fileType, temp);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the media scanner to scan the one given path with no MIME type and no completion
     * callback; any exception is only logged.
     */
    public static void freshMediaDataMobile(Context context, String sdcard) {
        try {
            MediaScannerConnection.scanFile(context, new String[]{sdcard}, (String[]) null, (MediaScannerConnection.OnScanCompletedListener) null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //对比选中之后，剩余的文件的
    public static ArrayList<File> getDownloadList(List<FileInfo> paths, String type) {
        // The paths already collected act as a lookup set, and the value 1 only marks that a path
        // is present.
        Map map = new HashMap();
        int i;
        if (paths != null && paths.size() > 0) {
            for (i = 0; i < paths.size(); ++i) {
                FileInfo fileInfo = paths.get(i);
                if (fileInfo != null && !TextUtils.isEmpty(fileInfo.getFilePath())) {
                    map.put(fileInfo.getFilePath(), 1);
                }
            }
        }

        ArrayList result = new ArrayList();

        try {
            String downloadPath = FilePathType.downloadPublicPath;
            File file = new File(downloadPath);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    i = 0;

                    while (true) {
                        if (i >= files.length) {
                            break;
                        }

                        String absolutePath = files[i].getAbsolutePath();
                        // Keeps a file from the public download folder only when it was not
                        // collected before and its getFileTypeByPath category equals the type; an
                        // empty type therefore returns an empty list. Only the folder's direct
                        // children are checked.
                        if (map.get(absolutePath) == null && !TextUtils.isEmpty(type) && type.equals(getFileTypeByPath(absolutePath))) {
                            result.add(files[i]);
                        }

                        ++i;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Tests with contains rather than endsWith, so a dotted name anywhere in the path counts, and
     * the groups are tried in order. For example "a.docx.zip" gives "doc", and audio such as
     * "song.mp3" falls into the "mp4" category.
     */
    public static String getFileTypeByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            String p1 = path.toLowerCase();
            if (p1.contains(".txt") || p1.contains(".doc") || p1.contains(".docx") || p1.contains(".xls") || p1.contains(".xlsx") || p1.contains(".pdf") || p1.contains(".ppt") || p1.contains(".pptx")) {
                return "doc";
            } else if (p1.contains(".asf") || p1.contains(".avi") || p1.contains(".m4v") || p1.contains(".mov") || p1.contains(".mp4") || p1.contains(".mpe") || p1.contains(".mpeg") || p1.contains(".mpg") || p1.contains(".mpg4")) {
                return "mp4";
            } else if (p1.contains(".zip") || p1.contains(".rar") || p1.contains(".7z")) {
                return "zip";
            } else if (p1.contains(".png") || p1.contains(".jpg") || p1.contains(".jpeg")) {
                return "png";
            } else if (p1.contains(".apk")) {
                return "apk";
            } else {
                return p1.contains(".m4a") || p1.contains(".m4b") || p1.contains(".m4p") || p1.contains(".mp2") || p1.contains(".mp3") || p1.contains(".mpga") || p1.contains(".ogg") || p1.contains(".wma") || p1.contains(".wmv") || p1.contains(".rmvb") || p1.contains(".wav") ? "mp4" : "";
            }
        }
    }


    @SuppressLint("ResourceType")
    public static void setInitSendView(FileBaseActivity activity, int size) {
        String content = "";
        // Returns at once for a null or destroyed activity, so the view is never touched after the
        // screen is gone.
        if (activity == null || activity.isDestroyed()) return;
        content = LanguageUtil.getTextFromId(activity, "52238", "发送");
        GradientDrawable gd = new GradientDrawable();
        // With nothing selected the button is grey with plain text; otherwise it takes the theme
        // colour and a count such as "(3/9)" when 3 files are chosen and Default_COUNT is 9.
        if (size == 0) {
            gd.setColor(activity.getResources().getColor(R.color.ios_common_gray));
            gd.setCornerRadius(SizeUtils.dp2px(5));
            if (activity.getTvSendView() != null) {
                activity.getTvSendView().setBackground(gd);
                activity.getTvSendView().setTextColor(activity.getResources().getColor(R.color.md_grey_400));
            }
        } else {
            gd.setColor(ThemeUtils.getColorPrimary(activity));
            gd.setCornerRadius(SizeUtils.dp2px(5));
            if (activity.getTvSendView() != null) {
                activity.getTvSendView().setBackground(gd);
                activity.getTvSendView().setTextColor(activity.getResources().getColor(R.color.md_white_1000));
            }
            content += "(" + size + "/" + SystemUtil.Default_COUNT + ")";
        }

        if (activity.getTvSendView() != null) {
            activity.getTvSendView().setText(content);
        }
    }

    /**
     * 此文件是否可以被选择
     */
    public static boolean isCanFileSelect(Context mContext, FileInfo fInfo) {
        // A file that is already checked bypasses every limit below, so deselecting and
        // re-counting stay consistent.
        if (fInfo.getIsCheck()) {
            //如果已经被选中，则继续添加到需要发送的文件集合里面，不需要理会个数，文件大小限制等其他条件
            return true;
        }
        try {
            List<FileInfo> chatMessages = FileUtil.getSelectFileInfos();
            // The checks run in this order: file type, then count, then single size, then total
            // size. The first failure shows a toast and returns false.
            if (!SystemUtil.enableSelectFileType(fInfo)) {
                String content = LanguageUtil.getTextFromId("52524", "不允许发送此类型文件");
                AppToast.toastShort(mContext, content);
                return false;
            }

            if (chatMessages != null && chatMessages.size() >= SystemUtil.Default_COUNT && !fInfo.getIsCheck()) {
                String content = LanguageUtil.getTextFromId("52315", "超出最大数目") + SystemUtil.Default_COUNT;
                AppToast.toastShort(content);
                return false;
            }
            //文件大小限制
            if (!fInfo.getIsCheck() && SystemUtil.fileSize != 0) {
                // SystemUtil.fileSize is in megabytes, and 0 turns the limit off; with a limit of
                // 5, a 5,242,881-byte file is rejected.
                if (fInfo.getFileSize() > SystemUtil.fileSize * 1024L * 1024L) {
                    String content = String.format(LanguageUtil.getTextFromId("102916", "超过单个文件大小%sM限制"), SystemUtil.fileSize + "");
                    AppToast.toastShort(content);
                    return false;
                }
            }
            if (!fInfo.getIsCheck() && SystemUtil.totalFilesSize != 0) {
                // The total adds the candidate to everything already selected; with a 10 MB limit,
                // 6 MB selected plus a 5 MB candidate makes 11 MB and is rejected.
                long totalSize = 0;
                totalSize += fInfo.getFileSize();
                for (FileInfo fileInfo : chatMessages) {
                    totalSize += fileInfo.getFileSize();
                }

                if (totalSize > SystemUtil.totalFilesSize * 1024L * 1024L) {
                    String content = String.format(LanguageUtil.getTextFromId("207522", "超过总文件大小%dM限制"), SystemUtil.totalFilesSize);
                    AppToast.toastShort(content);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    //预览文件
    public static void previewFileMethod(Activity activity, FileInfo fileInfo) {
        // Anything that is neither an image nor a video is opened as text; nothing happens when no
        // open-file service is registered.
        FileType fileType = FileType.TEXT;
        if (FileUtil.isImageFile(fileInfo.getFileName())) {
            fileType = FileType.IMAGE;
        } else if (FileUtil.isVideoFile(fileInfo.getFileName())) {
            fileType = FileType.VIDEO;
        }
        IOpenFileService openFileService = EmobileServiceLoader.load(IOpenFileService.class);
        if (openFileService != null) {
            openFileService.openFile(activity, fileInfo.getFilePath(), fileType);
        }
    }

    //查询文档文件
    public static Single<Map<String, List<FileInfo>>> SearchReadDoc(Activity context) {
        // Runs on the io scheduler. The fixed folders are scanned first, then MediaStore, then the
        // public download folder, with everything merged into one map keyed by type label.
        return Single.create(new SingleOnSubscribe<Map<String, List<FileInfo>>>() {
            @SuppressLint("CheckResult")
            @Override
            public void subscribe(SingleEmitter<Map<String, List<FileInfo>>> emitter) throws Exception {
                final Map<String, List<FileInfo>> fileInfos = new HashMap<>();
                String[] fileSuffixs = DocFragment.fileSuffixs;
                String[] extension = DocFragment.extension;
                // In web mode the MIME list is cut down by webSupportFileTypes, which can return
                // null or an empty array; either result ends the search with an empty map.
                if (SystemUtil.isWeb) {
                    List<String> fileTypes = new ArrayList<>();
                    for (int i = 0; i < extension.length; i++) {
                        fileTypes.add(extension[i]);
                    }
                    extension = FileUtil.webSupportFileTypes(fileTypes);
                }

                if (extension == null || (extension != null && extension.length == 0)) {
                    emitter.onSuccess(fileInfos);
                    return;
                }

                try {
                    // These folders are matched by file suffix (fileSuffixs), while the MediaStore
                    // query below matches by MIME type (extension).
                    FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.QQ_Path);
                    FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.WEICHAT_Path);
                    FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.DD_Path);
                    FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.Lark_Path);
                    FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.WELINK_DOC_Path);
                    FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.WELINK_PIC_PATH);
                    FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.LARK_DOWNLOAD);
                    FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.LARK_MOVIES);
                    FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.CAMERA_DCIM);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Cursor cursor = null;
                try {
                    Uri contentUri = MediaStore.Files.getContentUri("external");
                    String[] projection = new String[]{MediaStore.MediaColumns.DATA};
                    String selectionMimeType = "";
                    // Builds one OR clause with the MIME strings written inline, such as
                    // "mime_type ='a' OR mime_type ='b'" for two entries; results come in
                    // date-modified order.
                    String[] selectionArges = extension;
                    for (int i = 0; i < selectionArges.length; i++) {
                        if (i != 0)
                            selectionMimeType = selectionMimeType + " OR ";
                        selectionMimeType = selectionMimeType + "mime_type ='" + selectionArges[i] + "'";
                    }

                    cursor = context.getContentResolver().query(contentUri, projection, selectionMimeType, null, MediaStore.MediaColumns.DATE_MODIFIED);
                    while (cursor.moveToNext()) {
                        try {
                            String absolutepath = cursor.getString(0);
                            // dealFile skips a path that is already recorded with the same
                            // formatted time, so files found both in a folder scan and in
                            // MediaStore appear once.
                            FileUtil.dealFile(absolutepath, fileInfos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        ArrayList<FileInfo> tempFileInfoList = new ArrayList<>();
                        for (String key : fileInfos.keySet()) {
                            tempFileInfoList.addAll(fileInfos.get(key));
                        }

                        // Adds download-folder files in the "doc" category whose paths were not
                        // found by the earlier steps.
                        ArrayList<File> downloadfolderList = FileUtil.getDownloadList(tempFileInfoList, "doc");
                        for (int i = 0; i < downloadfolderList.size(); i++) {
                            FileUtil.dealFile(downloadfolderList.get(i).getAbsolutePath(), fileInfos);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    emitter.onSuccess(fileInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                // The cursor is closed after the result or error has been emitted.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    //查询图片文件
    public static Single<Map<String, List<FileInfo>>> SearchPhotoFiles(FragmentActivity activity) {
        // No scheduler is set here, so the work starts on the subscribing thread and the result
        // arrives when the loader calls loadComplete.
        return Single.create(new SingleOnSubscribe<Map<String, List<FileInfo>>>() {

            @Override
            public void subscribe(SingleEmitter<Map<String, List<FileInfo>>> emitter) throws Exception {
                LocalMediaLoader mediaLoader = new LocalMediaLoader(activity, 1);
                mediaLoader.loadAllImage(new LocalMediaLoader.LocalMediaLoadListener() {
                    @Override
                    public void loadComplete(List<FolderInfo> folders) {
                        final Map<String, List<FileInfo>> allfileInfos = new HashMap<>();
                        for (int i = 0; i < folders.size(); i++) {
                            List<FileInfo> fileInfos = folders.get(i).getImages();
                            String name = folders.get(i).getName();
                            //对每组中的图片进行时间排序
                            Collections.sort(fileInfos, new Comparator<FileInfo>() {
                                @Override
                                public int compare(FileInfo o1, FileInfo o2) {
                                    if (o1.lastModifiedTime > o2.lastModifiedTime) {
                                        return -1;
                                    } else if (o1.lastModifiedTime == o2.lastModifiedTime) {
                                        return 0;
                                    }
                                    return 1;
                                }
                            });
                            // Keyed by folder name, so a later folder with the same name replaces
                            // an earlier one in the map.
                            allfileInfos.put(name, fileInfos);
                        }

                        emitter.onSuccess(allfileInfos);
                    }
                });
            }
        });
    }

    //查询视频、媒体文件
    public static Single<Map<String, List<FileInfo>>> SearchMediaFiles(Activity context) {
        return Single.create(new SingleOnSubscribe<Map<String, List<FileInfo>>>() {

            @Override
            public void subscribe(SingleEmitter<Map<String, List<FileInfo>>> emitter) throws Exception {
                final Map<String, List<FileInfo>> fileInfos = new HashMap<>();
                // Only MP4 is queried; in web mode the list passes through webSupportFileTypes
                // before being used as the single selection argument.
                String[] mimeType = {"video/mp4"};
                if (SystemUtil.isWeb) {
                    List<String> fileTypes = new ArrayList<>();
                    fileTypes.add(mimeType[0]);
                    mimeType = FileUtil.webSupportFileTypes(fileTypes);
                }

                try {
                    Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED};
                    Cursor mCursor = context.getContentResolver().query(mImageUri, projection, "mime_type=?", mimeType,
                            MediaStore.Video.Media.DATE_MODIFIED + " desc");

                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            try {
                                mCursor.getInt(mCursor.getColumnIndex(MediaStore.Images.Media._ID));
                                String absolutePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                // Passing the path through File normalizes it, for example
                                // removing a trailing separator, before it is compared in
                                // dealFile.
                                absolutePath = new File(absolutePath).getPath();
                                FileUtil.dealFile(absolutePath, fileInfos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //合并
                        try {
                            ArrayList<FileInfo> tempFileInfoList = new ArrayList<>();
                            for (String key : fileInfos.keySet()) {
                                tempFileInfoList.addAll(fileInfos.get(key));
                            }

                            // Adds download-folder files in the "mp4" category, which also covers
                            // audio suffixes, that were not already found.
                            ArrayList<File> downloadfolderList = FileUtil.getDownloadList(tempFileInfoList, "mp4");
                            for (int i = 0; i < downloadfolderList.size(); i++) {
                                FileUtil.dealFile(downloadfolderList.get(i).getPath(), fileInfos);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        emitter.onSuccess(fileInfos);
                        mCursor.close();
                    } else {
                        emitter.onSuccess(fileInfos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    //查询其它格式文件
    public static Single<Map<String, List<FileInfo>>> SearchOtherFiles(Activity context) {
        return Single.create(new SingleOnSubscribe<Map<String, List<FileInfo>>>() {

            @Override
            public void subscribe(SingleEmitter<Map<String, List<FileInfo>>> emitter) throws Exception {
                // Follows the same steps as SearchReadDoc, but the fixed-folder scan is not
                // wrapped in its own try, so an exception there propagates out of subscribe.
                String[] extension = OtherFragment.extension;
                String[] fileSuffixs = OtherFragment.fileSuffixs;
                final Map<String, List<FileInfo>> fileInfos = new HashMap<>();

                if (SystemUtil.isWeb) {
                    List<String> fileTypes = new ArrayList<>();
                    for (int i = 0; i < extension.length; i++) {
                        fileTypes.add(extension[i]);
                    }
                    extension = FileUtil.webSupportFileTypes(fileTypes);
                }

                if (extension == null || (extension != null && extension.length == 0)) {
                    emitter.onSuccess(fileInfos);
                    return;
                }

                FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.QQ_Path);
                FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.WEICHAT_Path);
                FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.DD_Path);
                FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.Lark_Path);
                FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.WELINK_DOC_Path);
                FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.WELINK_PIC_PATH);
                FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.LARK_DOWNLOAD);
                FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.LARK_MOVIES);
                FileUtil.initFileInfosFromPath(fileSuffixs, fileInfos, FileUtil.CAMERA_DCIM);

                Cursor cursor = null;
                try {
                    Uri contentUri = MediaStore.Files.getContentUri("external");
                    String[] projection = new String[]{MediaStore.MediaColumns.DATA};
                    String selectionMimeType = "";
                    String[] selectionArges = extension;
                    for (int i = 0; i < selectionArges.length; i++) {
                        if (i != 0)
                            selectionMimeType = selectionMimeType + " OR ";
                        selectionMimeType = selectionMimeType + "mime_type ='" + selectionArges[i] + "'";
                    }
                    cursor = context.getContentResolver().query(contentUri, projection, selectionMimeType, null, MediaStore.MediaColumns.DATE_MODIFIED);

                    while (cursor.moveToNext()) {
                        try {
                            String absolutepath = cursor.getString(0);
                            String type = FileUtil.getFileType(absolutepath);
                            File file = new File(absolutepath);
                            // Rows whose file is missing or empty are skipped, so stale MediaStore
                            // entries do not reach the list.
                            if (!file.exists() || file.length() <= 0) {
                                continue;
                            }

                            FileInfo fInfo = FileUtil.getFileInfoFromFile(new File(absolutepath));
                            if (fileInfos.containsKey(type)) {
                                boolean isexit = false;
                                List<FileInfo> infos = fileInfos.get(type);
                                Iterator iterator = infos.iterator();
                                while (iterator.hasNext()) {
                                    FileInfo existing = (FileInfo) iterator.next();
                                    // The same duplicate rule as dealFile is applied: same path
                                    // and same formatted time.
                                    if (absolutepath.equals(existing.getFilePath()) && fInfo.getTime().equals(existing.getTime())) {
                                        isexit = true;
                                        break;
                                    }
                                }
                                if (!isexit) {
                                    fileInfos.get(type).add(fInfo);
                                }
                            } else {
                                List<FileInfo> temp = new ArrayList();
                                temp.add(fInfo);
                                fileInfos.put(type, temp);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    emitter.onSuccess(fileInfos);
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Files the record under its getFileType label. The record is skipped only when that list
     * already holds one with the same path and the same second-resolution time string. The list
     * for a label is created on first use.
     */
    private static void dealFile(String absolutepath, Map<String, List<FileInfo>> fileInfos) {
        String type = FileUtil.getFileType(absolutepath);
        FileInfo fInfo = FileUtil.getFileInfoFromFile(new File(absolutepath));
        if (fileInfos.containsKey(type)) {
            boolean isexit = false;
            List<FileInfo> infos = fileInfos.get(type);
            Iterator iterator = infos.iterator();
            while (iterator.hasNext()) {
                FileInfo existing = (FileInfo) iterator.next();
                if (absolutepath.equals(existing.getFilePath()) && fInfo.getTime().equals(existing.getTime())) {
                    isexit = true;
                    break;
                }
            }
            if (!isexit) {
                fileInfos.get(type).add(fInfo);
            }
        } else {
            List<FileInfo> temp = new ArrayList();
            temp.add(fInfo);
            fileInfos.put(type, temp);
        }
    }

    /**
     * Replaces every dot in the base name with an underscore and keeps the last extension:
     * "a.b.c.pdf" becomes "a_b_c.pdf" and "x.y" stays "x.y". A null file or any exception gives an
     * empty string.
     */
    public static String getFileNameNoPoint(File file) {
        if (file == null) {
            return "";
        }

        try {
            String suffix = FileUtils.getFileExtension(file);
            String name = FileUtils.getFileNameNoExtension(file).replace(".", "_");
            if (TextUtils.isEmpty(suffix)) {
                return name;
            }

            return name + "." + suffix;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
