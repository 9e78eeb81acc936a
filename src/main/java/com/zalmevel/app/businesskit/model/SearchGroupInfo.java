/*
 * Serializable holder for one group found by a tag search, as listed in SearchTagGroups.data. Its
 * public fields are read and written directly, and it has no logic of its own.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.imlib.callback.result.ExtInfo;

import java.io.Serializable;

/**
 * 标签搜索结果
 *
 */
public class SearchGroupInfo implements Serializable {

    private static final long serialVersionUID = -8205698739867418318L;
    public String id;
    public String entityId;
    public boolean watched;
    public String module;
    public String name;
    public String date;
    public String userId;
    public String userCount;
    public int marsk;
    public boolean finished;
    public ExtInfo ext;
    public boolean isSecret;
    public boolean NotMember;
    public String avatar;
}
