/*
 * Plain bean for one node of an organisation tree in a selection, linked to its parent by
 * parentId, with type as a bare int code whose values are not defined here.
 */
package com.zalmevel.app.businesskit.model;

/**
 * A node of the organisation tree (department or person) in a selection.
 */
public class Node {
    private String id;
    private String name;
    private String parentId;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
