/*
 * Event payload pairing a FileInfo with a flag: AVFragment acts on it only when isAll is true,
 * AllFragment only when it is false.
 */
package com.zalmevel.app.businesskit.file.bean;

/**
 * Describe: 通知文件状态
 */
public class NotifyFileStatus {

    public boolean isAll;

    public FileInfo info;

    public NotifyFileStatus(boolean isAll, FileInfo info) {
        this.isAll = isAll;
        this.info = info;
    }
}
