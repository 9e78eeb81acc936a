/*
 * Source-retained int constants for gender: 0 unknown, 1 male, 2 female.
 */
package com.zalmevel.app.imlib.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 性别定义
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GenderType {
    int unknown = 0;
    int male = 1;
    int female = 2;
}
