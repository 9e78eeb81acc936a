/*
 * A position that points to its parent PositionData, so positions form a chain that a caller walks
 * with getParent until it reaches null.
 */
package com.zalmevel.app.businesslib.module.position.client;

/**
 * A job position with its rank and parent position.
 */
public class PositionData {
    private String id;
    private String name;
    /**
     * Defaults to 0 when the reply omits it.
     */
    private int rank;
    private PositionData parent;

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

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public PositionData getParent() {
        return parent;
    }

    public void setParent(PositionData parent) {
        this.parent = parent;
    }

}
