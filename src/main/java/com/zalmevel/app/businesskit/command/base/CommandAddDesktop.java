/*
 * Creates a home-screen shortcut for a web page, taking title and url from the JS parameters.
 * Inside a WebViewActivity, blank values are filled from the fragment's top bar title and current
 * URL, and the fragment's received bitmap becomes the icon. The shortcut's intent targets
 * EmptyActivity with the page URL, and the packaged default icon is used when no bitmap is
 * available. Nothing happens for a null param, and no path sends a reply through dataCallback.
 */
package com.zalmevel.app.businesskit.command.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 添加到桌面命令
 */
public class CommandAddDesktop implements WebProCommand {

    @Override
    public void execute(final FragmentActivity baseActivity, View rootView, JSONObject param, CallBackFunction dataCallback) throws Exception {
        String title;
        String url;
        if ( param != null ){
            try {
                title = param.optString("title");
                url = param.optString("url");
                Bitmap receiveBitmap = null;
                if ( baseActivity instanceof WebViewActivity){
                    WebViewFragment fragment = ((WebViewActivity)baseActivity).getFragment();
                    if ( fragment != null ){
                        if ( TextUtils.isEmpty(title) ){
                            title = fragment.getTopBar().getTopBarHelper().getTitleView().getText().toString();
                        }
                        if ( TextUtils.isEmpty(url) ){
                            url = fragment.getUrl();
                        }
                        receiveBitmap = fragment.getReceiveBitmap();
                    }
                }
                // EMPTY_TYPE 1 and EMPTY_URL are the extras the shortcut carries. url can still be
                // empty here if neither the param nor a fragment supplied one.
                Intent intent = new Intent(baseActivity, EmptyActivity.class);
                intent.putExtra("EMPTY_TYPE", 1);
                intent.putExtra("EMPTY_URL",url);
                if ( receiveBitmap != null ){
                    Utils.addShortCut(baseActivity, title, url, intent, receiveBitmap);
                }else{
                    Utils.addShortCut(baseActivity, title, url, intent, R.drawable.short_cut_default_icon);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public String name() {
        return "addDesktop";
    }
}
