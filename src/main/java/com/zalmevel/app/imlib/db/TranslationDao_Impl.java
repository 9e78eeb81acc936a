/*
 * Runs TranslationDao against the translation table: one insert-or-replace, two deletes keyed by
 * message and target language, and two list loaders. The constructor prepares one insertion
 * adapter plus one shared delete statement per delete method. Each delete acquires its statement,
 * binds its arguments, executes inside a transaction and releases the statement in finally, so the
 * statement stays reusable after a failure. Writes roll back if they throw, while the loaders
 * query without an explicit transaction and map each row to a new TranslationEntity.
 */
package com.zalmevel.app.imlib.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class TranslationDao_Impl implements TranslationDao {
  private final RoomDatabase __db;

  /**
   * Reused for every insertTranslation call; it prepares the statement from createQuery and fills
   * it through bind.
   */
  private final EntityInsertionAdapter<TranslationEntity> __insertionAdapterOfTranslationEntity;

  /**
   * Each shared statement is compiled once and reused, so every acquire must be paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTranslationByCidUid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTranslationByGroupId;

  public TranslationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTranslationEntity = new EntityInsertionAdapter<TranslationEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, leaving SQLite to choose the key. An id of 7 is
        // stored as 7 and, under OR REPLACE, displaces any row it conflicts with.
        return "INSERT OR REPLACE INTO `translation` (`id`,`cid`,`uid`,`group_id`,`message_id`,`content`,`src_lang`,`target_lang`,`result`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TranslationEntity value) {
        stmt.bindLong(1, value.id);
        if (value.cid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cid);
        }
        if (value.uid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.uid);
        }
        stmt.bindLong(4, value.groupId);
        if (value.msgId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.msgId);
        }
        if (value.content == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.content);
        }
        if (value.srcLang == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.srcLang);
        }
        if (value.targetLang == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.targetLang);
        }
        if (value.result == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.result);
        }
      }
    };
    this.__preparedStmtOfDeleteTranslationByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQLite, == and = are the same operator, and table and column names match
        // case-insensitively, so TRANSLATION and CID address the lower-case names used by the
        // insert.
        final String _query = "DELETE FROM TRANSLATION WHERE CID == ? and UID = ? and MESSAGE_ID = ? and TARGET_LANG = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTranslationByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM TRANSLATION WHERE GROUP_ID == ? and MESSAGE_ID = ? and TARGET_LANG = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertTranslation(final TranslationEntity entity) {
    // Asserting before anything else means a rejected call opens no transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single-row insert; if it throws, setTransactionSuccessful is skipped and endTransaction
      // rolls the write back.
      __insertionAdapterOfTranslationEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTranslationByCidUid(final String cid, final String uid, final String msgId,
      final String targetLang) {
    // Asserting before acquire means a rejected call takes no shared statement out of the pool.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTranslationByCidUid.acquire();
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and NULL never compares equal under =, so a null cid,
    // uid, msgId or targetLang makes the delete match no rows.
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    _argIndex = 3;
    if (msgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, msgId);
    }
    _argIndex = 4;
    if (targetLang == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetLang);
    }
    // Arguments are bound before the transaction opens; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // The returned count of deleted rows is ignored, so deleting zero rows is not treated as an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the statement goes back to the pool
      // even when the delete throws.
      __preparedStmtOfDeleteTranslationByCidUid.release(_stmt);
    }
  }

  @Override
  public void deleteTranslationByGroupId(final long groupId, final String msgId,
      final String targetLang) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTranslationByGroupId.acquire();
    int _argIndex = 1;
    // groupId is a primitive, so it is always bound as an integer and never as NULL.
    _stmt.bindLong(_argIndex, groupId);
    _argIndex = 2;
    if (msgId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, msgId);
    }
    _argIndex = 3;
    if (targetLang == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetLang);
    }
    // Same pattern as the cid/uid delete: execute inside a transaction, then commit or roll back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returned to the pool on every path, including a failed delete.
      __preparedStmtOfDeleteTranslationByGroupId.release(_stmt);
    }
  }

  @Override
  public List<TranslationEntity> loadTranslationByCidUid(final String cid, final String uid) {
    final String _sql = "SELECT * FROM TRANSLATION WHERE cid = ? and uid = ? ";
    // Pooled query sized for two arguments; the finally block releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in the deletes, a null cid or uid binds NULL, and = then matches nothing, giving an empty
    // list.
    if (cid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cid);
    }
    _argIndex = 2;
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    __db.assertNotSuspendingTransaction();
    // Only the assertion guards this read; no transaction is opened around it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are resolved by name from SELECT *; a missing column makes getColumnIndexOrThrow
      // fail before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSrcLang = CursorUtil.getColumnIndexOrThrow(_cursor, "src_lang");
      final int _cursorIndexOfTargetLang = CursorUtil.getColumnIndexOrThrow(_cursor, "target_lang");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      // Capacity comes from the row count; no matches give an empty list, never null.
      final List<TranslationEntity> _result = new ArrayList<TranslationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TranslationEntity _item;
        _item = new TranslationEntity();
        // For NULL values, string columns read back as null, while group_id reads back as 0
        // through getLong.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.cid = _cursor.getString(_cursorIndexOfCid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.srcLang = _cursor.getString(_cursorIndexOfSrcLang);
        _item.targetLang = _cursor.getString(_cursorIndexOfTargetLang);
        _item.result = _cursor.getString(_cursorIndexOfResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TranslationEntity> loadTranslationByGroupId(final long groupId) {
    // Filters on group_id alone, so every message and target language stored for that group is
    // returned.
    final String _sql = "SELECT * FROM TRANSLATION WHERE group_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    // No transaction is opened here, matching loadTranslationByCidUid.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSrcLang = CursorUtil.getColumnIndexOrThrow(_cursor, "src_lang");
      final int _cursorIndexOfTargetLang = CursorUtil.getColumnIndexOrThrow(_cursor, "target_lang");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      // An empty list, never null, when the group has no records.
      final List<TranslationEntity> _result = new ArrayList<TranslationEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TranslationEntity _item;
        _item = new TranslationEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.cid = _cursor.getString(_cursorIndexOfCid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        // Records saved under cid and uid still carry whatever groupId was bound at insert time,
        // so they can appear here if their value matches.
        _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.srcLang = _cursor.getString(_cursorIndexOfSrcLang);
        _item.targetLang = _cursor.getString(_cursorIndexOfTargetLang);
        _item.result = _cursor.getString(_cursorIndexOfResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
