package com.zalmevel.app.imlib.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 预览的类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PreviewType {

    // 不可预览
    int UNABLE = 0;
    // 软件内预览
    int APP_INNER_OPEN = 1;
    // 软件外预览
    int APP_OUTER_OPEN = 2;

}
