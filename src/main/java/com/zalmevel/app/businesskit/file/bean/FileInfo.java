/*
 * One row of the picker lists. The adapter's clicks and FileGroupFragment.reloadSelectView change
 * isCheck, and paths are compared to match files against the shared selection. Being Serializable
 * lets it travel in an Intent or Bundle.
 */
package com.zalmevel.app.businesskit.file.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A file (or folder) of the picker lists; as a list row its type is 1.
 */
public class FileInfo implements MultiItemEntity, Serializable {
    private String fileName;
    private String filePath;
    private long fileSize;
    /**
     * Selection mark shown by the row's check box. It is not saved anywhere else by itself.
     */
    private boolean isCheck;
    private String suffix;
    private String time;
    /**
     * These are public fields, so they can be read directly or through the getters.
     */
    public boolean isDirectory;
    public boolean isVideo;
    public long lastModifiedTime;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public boolean getIsCheck() { return isCheck; }
    public void setIsCheck(boolean isCheck) { this.isCheck = isCheck; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public boolean isDirectory() { return isDirectory; }
    public void setDirectory(boolean directory) { isDirectory = directory; }

    @Override
    public int getItemType() {
        // 1 matches ExpandableItemAdapter.TYPE_LEVEL_1, so the row uses the file layout.
        return 1;
    }
}
