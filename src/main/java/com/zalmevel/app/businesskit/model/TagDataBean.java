/*
 * Serializable record of one tag as held in TagData.data. Every field is public and set directly,
 * and the class has no behaviour beyond serialization.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * 标签数据bean
 *
 */

public class TagDataBean implements Serializable{

    private static final long serialVersionUID = 2118688659478625549L;
    public int quoteNum;
    public String color;
    public String name;
    public String remarkName;
    public int entityCount;
    public int matchType;
    public String tagId;
    public String loadStatus;
    public int type;
    public String tenantKey;
    public String creator;
}
