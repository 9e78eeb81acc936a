/*
 * Serializable record of one colleague, holding id, name, department and position as plain strings
 * with no checks. The fixed serialVersionUID keeps serialised copies readable while the field
 * layout stays compatible.
 */
package com.zalmevel.app.businesslib.result;

import java.io.Serializable;

/**
 * A colleague in the detail and subordinate replies.
 */
public class EmployeeData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String department;
    private String position;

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

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

}
