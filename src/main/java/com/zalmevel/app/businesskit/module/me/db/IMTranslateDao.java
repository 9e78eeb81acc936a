/*
 * Stores and reads per-message translations in the translation table of the current user's
 * encrypted database. A row is matched by message id, by either the peer id (uid column) or the
 * group id (groupId column) as chosen by a boolean flag, and by the language id read from shared
 * preferences under "languageID". One shared instance holds the DBOpenHelper of the logged-in user
 * and is replaced when the login user changes. Rows are written by insertUsageRecord, which
 * callers reach only through asyncInsertUsageRecord on a background thread. update changes the
 * show state, and the query methods return the translation text and state.
 */
package com.zalmevel.app.businesskit.module.me.db;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevel.app.businesskit.module.me.model.MsgTranslationRecord;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class IMTranslateDao extends BaseDao {

    public static final String TAG = "IMTranslateDao";
    private static final String ID = "id";
    private static final String UID = "uid";
    private static final String LANGUAGE_ID = "languageId";
    private static final String TRANSLATION_STATE = "translation_state";
    private static final String GROUP_ID = "groupId";
    private static final String TRANSLATION_STR = "translation_str";
    /**
     * Taken from DBOpenHelper.getInstance when this DAO is built, so it points at the database
     * file of the user logged in at that moment.
     */
    private DBOpenHelper helper;

    private static IMTranslateDao translateDao;

    private IMTranslateDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Returns the shared DAO. A new one is built, under the class lock with a second check, when
     * none exists or when the login uid differs from the one BaseDao captured. The new DAO also
     * fetches the helper for the new user.
     */
    public static IMTranslateDao getInstance(Context context) {
        if (translateDao == null || translateDao.isNeedReSetup()) {
            synchronized (IMTranslateDao.class) {
                if (translateDao == null || translateDao.isNeedReSetup()) {
                    translateDao = new IMTranslateDao(context);
                }
            }
        }
        return translateDao;
    }

    /**
     * Inserts one row and returns its row id, or -1 when msgId is empty or the insert throws; the
     * exception is swallowed. The send flag picks the column for groupId. For example, send=false
     * with groupId "u7" writes uid="u7" and leaves groupId null. The language id is the current
     * preference value, so the same message can have one row per language.
     */
    private long insertUsageRecord(String msgId, String translation_str, String groupId,boolean show,boolean send) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long result = -1;
        String languageId = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
        try {
            if (!TextUtils.isEmpty(msgId)) {
                ContentValues values = new ContentValues();
                values.put(TRANSLATION_STR, translation_str);
                if(send){
                    values.put(GROUP_ID, groupId);
                }else{
                    values.put(UID, groupId);
                }
                values.put(LANGUAGE_ID, languageId);
                values.put(ID, msgId);
                values.put(TRANSLATION_STATE, show);
                result = db.insert(DBTableConstants.TABLE_USAGE_MSG, null, values);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Runs the insert through AsyncTask.execute, so it is queued on AsyncTask's serial executor.
     * isGroup becomes the send flag, so group messages are stored under groupId. The returned row
     * id is dropped.
     */
    public void asyncInsertUsageRecord(String msgId, String translation_str, String fromId,boolean isShow,boolean isGroup) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                insertUsageRecord(msgId, translation_str, fromId,isShow,isGroup);
            }
        });
    }

    public interface OperateCallBack {
        void onInsertFinish();
    }

    /**
     * Sets translation_state to 1 or 0 on rows that match the message id, the conversation id in
     * the column picked by send, and the current language; rows in other languages keep their
     * state. An empty id changes nothing. Failures are logged, not thrown.
     */
    public void update(String id, String fromid, boolean isShow,boolean send) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String languageId = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
        try {
            if (!TextUtils.isEmpty(id)) {
                String UPDATE = "update " + DBTableConstants.TABLE_USAGE_MSG + " set " + TRANSLATION_STATE + "=? where " +(send? GROUP_ID:UID) + "=? and " + ID + "=?and "
                        + LANGUAGE_ID + "=?";
                int ishow = isShow ? 1 : 0;
                db.execSQL(UPDATE, new Object[]{ishow, fromid, id, languageId});
            }
        } catch (Exception e) {
            Log.e(TAG, "update failed", e);
        }
    }


    private int delete(String id, String fromid, boolean send) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = {fromid, id};
        return db.delete(DBTableConstants.TABLE_USAGE_MSG, (send? GROUP_ID:UID) + "=? and " + ID + "=?", args);
    }


    /**
     * Returns {translation, state}, where state is "true" only when the stored value is 1. With no
     * matching row it returns {"", "false"}. If several rows match, the last one read wins. A
     * query error is printed, and the defaults or the values read so far are returned.
     */
    public String[] querySingleByIshow(String msgId, String toUid, boolean isGroup) {
        String[] result = new String[]{"", "false"};
        String languageId = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + DBTableConstants.TABLE_USAGE_MSG + " where " +
                    (isGroup ? GROUP_ID : UID) + "=? and " + ID + "=?and "
                    + LANGUAGE_ID + "=?", new String[]{toUid, msgId, languageId});
            while (cursor.moveToNext()) {
                String str = cursor.getString(cursor.getColumnIndex(TRANSLATION_STR));
                boolean state = cursor.getInt(cursor.getColumnIndex(TRANSLATION_STATE)) == 1;
                cursor.getString(cursor.getColumnIndex(UID));
                cursor.getString(cursor.getColumnIndex(GROUP_ID));
                cursor.getString(cursor.getColumnIndex(ID));
                result[0]=str;
                result[1]=""+state;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Works like the three-argument form, but when isnedLanguage is false the language filter is
     * dropped. In that case a translation in any language can be returned, and with several
     * matches the last row read wins.
     */
    public String[] querySingleByIshow(String msgId, String toUid, boolean isGroup,boolean isnedLanguage) {
        String[] result = new String[]{"", "false"};
        String sql = "";
        String[] param = null;
        if (isnedLanguage) {
            String languageId = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
            sql = "select * from " + DBTableConstants.TABLE_USAGE_MSG + " where " +
                    (isGroup ? GROUP_ID : UID) + "=? and " + ID + "=?and "
                    + LANGUAGE_ID + "=?";
            param = new String[]{toUid, msgId, languageId};
        } else {
            sql = "select * from " + DBTableConstants.TABLE_USAGE_MSG + " where " +
                    (isGroup ? GROUP_ID : UID) + "=? and " + ID + "=?";
            param = new String[]{toUid, msgId};
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, param);
            while (cursor.moveToNext()) {
                String str = cursor.getString(cursor.getColumnIndex(TRANSLATION_STR));
                boolean state = cursor.getInt(cursor.getColumnIndex(TRANSLATION_STATE)) == 1;
                cursor.getString(cursor.getColumnIndex(UID));
                cursor.getString(cursor.getColumnIndex(GROUP_ID));
                cursor.getString(cursor.getColumnIndex(ID));
                result[0]=str;
                result[1]=""+state;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Returns the translation text of the last matching row for the current language. It returns
     * null when no row matches or the query fails.
     */
    public String querySingle(String msgId, String toUid, boolean send) {
        String result = null;
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        String languageId = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
        try {
            cursor = db.rawQuery("select * from " + DBTableConstants.TABLE_USAGE_MSG + " where " + (send? GROUP_ID:UID) + "=? and " + ID + "=?and "
                    + LANGUAGE_ID + "=?", new String[]{toUid, msgId, languageId});
            while (cursor.moveToNext()) {
                String str = cursor.getString(cursor.getColumnIndex(TRANSLATION_STR));
               result=str;
               cursor.getString(cursor.getColumnIndex(UID));
                cursor.getString(cursor.getColumnIndex(GROUP_ID));
                cursor.getString(cursor.getColumnIndex(ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Lists every row whose uid (send false) or groupId (send true) equals toUid, across all
     * languages; msgId is not part of the filter. The id from the matched column is stored in the
     * record's groupId field either way. The list is empty when nothing matches, and holds the
     * rows read so far if the query fails.
     */
    public List<MsgTranslationRecord> querySingleAll(String msgId, String toUid,boolean send) {
        List<MsgTranslationRecord> recordList = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + DBTableConstants.TABLE_USAGE_MSG + " where " + (send? GROUP_ID:UID)+ "=?",
               new String[]{toUid});
            while (cursor.moveToNext()) {
                MsgTranslationRecord msgTranslationRecord=new MsgTranslationRecord();
                String str = cursor.getString(cursor.getColumnIndex(TRANSLATION_STR));
                String msgId2 = cursor.getString(cursor.getColumnIndex(ID));
                if(send){
                    String s1 = cursor.getString(cursor.getColumnIndex(GROUP_ID));
                    msgTranslationRecord.setGroupId(s1);
                }else{
                    String s1 = cursor.getString(cursor.getColumnIndex(UID));
                    msgTranslationRecord.setGroupId(s1);
                }
                msgTranslationRecord.setTranslation_str(str);
                msgTranslationRecord.setMsgId(msgId2);
                recordList.add(msgTranslationRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Log.e(TAG, "querySingleAll="+recordList.toString());
        return recordList;
    }
    /**
     * Removes every row of the translation table in the current user's database file, for all
     * languages and conversations; other tables are untouched. Unlike the other writes here, an
     * exception from this delete reaches the caller.
     */
    public void deleteAllData(){
        SQLiteDatabase db = helper.getWritableDatabase();
        String c="delete from " + DBTableConstants.TABLE_USAGE_MSG ;
        db.execSQL(c);
        // The shared connection stays open for other users of the helper.
    }
}
