package com.zalmevel.app.businesskit.model;

/**
 * Use this interface to signify that we can filter the underlying list when there is a filter box associated with the list.
 */
public interface Filterable {

	/**
	 * Filters the adapter based on the provided filter text
	 * @param filterString
	 * @return true if there are matched items, otherwise false;
	 */
	boolean filter(CharSequence filterString);

}
