/*
 * Base response whose isSuccess is true when actionMsg is null or its code is 0.
 */
package com.zalmevel.app.businesslib.result;

public class BaseResult {
    public ActionMessage actionMsg;
    public boolean isSuccess() {
        return actionMsg == null || actionMsg.getCode() == 0;
    }
}
