package com.zalmevel.app.web;

import com.zalmevel.app.util.autoservice.IWebCommandDispatcherService;
import com.zalmevel.app.web.webviewprocess.WebViewProcessCommandDispatcher;

/**
 * Runs a main-process command (e.g. "addFloatViewData") from native code of the web screens,
 * through the same channel as the page's calls; no answer is awaited.
 */
public class WebCommandDispatcherServiceImpl implements IWebCommandDispatcherService {

    @Override
    public void executeCommand(String commandKey, String jsonParam) {
        WebViewProcessCommandDispatcher.getInstance().executeCommand(commandKey, jsonParam, null);
    }
}
