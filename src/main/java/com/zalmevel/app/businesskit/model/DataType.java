/*
 * Plain enum of seven value-kind constants, with no fields or methods.
 */
package com.zalmevel.app.businesskit.model;

public enum DataType {
    txt,
    number,
    date,
    datetime,
    decimal,
    userObject,
    departmentObject;
}
