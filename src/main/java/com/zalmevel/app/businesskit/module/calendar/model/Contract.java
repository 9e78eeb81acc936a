/*
 * Serializable bean for a contract linked to a customer: an id, a name, a free-text status and an
 * amount.
 */
package com.zalmevel.app.businesskit.module.calendar.model;

import java.io.Serializable;

/**
 * A contract linked to a customer.
 */
public class Contract implements Serializable {
    private String id;
    private String name;
    private String status;
    /**
     * amount is a double defaulting to 0.0; no currency or scale is stored with it.
     */
    private double amount;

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

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
