package com.zalmevel.app.web.webviewprocess.command;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * A JS-bridge command run in the web view's own screen: WebViewFragment finds it through
 * ServiceLoader and runs the one whose name() is the name the page called.
 */
public interface WebProCommand {

    String name();

    void execute(FragmentActivity activity, View webRoot, JSONObject param, CallBackFunction function) throws Exception;
}
