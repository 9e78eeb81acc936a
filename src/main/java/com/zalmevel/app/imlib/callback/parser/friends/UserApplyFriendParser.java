/*
 * Runs the base parse, then checks that the extracted callback is a ResultCallback. When it is
 * not, it logs an error with the callback's text, or a null note. No success or error is delivered
 * from here.
 */
package com.zalmevel.app.imlib.callback.parser.friends;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApplyFriendParser extends CallbackParser {
    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
        }
    }
}
