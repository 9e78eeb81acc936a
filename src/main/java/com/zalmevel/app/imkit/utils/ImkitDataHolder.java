/*
 * Lazily creates a single shared instance, locking on the class during creation, and exposes a
 * public mutable group member list that callers assign and read directly.
 */
package com.zalmevel.app.imkit.utils;

import com.zalmevel.app.imlib.domain.GroupMember;

import java.util.List;

public class ImkitDataHolder {
    private static ImkitDataHolder instance;
    public List<GroupMember> groupMembers;
    private ImkitDataHolder(){
    }
    public static ImkitDataHolder getHelper(){
        if (instance == null) {
            synchronized (ImkitDataHolder.class) {
                if (instance == null) {
                    instance = new ImkitDataHolder();
                }
            }
        }
        return instance;
    }
}
