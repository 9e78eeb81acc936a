/*
 * Holds one static map, shared app-wide, from string keys to RequestCall instances; it is null
 * until assigned.
 */
package com.zalmevel.app.network.utils;

import com.zalmevel.app.network.request.RequestCall;

import java.util.Map;

public class UploadConstant {
    /**
     * 取消请求跟取消进度
     */
    public static Map<String, RequestCall> mCancelRequestMap;
}
