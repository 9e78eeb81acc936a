/*
 * Closes the current web page. A WebViewActivity is finished, and in MainActivity the current
 * fragment's right-hand pane is closed. Other hosts are left unchanged, and the callback is never
 * invoked.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 关闭当前窗口的Jsapi
 */
public class JsapiCloseWindow implements WebProCommand {

    @Override
    public void execute(FragmentActivity context, View view, JSONObject param, CallBackFunction callBackFunction) {
        // In MainActivity the current fragment is cast to BaseFragment, so it is expected to be
        // one.
        if (context instanceof WebViewActivity){
            context.finish();
        } else if (context instanceof MainActivity) {
            ((BaseFragment)AppFragmentInterfaceManager.getInstance().getCurrentFragment()).closeRightFragment();
        }
    }

    @Override
    public String name() {
        return "closeWindow";
    }

}
