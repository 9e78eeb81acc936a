/*
 * Callback pair that reports success with a list of file names, or failure.
 */
package com.zalmevel.app.businesskit.file.bean;

import java.util.List;

/**
 * Describe:文件解析上传结果回调.
 */
public interface FileResultCallback {
    void onFileResultSuccess(List<String> fileNames);

    void onFileResultError();
}
