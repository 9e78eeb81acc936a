/*
 * Same shape as the QQ contract. weiBoLogin and getWeiBoInfo answer through callbacks, and
 * handleWeiBoActivityResult takes the onActivityResult arguments. shareWeiBoText takes plain
 * content and no Context.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Intent;

import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginCallBack;
import com.zalmevel.app.util.thirdlogin.callback.ThirdLoginJsCallBack;

public interface IThirdLoginWeiBoService {

    void weiBoLogin(ThirdLoginCallBack callBack);

    void getWeiBoInfo(ThirdLoginJsCallBack callBack);

    void handleWeiBoActivityResult(int requestCode, int resultCode, Intent data);

    void shareWeiBoText(String content);
}
