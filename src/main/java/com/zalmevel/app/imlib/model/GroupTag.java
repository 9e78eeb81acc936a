/*
 * Serializable tag record for a group, with public id, type, color, content and creation-time
 * fields.
 */
package com.zalmevel.app.imlib.model;

import java.io.Serializable;

/**
 * 群组标签，如：新的群公告
 */
public class GroupTag implements Serializable {
    private static final long serialVersionUID = -2179638269548748365L;

    public String id;
    public int type;
    public String color;
    public String content;

    public String tagCreateTime;

}
