/*
 * Source-only int codes for add and remove that are passed to the host's proceedAction.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SelectAction {
	
	int ACTION_ADD = 1;
	
	int ACTION_REMOVE = 2;
}
