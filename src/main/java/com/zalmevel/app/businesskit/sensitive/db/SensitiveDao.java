/*
 * Stores and reads sensitive words in the TABLE_SENSITIVE_WORD table of the SQLCipher database
 * supplied by DBOpenHelper. getInstance hands out one cached DAO, and each public method returns
 * an RxJava Completable or Single whose body runs only when subscribed, on the caller's scheduler.
 * insertOrUpdateSensitiveList writes a batch through one compiled replace statement inside a
 * transaction, while querySensitiveWord and queryAllSensitiveWord read rows back into
 * SensitiveContent. The column constants name the same columns for writing and for reading, so
 * renaming one changes both sides at once.
 */
package com.zalmevel.app.businesskit.sensitive.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.me.db.BaseDao;
import com.zalmevel.app.businesskit.module.me.db.DBOpenHelper;
import com.zalmevel.app.businesskit.sensitive.domain.SensitiveContent;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

/**
 * 描述: 敏感词dao
 */
public class SensitiveDao extends BaseDao {

    //数据库的列名
    private static final String FIELD_ID = "id";
    private static final String FIELD_CONTENT = "content";
    private static final String FIELD_DESCRIPTION = "description";
    private static final String FIELD_SENSITIVE_TYPE = "sensitiveType";
    private static final String FIELD_SCOPE_TYPE = "scopeType";
    private static final String FIELD_PROCESS_TYPE = "processType";
    private static final String FIELD_DELETE_TYPE = "deleteType";
    private static final String FIELD_CREATE_TIME = "createTime";
    private static final String FIELD_CREATOR = "creator";
    private static final String FIELD_TENANT_KEY = "tenantKey";

    /**
     * Shared database helper taken once in the constructor; every operation asks it for a readable
     * or writable database on each call.
     */
    private final DBOpenHelper helper;
    /**
     * Cached singleton; volatile so a thread that skips the lock in getInstance still sees a fully
     * built instance.
     */
    private static volatile SensitiveDao sensitiveDao;

    private SensitiveDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Double-checked locking: the outer test avoids the lock on the common path, and the inner
     * test stops two threads that both saw a stale value from each building an instance. A new DAO
     * is built when none exists or when BaseDao's isNeedReSetup reports true; otherwise the given
     * context is not used.
     */
    public static SensitiveDao getInstance(Context context) {
        if (sensitiveDao == null || sensitiveDao.isNeedReSetup()) {
            synchronized (SensitiveDao.class) {
                if (sensitiveDao == null || sensitiveDao.isNeedReSetup()) {
                    sensitiveDao = new SensitiveDao(context);
                }
            }
        }
        return sensitiveDao;
    }

    /**
     * Returns a Completable that upserts every non-null entry of the list in one transaction and
     * completes once all rows are written.
     */
    public Completable insertOrUpdateSensitiveList(List<SensitiveContent> sensitiveContentList) {
        return Completable.create(emitter -> {
            //防御
            if (sensitiveContentList == null || helper == null) {
                // A null list errors the Completable without touching the database; an empty list
                // still opens and commits an empty transaction.
                emitter.onError(new Exception("参数异常"));
                return;
            }

            SQLiteDatabase db = helper.getWritableDatabase();

            // Column order here fixes the bind indexes below: id is 1, content 2, and so on
            // through tenantKey at 10. With replace, a row that clashes with an existing row on a
            // unique key replaces it instead of failing the insert.
            String sql = "replace into " + "TABLE_SENSITIVE_WORD"
                    + "(" + FIELD_ID + "," + FIELD_CONTENT + "," + FIELD_DESCRIPTION + ","
                    + FIELD_SENSITIVE_TYPE + ","
                    + FIELD_SCOPE_TYPE + "," + FIELD_PROCESS_TYPE + ","
                    + FIELD_DELETE_TYPE + "," + FIELD_CREATE_TIME + ","
                    + FIELD_CREATOR + "," + FIELD_TENANT_KEY + ")"
                    + " values(?,?,?,?,?,?,?,?,?,?)";

            // Compiled once and reused for every entry; each pass rebinds all ten parameters, so
            // no value carries over from the previous entry.
            SQLiteStatement statement = db.compileStatement(sql);
            // Putting all inserts in one transaction gives a single commit for the whole list
            // rather than one per row.
            db.beginTransactionNonExclusive();

            for (SensitiveContent bean : sensitiveContentList) {
                // Null entries are skipped, so a list holding only nulls completes with nothing
                // written.
                if (bean == null) {
                    continue;
                }

                // Text fields pass through wrapCheckEmpty so bindString is never handed null; a
                // null description, for example, is stored as an empty string.
                statement.bindString(1, wrapCheckEmpty(bean.getId()));
                statement.bindString(2, wrapCheckEmpty(bean.getContent()));
                statement.bindString(3, wrapCheckEmpty(bean.getDescription()));
                statement.bindString(4, wrapCheckEmpty(bean.getSensitiveType()));
                statement.bindString(5, wrapCheckEmpty(bean.getScopeType()));
                statement.bindString(6, wrapCheckEmpty(bean.getProcessType()));
                statement.bindString(7, wrapCheckEmpty(bean.getDeleteType()));
                // createTime is a primitive long and is bound directly; an entity whose time was
                // never set is stored with 0.
                statement.bindLong(8, bean.getCreateTime());
                statement.bindString(9, wrapCheckEmpty(bean.getCreator()));
                statement.bindString(10, wrapCheckEmpty(bean.getTenantKey()));

                statement.executeInsert();
            }

            // Marked successful before endTransaction so the batch is committed; ending without
            // this mark rolls it back.
            db.setTransactionSuccessful();
            db.endTransaction();
            statement.close();
            emitter.onComplete();
        });
    }

