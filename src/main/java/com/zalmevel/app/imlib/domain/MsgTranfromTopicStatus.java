/*
 * Groups three int constants, 0, 1 and 2, under a source-only annotation type.
 */
package com.zalmevel.app.imlib.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MsgTranfromTopicStatus {
    int Status_Default = 0;
    int Status_Show = 1;
    int Status_Hiden = 2;
}
