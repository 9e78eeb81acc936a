/*
 * Reports a wheel's value moving from oldValue to newValue.
 */
package com.zalmevel.app.businesskit.util.dialog;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
