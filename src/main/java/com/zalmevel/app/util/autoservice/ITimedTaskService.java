/*
 * One setter that takes a boolean named isOpen and returns nothing.
 */
package com.zalmevel.app.util.autoservice;

public interface ITimedTaskService {

    void setTimedTaskRemindStop(boolean isOpen);
}
