/*
 * Contract for scanning. hwScanImage maps a Context and a file path to a String result. The two
 * getIntent variants build Intents and leave launching them to the caller.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IScanService {

    String hwScanImage(Context context, String filePaht);

    void reScan(Activity activity);

    Intent getIntent(Context context);

    Intent getIntentForResult(Context context);

    String getNeedResultStr();
}
