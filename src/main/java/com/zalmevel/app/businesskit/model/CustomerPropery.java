/*
 * Serializable bean for one configurable customer property value, where type names which property
 * list it belongs to, with plain getters and setters.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * A configurable customer property value (status, type, region, industry, visit type).
 */
public class CustomerPropery implements Serializable {
    private String id;
    private String name;
    private String type;
    /**
     * order defaults to 0 when unset, and nothing in this class sorts by it or checks it for
     * duplicates.
     */
    private int order;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
