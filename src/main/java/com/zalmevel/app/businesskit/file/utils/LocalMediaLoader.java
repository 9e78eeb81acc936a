/*
 * Lists the device's images, or its videos when type is 2, by querying only the file path column
 * of the media store, newest first. Each row whose path names an existing, non-empty file becomes
 * a FileInfo and is added to a FolderInfo from FileUtil.getImageFolder, which is given the growing
 * folder list. The work runs synchronously on the caller's thread, and the listener receives the
 * list when the query is done.
 */
package com.zalmevel.app.businesskit.file.utils;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.file.bean.FileInfo;
import com.zalmevel.app.businesskit.file.bean.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's pictures (type 1) or videos (type 2) from the media store, grouped by folder.
 */
public class LocalMediaLoader {

    public interface LocalMediaLoadListener {
        void loadComplete(List<FolderInfo> folders);
    }

    private final FragmentActivity activity;
    private final int type;

    public LocalMediaLoader(FragmentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /** Loads at once on the calling thread and reports the folders. */
    public void loadAllImage(LocalMediaLoadListener listener) {
        List<FolderInfo> folders = new ArrayList<>();
        // Only type 2 selects videos; any other value, not just 1, falls back to images.
        android.net.Uri uri = type == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The try-with-resources closes the cursor even when a row fails, and "desc" on
        // DATE_MODIFIED puts the most recently changed media first.
        try (Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " desc")) {
            // query may return null, for example when the provider is unavailable, and then the
            // loop ends at once with no folders.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path == null) {
                    continue;
                }
                File file = new File(path);
                // Rows can point at files that were deleted or are still empty, so those are
                // skipped rather than listed with a size of zero.
                if (!file.exists() || file.length() <= 0) {
                    continue;
                }
                FileInfo info = FileUtil.getFileInfoFromFile(file);
                // The folder list is passed in so getImageFolder can reuse a folder already found
                // for this path or add a new one to it.
                FolderInfo folder = FileUtil.getImageFolder(path, folders);
                folder.getImages().add(info);
            }
        } catch (Exception e) {
            // Any failure during the query is only logged; the folders gathered up to that point
            // are still reported below.
            e.printStackTrace();
        }
        if (listener != null) {
            listener.loadComplete(folders);
        }
    }
}
