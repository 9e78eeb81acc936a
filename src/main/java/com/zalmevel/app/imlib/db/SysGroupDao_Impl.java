/*
 * Stores and reads system groups in the sys_group table through Room, converting between table
 * rows and SysGroupEntity or SysGroupEntityWithI18N objects. The constructor builds one insertion
 * adapter, and insertSysGroups reuses it for every batch. Both loaders run the same left join
 * against i18n_template; only the id filter differs. Each row becomes a template-holding result
 * with the group nested inside it. Every method first asserts it is not inside a suspending
 * transaction, then works inside its own begin/end transaction, so an exception skips
 * setTransactionSuccessful and rolls the work back.
 */
package com.zalmevel.app.imlib.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SysGroupDao_Impl implements SysGroupDao {
  /**
   * Shared database handle; all transactions, queries and the insertion adapter in this class go
   * through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused for every insert; the adapter prepares the statement from
   * createQuery and calls bind once per entity.
   */
  private final EntityInsertionAdapter<SysGroupEntity> __insertionAdapterOfSysGroupEntity;

  public SysGroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSysGroupEntity = new EntityInsertionAdapter<SysGroupEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a key constraint is deleted and this one
        // inserted, so sending a group again overwrites the stored copy instead of failing.
        return "INSERT OR REPLACE INTO `sys_group` (`id`,`avatar`,`i18nName`,`groupName`,`type`,`url`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SysGroupEntity value) {
        // Placeholders are 1-based and must follow the column order in createQuery. The primitives
        // id and type are always bound as integers, while each String field that is null is bound
        // as SQL NULL rather than passed to bindString.
        stmt.bindLong(1, value.id);
        if (value.avatar == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.avatar);
        }
        if (value.i18nName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.i18nName);
        }
        if (value.groupName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.groupName);
        }
        stmt.bindLong(5, value.type);
        if (value.url == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.url);
        }
      }
    };
  }

  @Override
  public void insertSysGroups(final List<SysGroupEntity> typeEntities) {
    // Rejects a call made from inside a suspending transaction, where this blocking begin/end
    // pairing cannot be used.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction: an empty list writes nothing, and if any row
      // throws, setTransactionSuccessful is skipped and endTransaction rolls back the entire
      // batch.
      __insertionAdapterOfSysGroupEntity.insert(typeEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public SysGroupEntityWithI18N loadSysGroupById(final long groupId) {
    // The left join keeps a group even when no i18n_template row has a key equal to its i18nName;
    // the template columns then come back NULL. key is quoted because it is an SQL keyword.
    final String _sql = "select g.*, i.* from sys_group g left join i18n_template i on g.i18nName = i.`key` where g.id = ?";
    // Takes a pooled query object sized for one argument; the inner finally hands it back through
    // release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // false and null ask for the cursor as it is, with no copy and no cancellation signal.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Each column index is looked up by name once, before any row is read;
        // getColumnIndexOrThrow fails at once if the joined result lacks any of these names, for
        // example a locale column missing from i18n_template.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
        final int _cursorIndexOfI18nName = CursorUtil.getColumnIndexOrThrow(_cursor, "i18nName");
        final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
        // key and the locale columns come from the i.* half of the join.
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
        final SysGroupEntityWithI18N _result;
        // Only the first row is used, so an id with no matching row yields null. If several
        // template rows share that key, the later joined rows are ignored.
        if (_cursor.moveToFirst()) {
          final SysGroupEntity _tmpGroupEntity;
          // The nested group is built unless all six of its columns are NULL, in which case
          // groupEntity stays null. Example: a row with id 5, avatar set and type NULL still gives
          // an entity with id 5 and type 0, because getInt reads NULL as 0.
          if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfI18nName) && _cursor.isNull(_cursorIndexOfGroupName) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfUrl))) {
            _tmpGroupEntity = new SysGroupEntity();
            _tmpGroupEntity.id = _cursor.getLong(_cursorIndexOfId);
            _tmpGroupEntity.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _tmpGroupEntity.i18nName = _cursor.getString(_cursorIndexOfI18nName);
            _tmpGroupEntity.groupName = _cursor.getString(_cursorIndexOfGroupName);
            _tmpGroupEntity.type = _cursor.getInt(_cursorIndexOfType);
            _tmpGroupEntity.url = _cursor.getString(_cursorIndexOfUrl);
          } else {
            _tmpGroupEntity = null;
          }
          // The wrapper is created for every matched row even when no template matched; its
          // template fields are then all null, so callers must check both the wrapper and
          // groupEntity.
          _result = new SysGroupEntityWithI18N();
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
          _result.groupEntity = _tmpGroupEntity;
        } else {
          _result = null;
        }
        // Success is marked before returning. The inner finally then closes the cursor and
        // releases the query, and the outer finally commits, in that order.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SysGroupEntityWithI18N> loadAllSysGroup() {
    // The same join as loadSysGroupById with no filter, so the result has one entry per joined
    // row; a group whose i18nName matches several template rows appears once for each match.
    final String _sql = "select g.*, i.* from sys_group g left join i18n_template i on g.i18nName = i.`key`";
    // Zero arguments, because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
        final int _cursorIndexOfI18nName = CursorUtil.getColumnIndexOrThrow(_cursor, "i18nName");
        final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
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
        // Capacity is preset from the row count; an empty table gives an empty list, never null.
        final List<SysGroupEntityWithI18N> _result = new ArrayList<SysGroupEntityWithI18N>(_cursor.getCount());
        // The cursor starts before the first row, so moveToNext visits every row exactly once.
        while(_cursor.moveToNext()) {
          final SysGroupEntityWithI18N _item;
          final SysGroupEntity _tmpGroupEntity;
          // Same rule as in the single loader: groupEntity is null only when all six group columns
          // of the row are NULL.
          if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfI18nName) && _cursor.isNull(_cursorIndexOfGroupName) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfUrl))) {
            _tmpGroupEntity = new SysGroupEntity();
            _tmpGroupEntity.id = _cursor.getLong(_cursorIndexOfId);
            _tmpGroupEntity.avatar = _cursor.getString(_cursorIndexOfAvatar);
            _tmpGroupEntity.i18nName = _cursor.getString(_cursorIndexOfI18nName);
            _tmpGroupEntity.groupName = _cursor.getString(_cursorIndexOfGroupName);
            _tmpGroupEntity.type = _cursor.getInt(_cursorIndexOfType);
            _tmpGroupEntity.url = _cursor.getString(_cursorIndexOfUrl);
          } else {
            _tmpGroupEntity = null;
          }
          _item = new SysGroupEntityWithI18N();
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
          _item.groupEntity = _tmpGroupEntity;
          _result.add(_item);
        }
        // Commits the read-only transaction; the cursor and query are released before the list
        // reaches the caller.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
