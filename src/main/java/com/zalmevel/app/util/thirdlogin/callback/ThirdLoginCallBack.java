/*
 * Receives a login's result: the account on success, or a bare signal for cancel or error.
 */
package com.zalmevel.app.util.thirdlogin.callback;

import com.zalmevel.app.util.thirdlogin.model.ThirdInfoVo;

/**
 * Outcome of a third-party login.
 */
public interface ThirdLoginCallBack {
    void onThirdLoginSuccess(ThirdInfoVo thirdInfoVo);

    void onThirdLoginCancel();

    void onThirdLoginError();
}
