/*
 * Implements IWebViewService by building intents and fragments for the web view screen. Every
 * intent targets WebViewActivity and carries a url extra. Most paths also add the session id from
 * IGetBusinessKitService under JSESSIONID when that service can be loaded. The two-argument and
 * four-argument startWebViewActivity methods and the Bundle-based WebViewActivity method go
 * through the private builder; the WebData overload and startDemoHtml build their own intents.
 */
package com.zalmevel.app.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.domain.WebData;

public class WebViewServiceImpl implements IWebViewService {
    @Override
    public Fragment getWebViewFragment(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        // The session id is added only when the business kit service is available; otherwise the
        // fragment gets just the url.
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if(getBusinessKitService != null) {
            args.putString("JSESSIONID",  getBusinessKitService.getSessionId());
        }
        return WebViewFragment.newInstance(args);
    }

    @Override
    public void startDemoHtml(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", "Demo");
        // Loads a page bundled in the app's assets, and no session id is added. The transition
        // override applies only when the context is an Activity.
        intent.putExtra("url", "file:///android_asset/demo.html");
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
    }

    @Override
    public String obtainWebViewActivityName() {
        return WebViewActivity.class.getSimpleName();
    }

    @Override
    public void startWebViewActivity(Context context, String url) {
        // Delegates with no title and isUserOutTitle set to false, so the intent has no title
        // extra.
        startWebViewActivity(context,url,null,false);
    }

    @Override
    public void startWebViewActivity(Context context, String url, String title, boolean isUserOutTitle) {
        // A null context starts nothing.
        if(context != null){
            context.startActivity(WebViewActivity(context, url, title, isUserOutTitle));
        }
    }

    @Override
    public void  startWebViewActivity(Context context, String url, WebData webData) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", url);
        if (webData != null){
            // The WebData object goes under extra_web_data only when one is given. This path sets
            // no title or IS_USER_OUT_TITLE extras.
            i.putExtra("extra_web_data", webData);
        }
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if(getBusinessKitService != null) {
            i.putExtra("JSESSIONID",  getBusinessKitService.getSessionId());
        }
        context.startActivity(i);
    }


    @Override
    public Intent WebViewActivity(Context context, Bundle extras) {
        // Only the url is read from the bundle and its other extras are dropped. The intent is
        // returned for the caller to start.
        return WebViewActivity(context, extras.getString("url"), null, false);
    }

    private Intent WebViewActivity(Context context, String url, String title, boolean isUserOutTitle) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("url", url);
        // An empty or null title leaves the title extra out, while IS_USER_OUT_TITLE is always
        // written.
        if(!TextUtils.isEmpty(title)){
            i.putExtra("title", title);
        }
        i.putExtra("IS_USER_OUT_TITLE", isUserOutTitle);
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if(getBusinessKitService != null) {
            i.putExtra("JSESSIONID",  getBusinessKitService.getSessionId());
        }
        return i;
    }
}
