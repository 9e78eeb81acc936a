/*
 * Implements the DAO against a RoomDatabase. The constructor builds one insertion adapter that
 * binds the fifteen entity fields to an INSERT OR REPLACE statement. insertXiaoeAnswer runs that
 * adapter inside a transaction. loadXiaoeAnswerByContent binds one argument, copies each cursor
 * row into a new entity, and releases the cursor and pooled query even on error. The column order
 * in the insert SQL, the bind indexes and the column names read back must all stay in step with
 * XiaoeAnswerEntity.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class XiaoeAnswerDao_Impl implements XiaoeAnswerDao {
  // Shared by both methods, for transaction control and for running the query.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert, so the SQL and binding logic are
  // not recreated per call.
  private final EntityInsertionAdapter<XiaoeAnswerEntity> __insertionAdapterOfXiaoeAnswerEntity;

  public XiaoeAnswerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfXiaoeAnswerEntity = new EntityInsertionAdapter<XiaoeAnswerEntity>(__db) {
      @Override
      public String createQuery() {
        // The fifteen placeholders map to bind indexes 1 to 15 below, in this column order. OR
        // REPLACE means an answer whose searchKey, the primary key, already exists overwrites the
        // old row instead of failing.
        return "INSERT OR REPLACE INTO `xiaoe_answer` (`id`,`view`,`personalFaqAutomaticStatus`,`total`,`icon_url`,`icon_title`,`icon_color`,`alert_title`,`reqType`,`automaticImage`,`automaticTitle`,`automaticContentColor`,`automaticSwitch`,`question`,`searchKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, XiaoeAnswerEntity value) {
        // Boxed Integer fields are checked first, so a missing value is stored as SQL NULL instead
        // of being unboxed, which would throw NullPointerException.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        // String fields follow the same pattern: null becomes bindNull and anything else is bound
        // as text at its fixed index.
        if (value.view == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.view);
        }
        if (value.personalFaqAutomaticStatus == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.personalFaqAutomaticStatus);
        }
        if (value.total == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.total);
        }
        if (value.icon_url == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.icon_url);
        }
        if (value.icon_title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.icon_title);
        }
        if (value.icon_color == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.icon_color);
        }
        if (value.alert_title == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.alert_title);
        }
        if (value.reqType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.reqType);
        }
        if (value.automaticImage == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.automaticImage);
        }
        if (value.automaticTitle == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.automaticTitle);
        }
        if (value.automaticContentColor == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.automaticContentColor);
        }
        if (value.automaticSwitch == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.automaticSwitch);
        }
        if (value.question == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.question);
        }
        // searchKey is annotated non-null in the entity, but it is still null-checked here like
        // every other field.
        if (value.searchKey == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.searchKey);
        }
      }
    };
  }

  @Override
  public void insertXiaoeAnswer(XiaoeAnswerEntity answer) {
    // Room check that this blocking DAO call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the insert atomic. setTransactionSuccessful must run before
    // endTransaction or the insert is rolled back, and finally ensures endTransaction runs even if
    // insert throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfXiaoeAnswerEntity.insert(answer);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<XiaoeAnswerEntity> loadXiaoeAnswerByContent(String searchKey) {
    final String _sql = "SELECT * FROM xiaoe_answer WHERE searchKey = ?";
    // Takes a pooled statement with one argument slot. It must be returned with release in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds SQL NULL, and because `= NULL` matches no row in SQL, the call then returns
    // an empty list.
    if (searchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name before the loop. getColumnIndexOrThrow throws if
      // the result lacks any of these fifteen columns.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfView = CursorUtil.getColumnIndexOrThrow(_cursor, "view");
      final int _cursorIndexOfPersonalFaqAutomaticStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "personalFaqAutomaticStatus");
      final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfIconTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_title");
      final int _cursorIndexOfIconColor = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_color");
      final int _cursorIndexOfAlertTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "alert_title");
      final int _cursorIndexOfReqType = CursorUtil.getColumnIndexOrThrow(_cursor, "reqType");
      final int _cursorIndexOfAutomaticImage = CursorUtil.getColumnIndexOrThrow(_cursor, "automaticImage");
      final int _cursorIndexOfAutomaticTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "automaticTitle");
      final int _cursorIndexOfAutomaticContentColor = CursorUtil.getColumnIndexOrThrow(_cursor, "automaticContentColor");
      final int _cursorIndexOfAutomaticSwitch = CursorUtil.getColumnIndexOrThrow(_cursor, "automaticSwitch");
      final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
      final int _cursorIndexOfSearchKey = CursorUtil.getColumnIndexOrThrow(_cursor, "searchKey");
      // Presized to the row count. With no matching rows the loop never runs and an empty list,
      // not null, is returned.
      final List<XiaoeAnswerEntity> _result = new ArrayList<XiaoeAnswerEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final XiaoeAnswerEntity _item;
        _item = new XiaoeAnswerEntity();
        // For Integer columns the isNull check keeps SQL NULL as a null Integer instead of reading
        // it through getInt.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        // String columns have no isNull check and are assigned straight from getString.
        _item.view = _cursor.getString(_cursorIndexOfView);
        if (_cursor.isNull(_cursorIndexOfPersonalFaqAutomaticStatus)) {
          _item.personalFaqAutomaticStatus = null;
        } else {
          _item.personalFaqAutomaticStatus = _cursor.getInt(_cursorIndexOfPersonalFaqAutomaticStatus);
        }
        if (_cursor.isNull(_cursorIndexOfTotal)) {
          _item.total = null;
        } else {
          _item.total = _cursor.getInt(_cursorIndexOfTotal);
        }
        _item.icon_url = _cursor.getString(_cursorIndexOfIconUrl);
        _item.icon_title = _cursor.getString(_cursorIndexOfIconTitle);
        _item.icon_color = _cursor.getString(_cursorIndexOfIconColor);
        _item.alert_title = _cursor.getString(_cursorIndexOfAlertTitle);
        _item.reqType = _cursor.getString(_cursorIndexOfReqType);
        _item.automaticImage = _cursor.getString(_cursorIndexOfAutomaticImage);
        _item.automaticTitle = _cursor.getString(_cursorIndexOfAutomaticTitle);
        _item.automaticContentColor = _cursor.getString(_cursorIndexOfAutomaticContentColor);
        if (_cursor.isNull(_cursorIndexOfAutomaticSwitch)) {
          _item.automaticSwitch = null;
        } else {
          _item.automaticSwitch = _cursor.getInt(_cursorIndexOfAutomaticSwitch);
        }
        _item.question = _cursor.getString(_cursorIndexOfQuestion);
        _item.searchKey = _cursor.getString(_cursorIndexOfSearchKey);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the statement to the pool even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
