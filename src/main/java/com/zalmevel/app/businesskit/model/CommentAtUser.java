/*
 * Serializable id and name pair for a colleague mentioned in a comment; both are plain fields with
 * no checks, so either may be null.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * A colleague mentioned (@) in a comment.
 */
public class CommentAtUser implements Serializable {
    private String id;
    private String name;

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
}
