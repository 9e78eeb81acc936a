/*
 * Implements MsgTemplateDao against the i18n_template table through Room's runtime classes. The
 * constructor prepares an upsert adapter and a shared delete statement on one RoomDatabase.
 * insertTemplates and truncateTable each run in their own transaction, while the two reads build a
 * pooled query, walk a cursor and copy its thirteen text columns into MsgTemplateEntity objects.
 * Each method releases its cursor, query or statement in a finally block, so a failure partway
 * through does not leak them. Column names written here must match the @ColumnInfo names on
 * MsgTemplateEntity.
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

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class MsgTemplateDao_Impl implements MsgTemplateDao {
  private final RoomDatabase __db;

  // Binds one entity per execution of the INSERT OR REPLACE statement; a row whose key already
  // exists is replaced by the new values.
  private final EntityInsertionAdapter<MsgTemplateEntity> __insertionAdapterOfMsgTemplateEntity;

  // Wraps the unconditional delete so that repeated truncateTable calls can reuse a compiled
  // statement through acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfTruncateTable;

  public MsgTemplateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMsgTemplateEntity = new EntityInsertionAdapter<MsgTemplateEntity>(__db) {
      @Override
      public String createQuery() {
        // The thirteen placeholders follow the column list in order, and bind below fills them by
        // the same positions: for example, position 4 is EN_US and takes enUs. Adding a language
        // means extending the column list, the VALUES and the bind indices together.
        return "INSERT OR REPLACE INTO `i18n_template` (`key`,`ZH_CN`,`ZH_TW`,`EN_US`,`RU_RU`,`KO_KR`,`ES_ES`,`TH_TH`,`FR_FR`,`JA_JP`,`AR_AE`,`DE_DE`,`PT_PT`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MsgTemplateEntity value) {
        // Each field is bound as SQL NULL when it is null and as text otherwise, so a missing
        // translation is stored as NULL.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.zhCn == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.zhCn);
        }
        if (value.zhTw == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.zhTw);
        }
        if (value.enUs == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.enUs);
        }
        if (value.ruRu == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.ruRu);
        }
        if (value.koKr == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.koKr);
        }
        if (value.esEs == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.esEs);
        }
        if (value.thTh == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.thTh);
        }
        if (value.frFr == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.frFr);
        }
        if (value.jaJp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.jaJp);
        }
        if (value.arAe == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.arAe);
        }
        if (value.deDe == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.deDe);
        }
        if (value.ptPt == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ptPt);
        }
      }
    };
    this.__preparedStmtOfTruncateTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from i18n_template";
        return _query;
      }
    };
  }

  @Override
  public void insertTemplates(List<MsgTemplateEntity> entities) {
    // Guards against being called from inside a suspending Room transaction before opening an
    // ordinary one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction. If any row throws, setTransactionSuccessful is
      // skipped and endTransaction rolls every row back, so the table never holds half a batch; an
      // empty list commits nothing.
      __insertionAdapterOfMsgTemplateEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void truncateTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction in the
    // finally block, so it goes back to the shared slot whether the delete succeeds or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfTruncateTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfTruncateTable.release(_stmt);
    }
  }

  @Override
  public List<MsgTemplateEntity> getAllTemplates() {
    final String _sql = "select * from i18n_template";
    // A pooled query with zero bind arguments; the release in the finally block hands it back for
    // reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs through DBUtil with a null cancellation signal, so the read cannot be cancelled once it
    // has started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop, and a missing column throws.
      // A schema lacking any language column therefore fails the whole read instead of yielding
      // partial entities.
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfZhCn = CursorUtil.getColumnIndexOrThrow(_cursor, "ZH_CN");
      final int _cursorIndexOfZhTw = CursorUtil.getColumnIndexOrThrow(_cursor, "ZH_TW");
      final int _cursorIndexOfEnUs = CursorUtil.getColumnIndexOrThrow(_cursor, "EN_US");
      final int _cursorIndexOfRuRu = CursorUtil.getColumnIndexOrThrow(_cursor, "RU_RU");
      final int _cursorIndexOfKoKr = CursorUtil.getColumnIndexOrThrow(_cursor, "KO_KR");
      final int _cursorIndexOfEsEs = CursorUtil.getColumnIndexOrThrow(_cursor, "ES_ES");
      final int _cursorIndexOfThTh = CursorUtil.getColumnIndexOrThrow(_cursor, "TH_TH");
      final int _cursorIndexOfFrFr = CursorUtil.getColumnIndexOrThrow(_cursor, "FR_FR");
      final int _cursorIndexOfJaJp = CursorUtil.getColumnIndexOrThrow(_cursor, "JA_JP");
      final int _cursorIndexOfArAe = CursorUtil.getColumnIndexOrThrow(_cursor, "AR_AE");
      final int _cursorIndexOfDeDe = CursorUtil.getColumnIndexOrThrow(_cursor, "DE_DE");
      final int _cursorIndexOfPtPt = CursorUtil.getColumnIndexOrThrow(_cursor, "PT_PT");
      // Sized to the row count up front; an empty table returns an empty list, never null.
      final List<MsgTemplateEntity> _result = new ArrayList<MsgTemplateEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MsgTemplateEntity _item;
        _item = new MsgTemplateEntity();
        _item.key = _cursor.getString(_cursorIndexOfKey);
        _item.zhCn = _cursor.getString(_cursorIndexOfZhCn);
        _item.zhTw = _cursor.getString(_cursorIndexOfZhTw);
        _item.enUs = _cursor.getString(_cursorIndexOfEnUs);
        _item.ruRu = _cursor.getString(_cursorIndexOfRuRu);
        _item.koKr = _cursor.getString(_cursorIndexOfKoKr);
        _item.esEs = _cursor.getString(_cursorIndexOfEsEs);
        _item.thTh = _cursor.getString(_cursorIndexOfThTh);
        _item.frFr = _cursor.getString(_cursorIndexOfFrFr);
        _item.jaJp = _cursor.getString(_cursorIndexOfJaJp);
        _item.arAe = _cursor.getString(_cursorIndexOfArAe);
        _item.deDe = _cursor.getString(_cursorIndexOfDeDe);
        _item.ptPt = _cursor.getString(_cursorIndexOfPtPt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MsgTemplateEntity loadTemplateByKey(String key) {
    final String _sql = "select * from i18n_template where `key` = ?";
    // One bind slot for the key. A null key binds NULL, and because key = NULL is never true in
    // SQL, that lookup finds no row and the method returns null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfZhCn = CursorUtil.getColumnIndexOrThrow(_cursor, "ZH_CN");
      final int _cursorIndexOfZhTw = CursorUtil.getColumnIndexOrThrow(_cursor, "ZH_TW");
      final int _cursorIndexOfEnUs = CursorUtil.getColumnIndexOrThrow(_cursor, "EN_US");
      final int _cursorIndexOfRuRu = CursorUtil.getColumnIndexOrThrow(_cursor, "RU_RU");
      final int _cursorIndexOfKoKr = CursorUtil.getColumnIndexOrThrow(_cursor, "KO_KR");
      final int _cursorIndexOfEsEs = CursorUtil.getColumnIndexOrThrow(_cursor, "ES_ES");
      final int _cursorIndexOfThTh = CursorUtil.getColumnIndexOrThrow(_cursor, "TH_TH");
      final int _cursorIndexOfFrFr = CursorUtil.getColumnIndexOrThrow(_cursor, "FR_FR");
      final int _cursorIndexOfJaJp = CursorUtil.getColumnIndexOrThrow(_cursor, "JA_JP");
      final int _cursorIndexOfArAe = CursorUtil.getColumnIndexOrThrow(_cursor, "AR_AE");
      final int _cursorIndexOfDeDe = CursorUtil.getColumnIndexOrThrow(_cursor, "DE_DE");
      final int _cursorIndexOfPtPt = CursorUtil.getColumnIndexOrThrow(_cursor, "PT_PT");
      final MsgTemplateEntity _result;
      // Only the first row is read; since key is the primary key, at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = new MsgTemplateEntity();
        _result.key = _cursor.getString(_cursorIndexOfKey);
        _result.zhCn = _cursor.getString(_cursorIndexOfZhCn);
        _result.zhTw = _cursor.getString(_cursorIndexOfZhTw);
        _result.enUs = _cursor.getString(_cursorIndexOfEnUs);
        _result.ruRu = _cursor.getString(_cursorIndexOfRuRu);
        _result.koKr = _cursor.getString(_cursorIndexOfKoKr);
        _result.esEs = _cursor.getString(_cursorIndexOfEsEs);
        _result.thTh = _cursor.getString(_cursorIndexOfThTh);
        _result.frFr = _cursor.getString(_cursorIndexOfFrFr);
        _result.jaJp = _cursor.getString(_cursorIndexOfJaJp);
        _result.arAe = _cursor.getString(_cursorIndexOfArAe);
        _result.deDe = _cursor.getString(_cursorIndexOfDeDe);
        _result.ptPt = _cursor.getString(_cursorIndexOfPtPt);
      } else {
        // No matching row gives null, so callers must check before reading any language field.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
