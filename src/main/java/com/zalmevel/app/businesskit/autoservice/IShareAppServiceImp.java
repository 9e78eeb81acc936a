package com.zalmevel.app.businesskit.autoservice;

import android.content.Context;
import android.content.Intent;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.IShareAppService;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * Shares the app through the system share sheet: its name and the server address it connects to.
 */
public class IShareAppServiceImp implements IShareAppService {

    @Override
    public void shareApp(Context context) {
        String name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, name)
                .putExtra(Intent.EXTRA_TEXT, name + " " + NewAPIConst.HOST);
        context.startActivity(Intent.createChooser(intent, LanguageUtil.getTextFromId("57051", "分享")));
    }
}
