/*
 * Event payload holding two string-keyed maps of group members, added and deleted.
 */
package com.zalmevel.app.imkit.event;

import com.zalmevel.app.imlib.domain.GroupMember;

import java.util.Map;

public class AttentionEvent {
    public Map<String, GroupMember> add_attentions;
    public Map<String, GroupMember> del_attentions;
}
