/*
 * Environment codes from 1 to 5; RELEASE is 3 even though it is declared after BETA, which is 4.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EnvironmentType {

    int FORMAL = 1;

    int TEST = 2;

    int BETA = 4;

    int RELEASE = 3;

    int DEVELOP = 5;
}
