/*
 * Plain bean for one node of a department tree, where parentId refers to another department's id;
 * nothing here checks that the parent exists or that the links form no cycle.
 */
package com.zalmevel.app.businesskit.model;

/**
 * A department of the team's organisation tree.
 */
public class Department {
    private String id;
    private String parentId;
    private String name;
    /**
     * rank and invisible default to 0 and false when unset.
     */
    private int rank;
    private boolean invisible;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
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

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }
}
