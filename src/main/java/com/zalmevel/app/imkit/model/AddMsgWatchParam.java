/*
 * Plain request model: a list of Msgs entries plus one int flag; each entry pairs a Message with
 * user, group and sender InfoParam records, type codes, a creation time and content text.
 */
package com.zalmevel.app.imkit.model;

import com.zalmevel.app.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class AddMsgWatchParam {

    /**
     * Starts as an empty list, so entries can be added without a null check.
     */
    public List<Msgs> msgs = new ArrayList<>();
    public int sensitiveWordconfirm;

    public static class Msgs {
        public InfoParam user;
        public InfoParam group;
        public String id;
        public Message msg;
        public int msgType;
        public boolean isAnonymous;
        public long createTime;
        public InfoParam sender;
        public int sourceType;
        public String content;
    }
}