    /**
     * Maps null and "" to "" and returns any other string unchanged; as a result, a record read
     * back cannot show whether a field was written as null or as empty.
     */
    public String wrapCheckEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Returns a Single with the row whose id equals contentId. If no row matches, it emits a new
     * SensitiveContent with null strings and createTime 0 rather than an error; if several match,
     * the last row read wins, since every row is copied onto the same object.
     */
    public Single<SensitiveContent> querySensitiveWord(String contentId) {
        return Single.create(emitter -> {
            // A null or empty id fails the Single before any query runs.
            if (TextUtils.isEmpty(contentId) || helper == null) {
                emitter.onError(new Exception("参数异常"));
                return;
            }

            // A null column list selects all columns; the id goes in as a bound argument, not
            // spliced into the SQL.
            Cursor cursor =
                    helper.getReadableDatabase().query("TABLE_SENSITIVE_WORD",
                            null, FIELD_ID + " = ?",
                            new String[]{contentId}, null, null, null);

            SensitiveContent sensitiveContent = new SensitiveContent();

            while (cursor.moveToNext()) {

                sensitiveContent.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
                sensitiveContent.setContent(cursor.getString(cursor.getColumnIndex(FIELD_CONTENT)));
                sensitiveContent.setDescription(cursor.getString(cursor.getColumnIndex(FIELD_DESCRIPTION)));
                sensitiveContent.setSensitiveType(cursor.getString(cursor.getColumnIndex(FIELD_SENSITIVE_TYPE)));
                sensitiveContent.setScopeType(cursor.getString(cursor.getColumnIndex(FIELD_SCOPE_TYPE)));
                sensitiveContent.setProcessType(cursor.getString(cursor.getColumnIndex(FIELD_PROCESS_TYPE)));
                sensitiveContent.setDeleteType(cursor.getString(cursor.getColumnIndex(FIELD_DELETE_TYPE)));
                sensitiveContent.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
                sensitiveContent.setCreator(cursor.getString(cursor.getColumnIndex(FIELD_CREATOR)));
                sensitiveContent.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANT_KEY)));

            }

            // The value is emitted first and the cursor closed afterwards.
            emitter.onSuccess(sensitiveContent);
            if (!cursor.isClosed()) {
                cursor.close();
            }

        });
    }

    /**
     * 查询数据库中所有的敏感词
     */

    public Single<List<SensitiveContent>> queryAllSensitiveWord() {

        // Reads the whole table into a new list; an empty table yields an empty list, not an
        // error.
        return Single.create(emitter -> {
            if (helper == null) {
                emitter.onError(new Exception("helper为null"));
                return;
            }

            List<SensitiveContent> contentList = new ArrayList<>();

            Cursor cursor =
                    helper.getReadableDatabase().query("TABLE_SENSITIVE_WORD", null, null,
                            null, null, null, null);

            while (cursor.moveToNext()) {

                // A fresh object per row, so each list element is independent of the others.
                SensitiveContent sensitiveContent = new SensitiveContent();

                sensitiveContent.setId(cursor.getString(cursor.getColumnIndex(FIELD_ID)));
                sensitiveContent.setContent(cursor.getString(cursor.getColumnIndex(FIELD_CONTENT)));
                sensitiveContent.setDescription(cursor.getString(cursor.getColumnIndex(FIELD_DESCRIPTION)));
                sensitiveContent.setSensitiveType(cursor.getString(cursor.getColumnIndex(FIELD_SENSITIVE_TYPE)));
                sensitiveContent.setScopeType(cursor.getString(cursor.getColumnIndex(FIELD_SCOPE_TYPE)));
                sensitiveContent.setProcessType(cursor.getString(cursor.getColumnIndex(FIELD_PROCESS_TYPE)));
                sensitiveContent.setDeleteType(cursor.getString(cursor.getColumnIndex(FIELD_DELETE_TYPE)));
                sensitiveContent.setCreateTime(cursor.getLong(cursor.getColumnIndex(FIELD_CREATE_TIME)));
                sensitiveContent.setCreator(cursor.getString(cursor.getColumnIndex(FIELD_CREATOR)));
                sensitiveContent.setTenantKey(cursor.getString(cursor.getColumnIndex(FIELD_TENANT_KEY)));

                contentList.add(sensitiveContent);
            }

            // Closed after emission, as in querySensitiveWord.
            emitter.onSuccess(contentList);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        });
    }
}
