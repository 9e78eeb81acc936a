/*
 * String payload keys for partial item refreshes; CHECK marks a change to the checked state only.
 */
package com.zalmevel.app.businesskit.module.employee.select;

public interface PayloadType {
	
	String AVATAR = "AVATAR";
	String USERNAME = "USERNAME";
	String BASE_INFO = "BASE_INFO";
	String CHECK = "CHECK";
}
