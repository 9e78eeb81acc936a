/*
 * Supplies the "other files" tab of the file picker, whose folder-grouped list comes from
 * FileUtil.SearchOtherFiles and is shown by the FileGroupFragment base. The two static arrays hold
 * lower-case suffixes and MIME type strings for the same kinds of file.
 */
package com.zalmevel.app.businesskit.file.fragment;

import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.utils.FileUtil;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * Other files on the phone (archives, packages, audio, web pages), by folder.
 */
public class OtherFragment extends FileGroupFragment {

    /**
     * Suffixes are written without the leading dot and in lower case.
     */
    public static String[] fileSuffixs = {"zip", "rar", "7z", "apk", "mp3", "wav", "amr", "html", "htm", "xml", "json"};

    /**
     * MIME type strings for these kinds of file; this array holds ten entries while fileSuffixs
     * holds eleven, so an index into one does not always match the other.
     */
    public static String[] extension = {"application/zip", "application/x-rar-compressed", "application/x-7z-compressed",
            "application/vnd.android.package-archive", "audio/mpeg", "audio/x-wav", "audio/amr", "text/html",
            "text/xml", "application/json"};

    @Override
    protected Single<Map<String, List<FileInfo>>> loadFiles() {
        // requireActivity throws if the fragment is not attached, so this must run only while it
        // is attached.
        return FileUtil.SearchOtherFiles(requireActivity());
    }
}
