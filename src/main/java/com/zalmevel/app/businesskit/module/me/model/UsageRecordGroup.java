/*
 * A named bucket of usage records whose list and name both start non-null and empty.
 */
package com.zalmevel.app.businesskit.module.me.model;

import java.util.ArrayList;
import java.util.List;

public class UsageRecordGroup {
    public List<UsageRecord> recordList = new ArrayList<>();
    public String groupName = "";
}
