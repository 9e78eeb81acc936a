/*
 * Handles downloadImage only by writing an info log line; execute never calls the callback, so the
 * page waits without a reply, and name returns the fixed command key.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 保存图片
 */
public class CommandDownloadImage implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View webInputAccessView,
                        JSONObject configFileG, CallBackFunction function) {
        // The request and callback are ignored here.
        Log.i("execute", "CommandDownloadImage");
    }

    @Override
    public String name() {
        return "downloadImage";
    }
}
