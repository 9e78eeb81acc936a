package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.businesskit.common.Module;

import java.io.Serializable;

/**
 * Who a record is shared with: a sharer, participant or watcher, of some kind (user, department...)
 * and its id.
 */
public class ShareEntry implements Serializable {

    public enum ShareType {
        sharer, participants, watcher
    }

    private ShareType shareType;
    private Module entryType;
    private String sid;
    private String name;

    public ShareType getShareType() { return shareType; }
    public void setShareType(ShareType shareType) { this.shareType = shareType; }
    public Module getEntryType() { return entryType; }
    public void setEntryType(Module entryType) { this.entryType = entryType; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
