/*
 * One-method contract: shareApp needs only a Context and returns nothing.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

public interface IShareAppService {
    void shareApp(Context context);
}
