/*
 * Relation codes 0 to 3, from not a friend through applying and friend to blacklisted.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RelationType {

    int NOT_FRIEND = 0;

    int FRIEND_APPLYING = 1;

    int FRIEND = 2;

    int BLACK_LIST = 3;
}
