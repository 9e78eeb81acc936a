/*
 * Serializable record for one image entry: result code and message, file id, url, target id and a
 * long date.
 */
package com.zalmevel.app.imkit.model;

import java.io.Serializable;

/**
 * 图像诊断 单个图片数据对象
 */
public class ImImageSystemDatas implements Serializable {


    public int code;
    public String msg;
    public String fileId;
    public String url;
    public String targetId;
    public long date;

    /**
     * Defaults to the string "0" rather than null when never set.
     */
    public String isSecurityChat = "0";


}
