/*
 * Gives an Intent for the network interceptor page and classifies an Exception as network-related
 * or not.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;
import android.content.Intent;

public interface IOpenNetWorkInterceptorService {
    /**
     * 获取网络拦截器Intent
     */
    Intent getNetworkInterceptorIntent(Context activity);

    /**
     * 检测是否属于网络相关异常
     */
    boolean isNetException(Exception e);
}
