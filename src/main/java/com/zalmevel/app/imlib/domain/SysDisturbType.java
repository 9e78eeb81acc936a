package com.zalmevel.app.imlib.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 免打扰的类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SysDisturbType {

    // 免打扰
    int DISTURB = 0;
    // 全部接收
    int ALL_DISTURB = 1;
    // 拒绝接收
    int NOT_DISTURB = 2;

}
