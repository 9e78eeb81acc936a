/*
 * Records and reads a local log of what the user opened, in TABLE_USAGE_LOG on the database from
 * DBOpenHelper. Each row holds an entity string, a module name from UsageRecordType, a millisecond
 * timestamp and an operate type name. Link rows pack title and url into a JSON entity string, and
 * chat rows store a JSON-serialized ChatTarget. The async methods hand inserts and deletes to
 * AsyncTask's executor, while loadUsageLog and loadUsageLogCount build the same filter to serve
 * one page of rows and the total count for paging.
 */
package com.zalmevel.app.businesskit.module.me.db;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.me.model.UsageRecord;
import com.zalmevel.app.businesskit.module.me.model.UsageRecordType;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;

public class UsageLogDao extends BaseDao {

    /**
     * Rows per page; loadUsageLog turns its 1-based page number into a LIMIT offset with this.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * Shared instance, replaced by getInstance whenever isNeedReSetup reports true.
     */
    private static UsageLogDao mUsageLogDao;
    private DBOpenHelper helper;

    private UsageLogDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Double-checked creation under the class lock, so concurrent callers get one instance; the
     * context is used only when a new instance is built.
     */
    public static UsageLogDao getInstance(Context context) {
        if (mUsageLogDao == null || mUsageLogDao.isNeedReSetup()) {
            synchronized (UsageLogDao.class) {
                if (mUsageLogDao == null || mUsageLogDao.isNeedReSetup()) {
                    mUsageLogDao = new UsageLogDao(context);
                }
            }
        }
        return mUsageLogDao;
    }

    static final String TABLE_USAGE_LOG = "TABLE_USAGE_LOG";
    private static final String FIELD_ENTITY_ID = "ENTITY_ID";
    private static final String FIELD_MODULE = "MODULE";
    private static final String FIELD_TIMESTAMP = "TIMESTAMP";
    static final String FIELD_TYPE = "TYPE";

    /**
     * Writes one row stamped with the current time; a null or empty entityId writes nothing, and
     * any exception is printed and swallowed, so callers get no sign of failure.
     */
    private void insertUsageRecord(String entityId, UsageRecordType module, UsageRecord.OperateType operateType) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            if (!TextUtils.isEmpty(entityId)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(FIELD_ENTITY_ID, entityId);
                contentValues.put(FIELD_MODULE, module.name());
                contentValues.put(FIELD_TIMESTAMP, System.currentTimeMillis());
                contentValues.put(FIELD_TYPE, operateType.name());
                db.insert(TABLE_USAGE_LOG, null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs title and url into one JSON string in ENTITY_ID so the single entity column holds
     * both; loadUsageLog splits it back apart. A null or empty url skips the insert.
     */
    public void insertLinkRecord(String title, String url) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            if (!TextUtils.isEmpty(url)) {
                ContentValues contentValues = new ContentValues();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title", title);
                jsonObject.put("url", url);
                contentValues.put(FIELD_ENTITY_ID, jsonObject.toString());
                contentValues.put(FIELD_MODULE, UsageRecordType.link.name());
                contentValues.put(FIELD_TIMESTAMP, System.currentTimeMillis());
                contentValues.put(FIELD_TYPE, UsageRecord.OperateType.check.name());
                db.insert(TABLE_USAGE_LOG, null, contentValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs insertLinkRecord off the calling thread; the call returns before the row is written.
     */
    public void asyncInsertUsageRecord( String title, String url) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                insertLinkRecord(title, url);
            }
        });
    }

