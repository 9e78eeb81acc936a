/*
 * Implements BusinessDatabase for Room: it creates and checks the employee table, opens the file
 * through the configured helper factory, and hands out the employee DAO. createOpenHelper wraps a
 * RoomOpenHelper whose delegate creates tables on a new file, drops them for a destructive
 * rebuild, records the opened database and starts invalidation tracking on open, and validates the
 * schema after migrations. Because the helper factory comes from the configuration, the SQLCipher
 * factory set in BusinessDatabase.createInstance is what opens the file. The DAO and the
 * invalidation tracker both cover only the employee table.
 */
package com.zalmevel.app.businesslib.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zalmevel.app.businesslib.module.employee.database.EmployeeDao;
import com.zalmevel.app.businesslib.module.employee.database.EmployeeDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BusinessDatabase_Impl extends BusinessDatabase {
  // Created lazily by employeeDao; volatile so a DAO published by one thread is fully visible to
  // another thread reading it outside the lock.
  private volatile EmployeeDao _employeeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(7) gives the schema version, matching the @Database version; the two strings after
    // the delegate are the identity hash, also written by createAllTables, and a legacy hash that
    // RoomOpenHelper accepts as well.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Full version 7 layout: 18 columns, id as primary key, NOT NULL on id, gender, send,
        // update_tag and defmark; it has to match the columns built in onValidateSchema below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `employee` (`id` TEXT NOT NULL, `cid` TEXT, `pinyin` TEXT, `name` TEXT, `gender` INTEGER NOT NULL, `work_state` TEXT, `avatar` TEXT, `avatar_name` TEXT, `avatar_background` TEXT, `team` TEXT, `send` INTEGER NOT NULL, `update_tag` INTEGER NOT NULL, `system_options` TEXT, `position` TEXT, `department` TEXT, `extra_1` TEXT, `extra_2` TEXT, `defmark` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Row 42 of room_master_table stores the identity hash, which RoomOpenHelper compares with
        // its own on later opens to catch a schema that changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'edfa1e72240d9093941cc5b88f0aff7f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when Room rebuilds the file instead of migrating; after dropping employee it
        // notifies each registered callback.
        _db.execSQL("DROP TABLE IF EXISTS `employee`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Keeps the opened handle as the current database, then prepares the invalidation tracker
        // on it before user callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before migrations run; this schema has no FTS tables, so
        // normally there is nothing to drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected columns, sized for 18 entries; each Column gives name, SQL type, not-null flag,
        // primary key position (1 only for id, 0 otherwise) and no default value.
        final HashMap<String, TableInfo.Column> _columnsEmployee = new HashMap<String, TableInfo.Column>(18);
        _columnsEmployee.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("cid", new TableInfo.Column("cid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("pinyin", new TableInfo.Column("pinyin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("work_state", new TableInfo.Column("work_state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("avatar_name", new TableInfo.Column("avatar_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("avatar_background", new TableInfo.Column("avatar_background", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("team", new TableInfo.Column("team", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("send", new TableInfo.Column("send", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("update_tag", new TableInfo.Column("update_tag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("system_options", new TableInfo.Column("system_options", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("position", new TableInfo.Column("position", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("department", new TableInfo.Column("department", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("extra_1", new TableInfo.Column("extra_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("extra_2", new TableInfo.Column("extra_2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEmployee.put("defmark", new TableInfo.Column("defmark", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmployee = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmployee = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmployee = new TableInfo("employee", _columnsEmployee, _foreignKeysEmployee, _indicesEmployee);
        // Reads the actual columns, foreign keys and indices of employee from the open file;
        // equals compares them with the expected set, so one missing or mistyped column fails
        // validation.
        final TableInfo _existingEmployee = TableInfo.read(_db, "employee");
        if (!_infoEmployee.equals(_existingEmployee)) {
          // A false result makes Room refuse the open, reporting both layouts; for example, if a
          // migration added defmark without NOT NULL, the two descriptions would differ on that
          // column.
          return new RoomOpenHelper.ValidationResult(false, "employee(com.zalmevel.app.businesslib.module.employee.database.EmployeeEntity).\n"
                  + " Expected:\n" + _infoEmployee + "\n"
                  + " Found:\n" + _existingEmployee);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "edfa1e72240d9093941cc5b88f0aff7f", "0a5e9a2a892ba08de7fb3f7c5f89d06f");
    // The file name is configuration.name, the cid_uid name given in createInstance.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory here is the SQLCipher SupportFactory passed through openHelperFactory, so the
    // returned helper opens the encrypted file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow or view tables, so observers are notified only for changes to employee.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "employee");
  }

  @Override
  public void clearAllTables() {
    // Passes here because the builder enabled allowMainThreadQueries; without that it would throw
    // on the UI thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // endTransaction in the finally block commits the delete only if setTransactionSuccessful
      // was reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `employee`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletion into the main file;
      // VACUUM is skipped while an outer transaction is open, since SQLite cannot vacuum inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EmployeeDao employeeDao() {
    // Fast path without locking once the DAO exists; the synchronized block checks again so two
    // threads never create two DAOs.
    if (_employeeDao != null) {
      return _employeeDao;
    } else {
      synchronized(this) {
        if(_employeeDao == null) {
          _employeeDao = new EmployeeDao_Impl(this);
        }
        return _employeeDao;
      }
    }
  }
}
