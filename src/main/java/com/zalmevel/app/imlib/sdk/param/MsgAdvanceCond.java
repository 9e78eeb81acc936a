package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * Conditions of an advanced message search: keyword, chat type, message kind, send time range and
 * senders; mask tells the server which of them are set.
 */
public class MsgAdvanceCond {
    public String key;
    public int type;
    public int mask;
    public int kind;
    public OpertaionDate send_tm;
    public List<User> senders;
}
