/*
 * Serializable bean for a link from one record to another: its own id and name, plus the module
 * and targetId that name the linked record.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * A record linked to another one (module and id).
 */
public class Relevance implements Serializable {
    private String id;
    private String name;
    private String module;
    /**
     * targetId is separate from id, and nothing here checks that module and targetId are set
     * together.
     */
    private String targetId;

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

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
