/*
 * Wraps a result code and message around a list of ImImageSystemDatas entries.
 */
package com.zalmevel.app.imkit.model;

import java.io.Serializable;
import java.util.List;

/**
 * 图像诊断接口返回值内容 列表
 */
public class ImImageSystemDatasList implements Serializable {
    public int code;
    public String msg;
    public List<ImImageSystemDatas> data;
}
