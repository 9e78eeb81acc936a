/*
 * Returns ImServerType.formal unconditionally, without reading any stored value.
 */
package com.zalmevel.app.businesskit.module.message;

import com.zalmevel.app.imlib.constant.ImServerType;

public class IMCache {
    public static ImServerType getCachedServerType() {
        return ImServerType.formal;
    }
}
