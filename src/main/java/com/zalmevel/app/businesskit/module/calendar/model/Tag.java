/*
 * Serializable bean for a tag on a record: an id, a name and a colour kept as a String, with plain
 * getters and setters.
 */
package com.zalmevel.app.businesskit.module.calendar.model;

import java.io.Serializable;

/**
 * A tag put on a record.
 */
public class Tag implements Serializable {
    private String id;
    private String name;
    /**
     * color is free text; nothing here parses or checks it.
     */
    private String color;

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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
