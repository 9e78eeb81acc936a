/*
 * Contract that translates content using an app id and key, delivers the result to the callback,
 * and returns a wrapper around that callback.
 */
package com.zalmevel.app.imlib.provider;

import com.zalmevel.app.imlib.callback.CallbackWrapper;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.TranslateResult;

/**
 * 翻译接口
 */
public interface TranslateProvider {

    CallbackWrapper<ResultCallback<TranslateResult>> translate(String content, String appId, String key, ResultCallback<TranslateResult> ResultCallback);

}
