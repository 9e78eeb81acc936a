/*
 * Single init call that takes a Context and an app id String.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

public interface IXunFeiMainService {

    void initSpeechUtility(Context context, String weaverAppIdXunfei);

}
