package com.zalmevel.app.web.webviewprocess.command;

import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * A JS-bridge command run on the main-process side (IWebToMainInterface): found through
 * ServiceLoader by MainProcessCommandsManager, answered through IMainToWebInterface.onResult.
 */
public interface MainProCommand {

    String name();

    void execute(JSONObject param, CallBackFunction function) throws Exception;
}
