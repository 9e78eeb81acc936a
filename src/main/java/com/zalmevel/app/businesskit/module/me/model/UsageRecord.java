/*
 * One usage-log row as read by UsageLogDao: the entity string, its module, a millisecond
 * timestamp, an operate type and an optional parsed entity object.
 */
package com.zalmevel.app.businesskit.module.me.model;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.R;

public class UsageRecord {
    public String entityId;
    public UsageRecordType module;
    public long timestamp;
    public OperateType type;
    public Object entity;

    /**
     * Each operate type carries a string resource id for the prefix shown before an entry; unknown
     * uses an empty string resource.
     */
    public enum OperateType {
        check(R.string.usage_record_check_prefix),
        create(R.string.usage_record_create_prefix),
        unknown(R.string.empty),
        ;
        public final int prefix;

        OperateType(int prefix) {
            this.prefix = prefix;
        }
    }

    public UsageRecord(String entityId, UsageRecordType module, long timestamp, OperateType type) {
        this.entityId = entityId;
        this.module = module;
        this.timestamp = timestamp;
        this.type = type;
    }
    /**
     * Hashes the same three fields that equals compares, so equal records hash alike; module must
     * be non-null here.
     */
    @Override
    public int hashCode() {
        return (entityId + module.name() + timestamp).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UsageRecord)) {
            return false;
        }
        UsageRecord record = (UsageRecord) o;

        // type and entity are ignored, so records differing only in those compare equal.
        return TextUtils.equals(entityId, record.entityId) && module == record.module && timestamp == record.timestamp;
    }
}
