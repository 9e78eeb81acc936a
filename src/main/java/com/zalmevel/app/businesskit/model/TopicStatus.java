/*
 * Groups the int codes for topic states: 0 for all, 1 for talking and 2 for ended. With SOURCE
 * retention the annotation itself is dropped after compilation.
 */
package com.zalmevel.app.businesskit.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * 讨论状态
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TopicStatus {
    int TOPIC_ALL=0;
    int TOPIC_TALKING=1;
    int TOPIC_END=2;
}
