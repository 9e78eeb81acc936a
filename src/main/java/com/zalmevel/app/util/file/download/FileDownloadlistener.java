package com.zalmevel.app.util.file.download;

/**
 * The order of the parameter names differs from the names used by the implementations in
 * DownLoadModel; both just pass the values through in position order.
 */
public interface FileDownloadlistener {

    /**
     * 下载进度
     */
    void progress(long fileSize, long totalsize);

    /**
     * 下载完成
     * @param filePath 下载文件的全路径
     */
    void completed(String filePath);

    /**
     * 下载失败的返回
     * @param e 异常信息
     */
    void error(Throwable e);
}
