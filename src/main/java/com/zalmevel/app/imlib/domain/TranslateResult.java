/*
 * Wraps a translated string; success is the only factory and stores the text as given.
 */
package com.zalmevel.app.imlib.domain;

public class TranslateResult {

    public String result;

    public static TranslateResult success(String result) {
        TranslateResult translateResult = new TranslateResult();
        translateResult.result = result;
        return translateResult;
    }

}
