/*
 * Holds a form definition as four plain strings (id, name, layout and module), each with a getter
 * and setter and no checks, so any of them may be null. It implements Serializable, so any field
 * added later must also be serializable.
 */
package com.zalmevel.app.businesskit.module.form.model;

import java.io.Serializable;

/**
 * A form definition that a record is entered with.
 */
public class Form implements Serializable {
    private String id;
    private String name;
    private String layout;
    private String module;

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

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
