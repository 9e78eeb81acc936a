/*
 * Base for per-user data access objects: it records the login user id at construction and reports
 * when the current login user differs, so callers can rebuild.
 */
package com.zalmevel.app.businesskit.module.me.db;

import android.content.Context;

import com.zalmevel.app.businesslib.module.login.client.LoginClient;

public class BaseDao {

    protected Context mContext;

    protected String lastLoginUserId;

    public BaseDao(Context context) {
        mContext = context.getApplicationContext();
        lastLoginUserId = getLoginUserId();
    }

    protected String getLoginUserId() {
        return LoginClient.getLoginUid();
    }

    protected boolean isNeedReSetup() {
        return !lastLoginUserId.equals(getLoginUserId());
    }

}
