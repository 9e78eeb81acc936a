/*
 * Serializable bean for a colleague's grade: an id, a display name and a numeric level, with plain
 * getters and setters.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * A colleague's grade (rank).
 */
public class Grade implements Serializable {
    private String id;
    private String name;
    /**
     * level defaults to 0 when unset, and no range is enforced.
     */
    private int level;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
