/*
 * Serializable login response with public string fields for session, user and tenant identifiers,
 * plus an action message. It does not extend BaseResult, so it has no isSuccess check of its own
 * even though it carries actionMsg.
 */
package com.zalmevel.app.businesslib.result;

import java.io.Serializable;

public class LoginResult implements Serializable {
    private static final long serialVersionUID = 1405270196764818169L;
    public String cid;
    public String userid;
    public String tenantid;
    public String langid;
    public String succeed;
    public String message;
    public String loginkey;
    public String tenantkey;
    public String username;
    public String password;
    public ActionMessage actionMsg;
    /**
     * 	登录成功后首次是否需要展示引导页，0：不展示，1：展示
     */
    public int into;
    public String uid;
    public String employeeid;//员工id
    public String jsessionid;
    public boolean quit_only_admin;
}
