/*
 * Fluent builder for a file picker. create binds an activity, and each setter returns the service
 * so calls can chain. openFile starts the pick, and forIntentResult or forIntentCallBack, the two
 * void methods, end a chain.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import com.zalmevel.app.util.callback.CommonCallback;

import java.util.List;

public interface IFileSelectorService {
    /**
     * 创建工具类
     */
    IFileSelectorService create(Activity activity);

    /**
     * 类型参数
     */
    IFileSelectorService setFileTypes(String fileType);

    /**
     * 类型参数
     */
    IFileSelectorService setFileTypeDirectorys(List<String> fileDirectorys);

    IFileSelectorService setIsWeb(boolean isWeb);

    /**
     * 选择文件个数
     */
    IFileSelectorService setMaxNumber(int number);

    /**
     * 单个文件大小
     */
    IFileSelectorService setMaxFileSize(int fileSize);

    /**
     * 文件总大小
     */
    IFileSelectorService setTotalFilesSize(int fileSize);

    /**
     * 只读取相册
     */
    IFileSelectorService setOnlyOpenAlbum(boolean onlyAlbum);

    /**
     * 打开选择过程
     */
    public IFileSelectorService openFile();

    void forIntentResult();

    /**
     * CommonCallback is used raw here, so its result and error types are not checked by the
     * compiler.
     */
    void forIntentCallBack(CommonCallback commonCallback);


}
