/*
 * Adds a warning about another device's login to the User result callback;
 * onLoginWarningMainThread posts that warning through MainHandler, and the subclass's
 * onLoginWarning runs there.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.MainHandler;

public abstract class LoginCallback extends ResultCallback<User> {
    public abstract void onLoginWarning(OtherDeviceLoginInfo otherDeviceLoginInfo);

    public final void onLoginWarningMainThread(final OtherDeviceLoginInfo otherDeviceLoginInfo) {
        // The info object is captured by reference in the Runnable, so the override sees it as it
        // is when the post runs.
        MainHandler.post(new Runnable() {
            public void run() {
                LoginCallback.this.onLoginWarning(otherDeviceLoginInfo);
            }
        });
    }
}