    public void asyncInsertUsageRecord( String id, UsageRecordType type, UsageRecord.OperateType operateType) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                insertUsageRecord(id, type, operateType);
            }
        });
    }

    /**
     * GROUP conversations are logged as chatGroup and every other conversation type as singleChat,
     * both with operate type unknown. The target is serialized on the calling thread; only the
     * insert runs in the background.
     */
    public void asyncInsertLaunchChat(ChatTarget target) {
        try {
            if (target == null || target.getConversationType() == null) {
                return;
            }
            if (target.getConversationType() == ConversationType.GROUP) {
                asyncInsertUsageRecord(GsonUtil.toJson(target), UsageRecordType.chatGroup, UsageRecord.OperateType.unknown);
            } else {
                asyncInsertUsageRecord(GsonUtil.toJson(target), UsageRecordType.singleChat, UsageRecord.OperateType.unknown);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pageOffset counts from 1, and -1 for tsFrom or tsTo drops that bound; both bounds are
     * exclusive. For modules {link}, tsFrom 1000, tsTo -1 and page 3, the filter is MODULE
     * in('link') and TIMESTAMP>1000, and the limit 30,15 skips 30 rows and returns up to 15,
     * newest first. Any exception ends the loop, returning the rows read so far.
     */
    public List<UsageRecord> loadUsageLog(Collection<UsageRecordType> modules, long tsFrom, long tsTo, int pageOffset) {
        List<UsageRecord> result = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = null;
        try {
            StringBuilder orderBy = new StringBuilder();
            // Every condition starts with " and " so any combination can be chained and the first
            // prefix stripped once.
            if (modules != null && !modules.isEmpty()) {
                orderBy.append(" and ").append(FIELD_MODULE).append(" in(");
                for (UsageRecordType module : modules) {
                    orderBy.append("'").append(module.name()).append("',");
                }
                // Drops the comma after the last quoted module name before closing the list.
                orderBy.deleteCharAt(orderBy.length() - 1).append(")");
            }
            if (tsFrom != -1) {
                orderBy.append(" and ").append(FIELD_TIMESTAMP).append(">").append(tsFrom);
            }
            if (tsTo != -1) {
                orderBy.append(" and ").append(FIELD_TIMESTAMP).append("<").append(tsTo);
            }
            // delete(0, 5) strips the leading " and "
            c = db.query(TABLE_USAGE_LOG, null, orderBy.delete(0, 5).toString(), null, null, null, FIELD_TIMESTAMP + " desc", ((pageOffset - 1) * PAGE_SIZE) + "," + PAGE_SIZE);
            while (c.moveToNext()) {
                UsageRecordType type = UsageRecordType.from(c.getString(c.getColumnIndex(FIELD_MODULE)));
                UsageRecord.OperateType opType;
                try {
                    // A stored type name that matches no constant falls back to check.
                    opType = UsageRecord.OperateType.valueOf(c.getString(c.getColumnIndex(FIELD_TYPE)));
                } catch (Exception e) {
                    opType = UsageRecord.OperateType.check;
                }
                UsageRecord usageRecord = new UsageRecord(c.getString(c.getColumnIndex(FIELD_ENTITY_ID)), type,
                        c.getLong(c.getColumnIndex(FIELD_TIMESTAMP)), opType);
                JSONObject jsonObject;
                // Link rows are rewritten so entity holds the title and entityId holds the url;
                // chat rows get the parsed ChatTarget as entity, and other modules keep entity
                // null.
                switch (usageRecord.module) {
                    case link:
                        jsonObject = new JSONObject(usageRecord.entityId);
                        final String title = jsonObject.optString("title");
                        final String url = jsonObject.optString("url");
                        usageRecord.entity = title;
                        usageRecord.entityId = url;
                        break;
                    case singleChat:
                    case chatGroup:
                        usageRecord.entity = GsonUtil.getObject(usageRecord.entityId, ChatTarget.class);
                        break;
                }
                result.add(usageRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Counts the rows matching the same filter as loadUsageLog, without paging, so callers can
     * work out the page count; returns 0 if the query throws.
     */
    public int loadUsageLogCount(Collection<UsageRecordType> modules, long tsFrom, long tsTo) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = null;
        try {
            StringBuilder orderBy = new StringBuilder();
            if (modules != null && !modules.isEmpty()) {
                orderBy.append(" and ").append(FIELD_MODULE).append(" in(");
                for (UsageRecordType module : modules) {
                    orderBy.append("'").append(module.name()).append("',");
                }
                orderBy.deleteCharAt(orderBy.length() - 1).append(")");
            }
            if (tsFrom != -1) {
                orderBy.append(" and ").append(FIELD_TIMESTAMP).append(">").append(tsFrom);
            }
            if (tsTo != -1) {
                orderBy.append(" and ").append(FIELD_TIMESTAMP).append("<").append(tsTo);
            }
            String sql = "select count(*) from " + TABLE_USAGE_LOG;
            // With no module or time filter the builder stays empty and the statement counts the
            // whole table.
            if (!TextUtils.isEmpty(orderBy)) {
                sql += " where " + orderBy.delete(0, 5).toString();
            }
            c = db.rawQuery(sql, null);
            // Only the first row is read, since count(*) yields a single row.
            while (c.moveToNext()) {
                return c.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return 0;
    }

    /**
     * Rows are matched by module and timestamp, not entity, so one record removes every row
     * sharing both values, e.g. two link rows stamped 1700. Exceptions are not caught here.
     */
    private void deleteUsageRecord(Collection<UsageRecord> usageRecordList) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (UsageRecord usageRecord : usageRecordList) {
            db.delete(TABLE_USAGE_LOG, FIELD_MODULE + "=? and " + FIELD_TIMESTAMP + "=?", new String[] {usageRecord.module.name(), String.valueOf(usageRecord.timestamp)});
        }
    }

    /**
     * The callback runs on the background thread once all deletes return, so UI work in it must be
     * posted to the main thread; if a delete throws, it is not called.
     */
    public void asyncDeleteUsageRecord(Collection<UsageRecord> usageRecordList,
                                             UsageOperateCallBack callBack) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                deleteUsageRecord(usageRecordList);
                if (callBack != null) {
                    callBack.onDeleteFinish();
                }
            }
        });
    }
    /**
     * Lists each distinct stored module name mapped through UsageRecordType.from, so unrecognised
     * names become unknown and several of them yield repeated unknown entries.
     */
    private List<UsageRecordType> loadUsageLogModuleList() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = null;
        List<UsageRecordType> result = new ArrayList<>();
        try {
            c =  db.query(true, TABLE_USAGE_LOG, new String[]{FIELD_MODULE}, null, null, null, null, null, null);
            while (c.moveToNext()) {
                result.add(UsageRecordType.from(c.getString(c.getColumnIndex(FIELD_MODULE))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Notified by asyncDeleteUsageRecord after its deletes.
     */
    public interface UsageOperateCallBack {
        void onDeleteFinish();
    }
}
