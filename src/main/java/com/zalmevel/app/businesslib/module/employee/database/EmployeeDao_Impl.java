/*
 * Reads and writes rows of the employee table through one Room database handle. An insertion
 * adapter writes lists of EmployeeEntity with insert-or-replace, and a shared statement empties
 * the table. Two queries map cursor rows back into new EmployeeEntity objects, copying each field.
 * Each operation first asserts that no suspending transaction is open. Insert, clear and the id
 * lookup each run in their own transaction, committed only when the work finishes without
 * throwing, while the full load reads outside one. The adapter and the shared statement are built
 * once in the constructor and serve every later call.
 */
package com.zalmevel.app.businesslib.module.employee.database;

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

/**
 * Implements EmployeeDao on top of the single RoomDatabase passed to the constructor.
 */
public final class EmployeeDao_Impl implements EmployeeDao {
  /**
   * Every query, transaction and statement in this class goes through this database, and the
   * adapter and shared statement are bound to it as well.
   */
  private final RoomDatabase __db;

  /**
   * Writes EmployeeEntity values with the INSERT OR REPLACE text from createQuery, so inserting an
   * entity whose id is already stored replaces that row instead of failing on the primary key.
   */
  private final EntityInsertionAdapter<EmployeeEntity> __insertionAdapterOfEmployeeEntity;

