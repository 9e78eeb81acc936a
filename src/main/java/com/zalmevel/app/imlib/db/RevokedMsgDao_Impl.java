/*
 * Stores, prunes and reads rows of the revoke_message table through a Room database handle. The
 * constructor builds two reusable statement holders: an insert-or-replace adapter that binds an
 * entity's eight fields, and a shared delete for rows older than a given time. Each write runs in
 * a transaction that commits only if its statement finishes without throwing. Each read builds a
 * one-off query, maps every cursor row to a new entity, and frees the cursor and query in a
 * finally block. Every method first checks that the calling thread is not inside a suspending
 * transaction.
 */
package com.zalmevel.app.imlib.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class RevokedMsgDao_Impl implements RevokedMsgDao {
  /**
   * Every statement in this class runs against this database, and its begin and end transaction
   * calls wrap each write.
   */
  private final RoomDatabase __db;

  /**
   * Compiled once and reused for every insert; bind fills the eight placeholders in the column
   * order of createQuery.
   */
  private final EntityInsertionAdapter<RevokedMessageEntity> __insertionAdapterOfRevokedMessageEntity;

  /**
   * Each call pairs acquire with release, so the compiled delete is reused across calls instead of
   * being rebuilt.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOutdatedRevokedMsgs;

  public RevokedMsgDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRevokedMessageEntity = new EntityInsertionAdapter<RevokedMessageEntity>(__db) {
      @Override
      public String createQuery() {
        // The id slot passes through nullif, so an entity whose id is 0 is stored with a NULL id
        // and the table assigns one; any other id is written as given. OR REPLACE makes a clash on
        // an existing row replace that row.
        return "INSERT OR REPLACE INTO `revoke_message` (`id`,`message_id`,`content`,`at_link_array_json`,`time`,`group_id`,`cid`,`uid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RevokedMessageEntity value) {
        stmt.bindLong(1, value.id);
        // Each nullable String field binds SQL NULL when it is null; time and groupId are bound
        // with bindLong and have no null branch.
        if (value.messageId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.messageId);
        }
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        if (value.atLinkArrayJson == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.atLinkArrayJson);
        }
        stmt.bindLong(5, value.time);
        stmt.bindLong(6, value.groupId);
        if (value.cid == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.cid);
        }
        if (value.uid == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.uid);
        }
      }
    };
    this.__preparedStmtOfDeleteOutdatedRevokedMsgs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strict, so a row whose time equals the argument survives: with 1000, a
        // row at 999 is deleted and a row at 1000 is kept.
        final String _query = "DELETE FROM revoke_message WHERE time < ?";
        return _query;
      }
    };
  }

  @Override
  public void insertRevokedMsg(final RevokedMessageEntity revokedMessageEntity) {
    // Room throws here if the thread is already in a suspending transaction, before any
    // transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the
      // insert back.
      __insertionAdapterOfRevokedMessageEntity.insert(revokedMessageEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOutdatedRevokedMsgs(final long time) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction opens; the finally block returns the statement
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOutdatedRevokedMsgs.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is not handed back while it may still
      // be running.
      __preparedStmtOfDeleteOutdatedRevokedMsgs.release(_stmt);
    }
  }

  @Override
  public List<RevokedMessageEntity> loadRevokedMsgByCidUid(String cid, String uid, long time) {
    // Under SQL, NULL = NULL is not true, so a null cid or uid matches no row and the method
    // returns an empty list. The time test is strict: only rows newer than the argument are
    // returned.
    final String _sql = "SELECT * FROM revoke_message WHERE cid = ? and uid = ? AND time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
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
    _argIndex = 3;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are looked up by name once, before the loop; if a column is missing, the
      // call throws instead of reading the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfAtLinkArrayJson = CursorUtil.getColumnIndexOrThrow(_cursor, "at_link_array_json");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      // The list is sized to the row count; with no matching rows it comes back empty, never null.
      final List<RevokedMessageEntity> _result = new ArrayList<RevokedMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RevokedMessageEntity _item;
        _item = new RevokedMessageEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.atLinkArrayJson = _cursor.getString(_cursorIndexOfAtLinkArrayJson);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.cid = _cursor.getString(_cursorIndexOfCid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if mapping throws; release hands the
      // query object back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RevokedMessageEntity> loadRevokedMsgByGroupId(long groupId, long time) {
    // group_id must match exactly, and as in the cid/uid lookup, only rows with time strictly
    // greater than the argument are returned.
    final String _sql = "SELECT * FROM revoke_message WHERE group_id = ? AND time > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfAtLinkArrayJson = CursorUtil.getColumnIndexOrThrow(_cursor, "at_link_array_json");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<RevokedMessageEntity> _result = new ArrayList<RevokedMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RevokedMessageEntity _item;
        _item = new RevokedMessageEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.atLinkArrayJson = _cursor.getString(_cursorIndexOfAtLinkArrayJson);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.cid = _cursor.getString(_cursorIndexOfCid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RevokedMessageEntity> loadAllRevokedMsg() {
    // There is no filter or limit, so the whole table is loaded into memory at once.
    final String _sql = "select * from revoke_message";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfAtLinkArrayJson = CursorUtil.getColumnIndexOrThrow(_cursor, "at_link_array_json");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final List<RevokedMessageEntity> _result = new ArrayList<RevokedMessageEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RevokedMessageEntity _item;
        _item = new RevokedMessageEntity();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.messageId = _cursor.getString(_cursorIndexOfMessageId);
        _item.content = _cursor.getString(_cursorIndexOfContent);
        _item.atLinkArrayJson = _cursor.getString(_cursorIndexOfAtLinkArrayJson);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.cid = _cursor.getString(_cursorIndexOfCid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteRevokedMsgByMsgIds(List<String> msgIds) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM revoke_message WHERE message_id in (");
    // A null msgIds throws NullPointerException here, before any SQL is built.
    final int _inputSize = msgIds.size();
    // One placeholder is added per list element, so three ids give "in (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // This statement is compiled fresh on each call rather than shared, because its text depends
    // on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // The index starts at 1 and advances once per element, keeping the bindings aligned with the
    // placeholders. A null element binds NULL, which matches no row under IN.
    for (String _item : msgIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
