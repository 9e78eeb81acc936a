/*
 * Four-string identity record used for user, group and sender in AddMsgWatchParam.
 */
package com.zalmevel.app.imkit.model;

/**
 * 很多时候，用户或者单位还有独立的身份信息， 这里也要传值
 */
public class InfoParam {

    public String cid;
    public String id;
    public String name;
    public String uid;
}
