package com.zalmevel.app.businesskit.module.employee.select.event;

import java.util.List;

/**
 * Posted when the picker's pre-selected people are known, so the pages mark them.
 */
public class SelectedItemInitEvent {
    public final List<?> selectedItems;

    public SelectedItemInitEvent(List<?> selectedItems) {
        this.selectedItems = selectedItems;
    }
}
