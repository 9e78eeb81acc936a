/*
 * qqLogin reports through a ThirdLoginCallBack. handleQQActivityResult takes the same request
 * code, result code and Intent that Activity.onActivityResult receives. shareQQ takes its
 * parameters as one String.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;
import android.content.Intent;

import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;

public interface IThirdLoginQQService  {

    void qqLogin(ThirdLoginCallBack thirdLoginCallBack);

    void handleQQActivityResult(int requestCode, int resultCode, Intent data);

    void shareQQ(Context context, String params);
}
