/*
 * Source-retained int constants 0 to 2 selecting a default, forced-latest or forced-local fetch.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ApiGetType {
    int DEFAULT = 0;
    int FORCE_LATEST = 1;
    int FORCE_LOCAL = 2;
}
