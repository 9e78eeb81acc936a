/*
 * Supplies the pictures tab of the file picker: it loads the folder-grouped pictures through
 * FileUtil.SearchPhotoFiles and tells the FileGroupFragment base, by isPhoto, that its files are
 * photos.
 */
package com.zalmevel.app.businesskit.file.fragment;

import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.utils.FileUtil;

import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * Pictures on the phone, by folder.
 */
public class PhotoFragment extends FileGroupFragment {

    /**
     * Returning true lets the base class treat these rows as pictures rather than as general
     * files.
     */
    @Override
    protected boolean isPhoto() {
        return true;
    }

    @Override
    protected Single<Map<String, List<FileInfo>>> loadFiles() {
        return FileUtil.SearchPhotoFiles(requireActivity());
    }
}
