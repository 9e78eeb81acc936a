/*
 * Serializable bean for a work target that records belong to, holding an id, a name and a status.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * A work target (mainline) that a record belongs to.
 */
public class Mainline implements Serializable {
    private String id;
    private String name;
    /**
     * status is a String, not an enum, so any value the server sends is kept unchecked.
     */
    private String status;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
