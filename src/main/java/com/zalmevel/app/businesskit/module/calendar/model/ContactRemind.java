/*
 * Serializable bean for a reminder to contact a customer, tying a manager EmployeeInfo and a
 * Customer to two contact times, with plain getters and setters.
 */
package com.zalmevel.app.businesskit.module.calendar.model;

import com.zalmevel.app.businesskit.model.EmployeeInfo;
import java.io.Serializable;

/**
 * A reminder to contact a customer, shown in the calendar.
 */
public class ContactRemind implements Serializable {
    private String id;
    private String remindName;
    private EmployeeInfo manager;
    /**
     * Customer is used without an import, so it resolves to a class in this same calendar model
     * package.
     */
    private Customer customer;
    /**
     * status and agendaPermission are bare int codes whose values are not defined here, and both
     * default to 0.
     */
    private int status;
    /**
     * contactTime and realContactTime are independent: unlike Schedule, no getter here falls back
     * from one to the other, so each reads 0 until it is set.
     */
    private long contactTime;
    private long realContactTime;
    private int agendaPermission;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemindName() {
        return remindName;
    }

    public void setRemindName(String remindName) {
        this.remindName = remindName;
    }

    public EmployeeInfo getManager() {
        return manager;
    }

    public void setManager(EmployeeInfo manager) {
        this.manager = manager;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getContactTime() {
        return contactTime;
    }

    public void setContactTime(long contactTime) {
        this.contactTime = contactTime;
    }

    public long getRealContactTime() {
        return realContactTime;
    }

    public void setRealContactTime(long realContactTime) {
        this.realContactTime = realContactTime;
    }

    public int getAgendaPermission() {
        return agendaPermission;
    }

    public void setAgendaPermission(int agendaPermission) {
        this.agendaPermission = agendaPermission;
    }
}
