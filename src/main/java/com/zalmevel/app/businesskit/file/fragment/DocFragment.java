/*
 * Documents tab of the phone-storage page. It supplies FileGroupFragment with FileUtil's document
 * search, and the base class groups the results by folder.
 */
package com.zalmevel.app.businesskit.file.fragment;

import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.utils.FileUtil;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * Documents on the phone (office files, PDF, text), by folder.
 */
public class DocFragment extends FileGroupFragment {

    /**
     * Suffixes are listed lower case and without the dot.
     */
    public static String[] fileSuffixs = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "ofd"};

    /**
     * MIME types for Word, Excel, PowerPoint, PDF and plain text.
     */
    public static String[] extension = {"application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/pdf", "text/plain"};

    /**
     * requireActivity throws if the page is no longer attached. FileGroupFragment moves the result
     * to the main thread.
     */
    @Override
    protected Single<Map<String, List<FileInfo>>> loadFiles() {
        return FileUtil.SearchReadDoc(requireActivity());
    }
}