  /**
   * Holds the DELETE statement used by clearAllEmployee; each use must acquire it and then release
   * it so the holder can hand it out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllEmployee;

  public EmployeeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmployeeEntity = new EntityInsertionAdapter<EmployeeEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes used below: id is 1, gender 5, send 11,
        // update_tag 12 and defmark 18, so adding or reordering a column means changing both
        // places in step.
        return "INSERT OR REPLACE INTO `employee` (`id`,`cid`,`pinyin`,`name`,`gender`,`work_state`,`avatar`,`avatar_name`,`avatar_background`,`team`,`send`,`update_tag`,`system_options`,`position`,`department`,`extra_1`,`extra_2`,`defmark`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds each field to its 1-based placeholder; a null String field is bound as SQL NULL,
      // while the int and long fields are always bound as numbers.
      @Override
      public void bind(SupportSQLiteStatement stmt, EmployeeEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.cid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cid);
        }
        if (value.pinyin == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pinyin);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        // gender is a primitive int, so it has no null branch and an entity that never set it
        // writes 0.
        stmt.bindLong(5, value.gender);
        if (value.work_state == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.work_state);
        }
        if (value.avatar == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.avatar);
        }
        if (value.avatar_name == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.avatar_name);
        }
        if (value.avatar_background == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.avatar_background);
        }
        if (value.team == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.team);
        }
        stmt.bindLong(11, value.send);
        stmt.bindLong(12, value.update_tag);
        if (value.system_options == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.system_options);
        }
        if (value.position == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.position);
        }
        if (value.department == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.department);
        }
        if (value.extra_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.extra_1);
        }
        if (value.extra_2 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.extra_2);
        }
        // An entity whose defmark was never assigned writes -1 here, from the field's initial
        // value.
        stmt.bindLong(18, value.defmark);
      }
    };
    // No WHERE clause, so executing it removes every row of employee.
    this.__preparedStmtOfClearAllEmployee = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM employee";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction: if any row fails, success is never marked and
   * endTransaction rolls back the rows already written, so the table never keeps part of the list.
   */
  @Override
  public void insertEmployee(final List<EmployeeEntity> entities) {
    // Fails fast when called inside a suspending transaction, which this blocking call must not
    // share.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmployeeEntity.insert(entities);
      // Reached only when insert returned normally; without this call endTransaction would roll
      // everything back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAllEmployee() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared holder even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllEmployee.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllEmployee.release(_stmt);
    }
  }

  /**
   * Returns the rows whose id is in ids, in the order the cursor yields them rather than the order
   * of ids; ids not stored are just absent from the result, and an id listed twice still matches
   * its row once because IN tests membership.
   */
  @Override
  public List<EmployeeEntity> loadEmployee(List<String> ids) {
    try {
      // Builds "select e.* from employee e where e.id in (...)" with one placeholder per id; for
      // three ids the list holds three placeholders and _argCount is 3.
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("select ");
      _stringBuilder.append("e.*");
      _stringBuilder.append(" from employee e where e.id in (");
      // ids itself must not be null, since size() is called on it.
      final int _inputSize = ids.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      _stringBuilder.append(")");
      final String _sql = _stringBuilder.toString();
      final int _argCount = 0 + _inputSize;
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
      // Bind indexes start at 1, so the nth id goes to placeholder n; a null element is bound as
      // NULL, which an IN test never matches.
      int _argIndex = 1;
      for (String _item : ids) {
        if (_item == null) {
          _statement.bindNull(_argIndex);
        } else {
          _statement.bindString(_argIndex, _item);
        }
        _argIndex++;
      }
      __db.assertNotSuspendingTransaction();
      // The read runs in a transaction that is marked successful only after every row is mapped
      // and is ended in the outer finally on every path.
      __db.beginTransaction();
      try {
        // No cancellation signal is passed, so the query runs to completion.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once before the loop; getColumnIndexOrThrow
          // throws when a column is missing, so a result without any entity column fails here
          // rather than partway through a row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
          final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfWorkState = CursorUtil.getColumnIndexOrThrow(_cursor, "work_state");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfAvatarName = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_name");
          final int _cursorIndexOfAvatarBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_background");
          final int _cursorIndexOfTeam = CursorUtil.getColumnIndexOrThrow(_cursor, "team");
          final int _cursorIndexOfSend = CursorUtil.getColumnIndexOrThrow(_cursor, "send");
          final int _cursorIndexOfUpdateTag = CursorUtil.getColumnIndexOrThrow(_cursor, "update_tag");
          final int _cursorIndexOfSystemOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "system_options");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
          final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_1");
          final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_2");
          final int _cursorIndexOfDefmark = CursorUtil.getColumnIndexOrThrow(_cursor, "defmark");
          // getCount presizes the list to the number of matched rows.
          final List<EmployeeEntity> _result = new ArrayList<EmployeeEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final EmployeeEntity _item_1;
            // Each row gets its own new entity, so no two results share an object.
            _item_1 = new EmployeeEntity();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item_1.id = _tmpId;
            final String _tmpCid;
            _tmpCid = _cursor.getString(_cursorIndexOfCid);
            _item_1.cid = _tmpCid;
            final String _tmpPinyin;
            _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
            _item_1.pinyin = _tmpPinyin;
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.name = _tmpName;
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            _item_1.gender = _tmpGender;
            final String _tmpWork_state;
            _tmpWork_state = _cursor.getString(_cursorIndexOfWorkState);
            _item_1.work_state = _tmpWork_state;
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            _item_1.avatar = _tmpAvatar;
            final String _tmpAvatar_name;
            _tmpAvatar_name = _cursor.getString(_cursorIndexOfAvatarName);
            _item_1.avatar_name = _tmpAvatar_name;
            final String _tmpAvatar_background;
            _tmpAvatar_background = _cursor.getString(_cursorIndexOfAvatarBackground);
            _item_1.avatar_background = _tmpAvatar_background;
            final String _tmpTeam;
            _tmpTeam = _cursor.getString(_cursorIndexOfTeam);
            _item_1.team = _tmpTeam;
            final int _tmpSend;
            _tmpSend = _cursor.getInt(_cursorIndexOfSend);
            _item_1.send = _tmpSend;
            final long _tmpUpdate_tag;
            // update_tag is read with getLong to keep the full range of its long field.
            _tmpUpdate_tag = _cursor.getLong(_cursorIndexOfUpdateTag);
            _item_1.update_tag = _tmpUpdate_tag;
            final String _tmpSystem_options;
            _tmpSystem_options = _cursor.getString(_cursorIndexOfSystemOptions);
            _item_1.system_options = _tmpSystem_options;
            final String _tmpPosition;
            _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
            _item_1.position = _tmpPosition;
            final String _tmpDepartment;
            _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
            _item_1.department = _tmpDepartment;
            final String _tmpExtra_1;
            _tmpExtra_1 = _cursor.getString(_cursorIndexOfExtra1);
            _item_1.extra_1 = _tmpExtra_1;
            final String _tmpExtra_2;
            _tmpExtra_2 = _cursor.getString(_cursorIndexOfExtra2);
            _item_1.extra_2 = _tmpExtra_2;
            final int _tmpDefmark;
            _tmpDefmark = _cursor.getInt(_cursorIndexOfDefmark);
            _item_1.defmark = _tmpDefmark;
            _result.add(_item_1);
          }
          // Marked successful only after the loop; if any read throws, the finally blocks still
          // close the cursor, release the statement and end the transaction without committing.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // The cursor is closed and the statement released before the outer finally ends the
          // transaction, so both are freed even when mapping fails.
          _cursor.close();
          _statement.release();
        }
      } finally {
        __db.endTransaction();
      }
    } catch (Throwable e) {
      throw e;
    }
  }

  /**
   * Returns at most 1000 rows, largest update_tag first; with 1500 rows stored, the 500 with the
   * smallest update_tag are left out. Unlike loadEmployee it reads without a transaction.
   */
  @Override
  public List<EmployeeEntity> loadAllEmployee() {
    final String _sql = "select * from employee order by update_tag desc limit 1000";
    // The SQL has no placeholders, so the statement is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfPinyin = CursorUtil.getColumnIndexOrThrow(_cursor, "pinyin");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfWorkState = CursorUtil.getColumnIndexOrThrow(_cursor, "work_state");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfAvatarName = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_name");
      final int _cursorIndexOfAvatarBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar_background");
      final int _cursorIndexOfTeam = CursorUtil.getColumnIndexOrThrow(_cursor, "team");
      final int _cursorIndexOfSend = CursorUtil.getColumnIndexOrThrow(_cursor, "send");
      final int _cursorIndexOfUpdateTag = CursorUtil.getColumnIndexOrThrow(_cursor, "update_tag");
      final int _cursorIndexOfSystemOptions = CursorUtil.getColumnIndexOrThrow(_cursor, "system_options");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
      final int _cursorIndexOfExtra1 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_1");
      final int _cursorIndexOfExtra2 = CursorUtil.getColumnIndexOrThrow(_cursor, "extra_2");
      final int _cursorIndexOfDefmark = CursorUtil.getColumnIndexOrThrow(_cursor, "defmark");
      final List<EmployeeEntity> _result = new ArrayList<EmployeeEntity>(_cursor.getCount());
      // Each row becomes a new EmployeeEntity with every column copied into the field of the same
      // name, in the same way as loadEmployee.
      while (_cursor.moveToNext()) {
        final EmployeeEntity _item;
        _item = new EmployeeEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.id = _tmpId;
        final String _tmpCid;
        _tmpCid = _cursor.getString(_cursorIndexOfCid);
        _item.cid = _tmpCid;
        final String _tmpPinyin;
        _tmpPinyin = _cursor.getString(_cursorIndexOfPinyin);
        _item.pinyin = _tmpPinyin;
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.name = _tmpName;
        final int _tmpGender;
        _tmpGender = _cursor.getInt(_cursorIndexOfGender);
        _item.gender = _tmpGender;
        final String _tmpWork_state;
        _tmpWork_state = _cursor.getString(_cursorIndexOfWorkState);
        _item.work_state = _tmpWork_state;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.avatar = _tmpAvatar;
        final String _tmpAvatar_name;
        _tmpAvatar_name = _cursor.getString(_cursorIndexOfAvatarName);
        _item.avatar_name = _tmpAvatar_name;
        final String _tmpAvatar_background;
        _tmpAvatar_background = _cursor.getString(_cursorIndexOfAvatarBackground);
        _item.avatar_background = _tmpAvatar_background;
        final String _tmpTeam;
        _tmpTeam = _cursor.getString(_cursorIndexOfTeam);
        _item.team = _tmpTeam;
        final int _tmpSend;
        _tmpSend = _cursor.getInt(_cursorIndexOfSend);
        _item.send = _tmpSend;
        final long _tmpUpdate_tag;
        _tmpUpdate_tag = _cursor.getLong(_cursorIndexOfUpdateTag);
        _item.update_tag = _tmpUpdate_tag;
        final String _tmpSystem_options;
        _tmpSystem_options = _cursor.getString(_cursorIndexOfSystemOptions);
        _item.system_options = _tmpSystem_options;
        final String _tmpPosition;
        _tmpPosition = _cursor.getString(_cursorIndexOfPosition);
        _item.position = _tmpPosition;
        final String _tmpDepartment;
        _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
        _item.department = _tmpDepartment;
        final String _tmpExtra_1;
        _tmpExtra_1 = _cursor.getString(_cursorIndexOfExtra1);
        _item.extra_1 = _tmpExtra_1;
        final String _tmpExtra_2;
        _tmpExtra_2 = _cursor.getString(_cursorIndexOfExtra2);
        _item.extra_2 = _tmpExtra_2;
        final int _tmpDefmark;
        _tmpDefmark = _cursor.getInt(_cursorIndexOfDefmark);
        _item.defmark = _tmpDefmark;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally frees both even when a read
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
