/*
 * Stores and reads rows of the `session` table through Room's SQLite wrappers, implementing
 * SessionDao method by method. The constructor builds one insertion adapter, one update adapter
 * and twenty reusable SharedSQLiteStatement objects, each tied to a fixed SQL string. The
 * key-based write methods acquire one of these statements, bind their arguments by position, run
 * it inside a database transaction and release it. The two list-based writes build their IN clause
 * on each call instead. Read methods take a pooled RoomSQLiteQuery, walk the returned Cursor and
 * copy all twenty-one columns into new SessionEntity objects. Every method blocks the calling
 * thread, and the only state shared between calls is the database handle and the cached
 * statements.
 */
package com.zalmevel.app.imlib.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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
 * Final implementation of SessionDao that keeps no per-call data in fields, so concurrent callers
 * share only the database and the SharedSQLiteStatement objects. When another caller already holds
 * a cached statement, acquire compiles a separate copy instead.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SessionDao_Impl implements SessionDao {
  // Database that every statement compiles against and every transaction runs on; it is supplied
  // by the caller and never replaced.
  private final RoomDatabase __db;

  // Writes whole SessionEntity objects with INSERT OR REPLACE, binding all twenty-one columns in
  // the order of its column list.
  private final EntityInsertionAdapter<SessionEntity> __insertionAdapterOfSessionEntity;

  // Rewrites every column of the existing row selected by the entity's id; that id supplies both
  // the new id value and the WHERE key.
  private final EntityDeletionOrUpdateAdapter<SessionEntity> __updateAdapterOfSessionEntity;

  // Each SharedSQLiteStatement field below holds one fixed SQL text and caches its compiled form
  // between calls. A method must release what it acquires, or later calls will keep compiling
  // fresh copies.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSessionById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSessionByGroupId;

  // Sets the disturb flag on rows matching both cid and uid, whatever their session_type.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDisturbInfoByCidUid;

  // Same update as the previous field, narrowed by an extra session_type match.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSecretDisturbInfoByCidUid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDisturbInfoByGroupId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDisturbInfoBySysGroupId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTopStatusByCidUid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSecretTopStatusByCidUid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTopStatusByGroupId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateTopStatusBySysGroupId;

  // Of the four unread-count statements, the cid/uid, secret and group_id forms also zero
  // remind_type; the sys_group_id form leaves it as it was.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUnreadCountByCidUid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSecretUnreadCountByCidUid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUnreadCountByGroupId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUnreadCountBySysGroupId;

  // The draft statements without NoTime in their name also overwrite the row's update_time; the
  // three NoTime forms further down leave it untouched.
  private final SharedSQLiteStatement __preparedStmtOfUpdateDraftByCidUid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSecretDraftByCidUid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDraftByGroupId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDraftNoTimeByCidUid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSecretDraftNoTimeByCidUid;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDraftNoTimeByGroupId;

  // Builds all adapters and statements up front without touching the database; each SQL string is
  // compiled only when its statement is first acquired.
  public SessionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The INSERT is compiled once and rebound for each entity when a list is inserted.
    this.__insertionAdapterOfSessionEntity = new EntityInsertionAdapter<SessionEntity>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes with a stored one on a primary-key or unique constraint is deleted
        // and this one is written in its place, so re-inserting such a session overwrites it
        // instead of failing.
        return "INSERT OR REPLACE INTO `session` (`id`,`session_type`,`cid`,`uid`,`group_id`,`group_mask`,`entity_id`,`sys_group_id`,`title`,`sub_title`,`image_path`,`top`,`update_time`,`unread_count`,`disturb`,`remind_msg_id`,`remind_type`,`draft`,`draft_reply_target`,`draft_reply_type`,`last_msg_read_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        // Nullable String fields are bound as SQL NULL because bindString rejects a null value;
        // the same pattern repeats for every String column below.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        // Primitive fields need no null check; int values widen to long for bindLong.
        stmt.bindLong(2, value.sessionType);
        if (value.cid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cid);
        }
        if (value.uid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.uid);
        }
        // groupId and sysGroupId are longs and are bound as they are, so a default of 0 is stored
        // as 0, not as NULL.
        stmt.bindLong(5, value.groupId);
        stmt.bindLong(6, value.groupMask);
        if (value.entityId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.entityId);
        }
        stmt.bindLong(8, value.sysGroupId);
        if (value.title == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.title);
        }
        if (value.subTitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.subTitle);
        }
        if (value.imagePath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.imagePath);
        }
        stmt.bindLong(12, value.top);
        stmt.bindLong(13, value.updateTime);
        stmt.bindLong(14, value.unreadCount);
        // disturb is stored as an integer: true binds 1 and false binds 0.
        final int _tmp;
        _tmp = value.disturb ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.remindMsgId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.remindMsgId);
        }
        stmt.bindLong(17, value.remindType);
        if (value.draft == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.draft);
        }
        if (value.draftReplyTarget == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.draftReplyTarget);
        }
        stmt.bindLong(20, value.draftReplyType);
        // This is the twenty-first parameter, matching the twenty-one placeholders of the INSERT;
        // adding a column means extending both the column list and this binding sequence in the
        // same order.
        stmt.bindLong(21, value.lastMsgReadStatus);
      }
    };
    // Used by updateSession, where each entity becomes one UPDATE keyed by its current id.
    this.__updateAdapterOfSessionEntity = new EntityDeletionOrUpdateAdapter<SessionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception.
        // updateSession's transaction then ends without being marked successful, so every row of
        // that batch is rolled back.
        return "UPDATE OR ABORT `session` SET `id` = ?,`session_type` = ?,`cid` = ?,`uid` = ?,`group_id` = ?,`group_mask` = ?,`entity_id` = ?,`sys_group_id` = ?,`title` = ?,`sub_title` = ?,`image_path` = ?,`top` = ?,`update_time` = ?,`unread_count` = ?,`disturb` = ?,`remind_msg_id` = ?,`remind_type` = ?,`draft` = ?,`draft_reply_target` = ?,`draft_reply_type` = ?,`last_msg_read_status` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.sessionType);
        if (value.cid == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cid);
        }
        if (value.uid == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.uid);
        }
        stmt.bindLong(5, value.groupId);
        stmt.bindLong(6, value.groupMask);
        if (value.entityId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.entityId);
        }
        stmt.bindLong(8, value.sysGroupId);
        if (value.title == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.title);
        }
        if (value.subTitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.subTitle);
        }
        if (value.imagePath == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.imagePath);
        }
        stmt.bindLong(12, value.top);
        stmt.bindLong(13, value.updateTime);
        stmt.bindLong(14, value.unreadCount);
        final int _tmp;
        _tmp = value.disturb ? 1 : 0;
        stmt.bindLong(15, _tmp);
        if (value.remindMsgId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.remindMsgId);
        }
        stmt.bindLong(17, value.remindType);
        if (value.draft == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.draft);
        }
        if (value.draftReplyTarget == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.draftReplyTarget);
        }
        stmt.bindLong(20, value.draftReplyType);
        stmt.bindLong(21, value.lastMsgReadStatus);
        // Parameter 22 is the WHERE id and repeats the value bound at 1, so this adapter can
        // change other columns but never moves a row to a different id. A null id binds NULL here,
        // which matches no row, so nothing is updated.
        if (value.id == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteSessionById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The upper-case SESSION and ID refer to the same table and column as the lower-case names
        // in the adapters, since SQLite identifiers are case-insensitive.
        final String _query = "DELETE FROM SESSION WHERE ID == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSessionByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every session that shares the group id, not just one row.
        final String _query = "DELETE FROM SESSION WHERE group_id = ? ";
        return _query;
      }
    };
    // The four disturb statements differ only in their WHERE keys; each binds the flag as its
    // first parameter.
    this.__preparedStmtOfUpdateDisturbInfoByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SESSION SET DISTURB = ? WHERE cid = ? and uid = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSecretDisturbInfoByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // session_type is the fourth parameter here, although the secret methods receive it as
        // their first argument.
        final String _query = "UPDATE SESSION SET DISTURB = ? WHERE cid = ? and uid = ? and session_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDisturbInfoByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SESSION SET DISTURB = ? WHERE group_id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDisturbInfoBySysGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Keyed on sys_group_id alone, so all rows with that value change together.
        final String _query = "UPDATE SESSION SET DISTURB = ? WHERE sys_group_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTopStatusByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // top is written as a plain integer; this statement does not limit it to any range.
        final String _query = "UPDATE SESSION SET TOP = ? WHERE cid = ? and uid = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSecretTopStatusByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Adds session_type as the fourth parameter, after the cid and uid keys.
        final String _query = "UPDATE SESSION SET TOP = ? WHERE cid = ? and uid = ? and session_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTopStatusByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SESSION SET TOP = ? WHERE group_id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTopStatusBySysGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SESSION SET TOP = ? WHERE sys_group_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUnreadCountByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Writing a new unread count also resets remind_type to 0 in the same statement.
        final String _query = "UPDATE SESSION SET UNREAD_COUNT = ?, REMIND_TYPE = 0 WHERE cid = ? and uid = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSecretUnreadCountByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SESSION SET UNREAD_COUNT = ?, REMIND_TYPE = 0 WHERE cid = ? and uid = ? and session_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUnreadCountByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SESSION SET UNREAD_COUNT = ?, REMIND_TYPE = 0 WHERE group_id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUnreadCountBySysGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the other three unread-count statements, this one leaves remind_type as it was.
        final String _query = "UPDATE SESSION SET UNREAD_COUNT = ? WHERE sys_group_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDraftByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter order is draft, draft_reply_target, update_time, draft_reply_type, then the
        // keys. The methods bind update_time third even though they receive it after
        // draftReplyType.
        final String _query = "UPDATE SESSION SET draft = ?, draft_reply_target = ?,  update_time = ?,  draft_reply_type = ? WHERE cid = ? and uid = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSecretDraftByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SESSION SET draft = ?, draft_reply_target = ?,  update_time = ?,  draft_reply_type = ? WHERE cid = ? and uid = ? and session_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDraftByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SESSION SET draft = ?, draft_reply_target = ?,  update_time = ?,  draft_reply_type = ? WHERE group_id = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDraftNoTimeByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Omits update_time, so the row keeps its previous update_time; the remaining parameters
        // shift up, putting draft_reply_type third.
        final String _query = "UPDATE SESSION SET draft = ?, draft_reply_target = ?,  draft_reply_type = ? WHERE cid = ? and uid = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSecretDraftNoTimeByCidUid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SESSION SET draft = ?, draft_reply_target = ?,  draft_reply_type = ? WHERE cid = ? and uid = ? and session_type = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDraftNoTimeByGroupId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SESSION SET draft = ?, draft_reply_target = ?,  draft_reply_type = ? WHERE group_id = ? ";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction: either every entity is written or, if any insert
  // throws, none are. An empty list opens and commits a transaction that writes nothing.
  @Override
  public void insertSessions(List<SessionEntity> sessions) {
    // Room check that throws before any work if this blocking call is made from a coroutine
    // context inherited from a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled INSERT for every element and rebinds it for each entity.
      __insertionAdapterOfSessionEntity.insert(sessions);
      // Marks the transaction for commit; if insert threw, this line is skipped and endTransaction
      // rolls the batch back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs whether or not an exception escaped, so the transaction never stays open on this
      // thread.
      __db.endTransaction();
    }
  }

  // Updates each entity's row by id in one transaction. An entity whose id matches no row is
  // skipped without error.
  @Override
  public void updateSession(List<SessionEntity> sessions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple returns the number of rows changed, but the count is discarded, so the
      // caller cannot tell how many entities matched.
      __updateAdapterOfSessionEntity.handleMultiple(sessions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose id equals the argument. A null id binds NULL, and since ID == NULL is
  // never true in SQL, no row is removed.
  @Override
  public void deleteSessionById(String id) {
    __db.assertNotSuspendingTransaction();
    // Takes the cached compiled DELETE, or a fresh one if another caller holds it. Arguments are
    // bound before the transaction opens.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSessionById.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is returned here but ignored, so callers cannot tell whether a
      // row existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Placed in finally so the cached statement is returned even when execution throws;
      // otherwise every later call would compile its own copy.
      __preparedStmtOfDeleteSessionById.release(_stmt);
    }
  }

  // Removes all sessions with this group id in a single statement; finding no matching row is not
  // an error.
  @Override
  public void deleteSessionByGroupId(long groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSessionByGroupId.acquire();
    int _argIndex = 1;
    // A long key needs no null branch, unlike the String keys bound elsewhere.
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSessionByGroupId.release(_stmt);
    }
  }

  // Sets disturb on rows matching both cid and uid. Example: (true, "a", "b") binds 1, "a", "b"
  // and turns disturb on for every row with cid "a" and uid "b". A null cid or uid matches
  // nothing.
  @Override
  public void updateDisturbInfoByCidUid(boolean disturb, String cid, String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDisturbInfoByCidUid.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = disturb ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // cid and uid are bound at indexes 2 and 3, following the order of the placeholders in the
    // SQL.
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 3;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDisturbInfoByCidUid.release(_stmt);
    }
  }

  // Works like updateDisturbInfoByCidUid but is limited to one session_type value.
  @Override
  public void updateSecretDisturbInfoByCidUid(int sessionType, boolean disturb, String cid,
      String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSecretDisturbInfoByCidUid.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = disturb ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 3;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    // sessionType comes first in the method signature but is bound last, at index 4, to match the
    // position of session_type in the SQL.
    _argIndex = 4;
    _stmt.bindLong(_argIndex, sessionType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSecretDisturbInfoByCidUid.release(_stmt);
    }
  }

  // Applies disturb to every row with the given group_id; groupId is a long and cannot be null
  // here.
  @Override
  public void updateDisturbInfoByGroupId(boolean disturb, long groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDisturbInfoByGroupId.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = disturb ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDisturbInfoByGroupId.release(_stmt);
    }
  }

  // Same as the group version, but keyed on sys_group_id.
  @Override
  public void updateDisturbInfoBySysGroupId(boolean disturb, long sysGroupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDisturbInfoBySysGroupId.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = disturb ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, sysGroupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDisturbInfoBySysGroupId.release(_stmt);
    }
  }

  // Writes the given top value to every row matching cid and uid; other sessions keep their value.
  @Override
  public void updateTopStatusByCidUid(int top, String cid, String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopStatusByCidUid.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, top);
    _argIndex = 2;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 3;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTopStatusByCidUid.release(_stmt);
    }
  }

  // Example: (3, 1, "a", "b") sets top to 1 on rows with cid "a", uid "b" and session_type 3,
  // binding 1, "a", "b", 3 in that order.
  @Override
  public void updateSecretTopStatusByCidUid(int sessionType, int top, String cid, String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSecretTopStatusByCidUid.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, top);
    _argIndex = 2;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 3;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, sessionType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSecretTopStatusByCidUid.release(_stmt);
    }
  }

  // Sets top on all rows that share a group_id.
  @Override
  public void updateTopStatusByGroupId(int top, long groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopStatusByGroupId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, top);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTopStatusByGroupId.release(_stmt);
    }
  }

  // Sets top on all rows that share a sys_group_id.
  @Override
  public void updateTopStatusBySysGroupId(int top, long sysGroupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTopStatusBySysGroupId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, top);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, sysGroupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTopStatusBySysGroupId.release(_stmt);
    }
  }

  // Stores unreadCount and zeroes remind_type for rows with this cid and uid. The count is written
  // as given, with no range check, so a negative value is stored as it is.
  @Override
  public void updateUnreadCountByCidUid(int unreadCount, String cid, String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnreadCountByCidUid.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, unreadCount);
    _argIndex = 2;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 3;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnreadCountByCidUid.release(_stmt);
    }
  }

  // Same as updateUnreadCountByCidUid, but it also requires session_type to equal sessionType,
  // which is bound fourth.
  @Override
  public void updateSecretUnreadCountByCidUid(int sessionType, int unreadCount, String cid,
      String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSecretUnreadCountByCidUid.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, unreadCount);
    _argIndex = 2;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 3;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, sessionType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSecretUnreadCountByCidUid.release(_stmt);
    }
  }

  // Sets unread_count and clears remind_type for all rows of the group.
  @Override
  public void updateUnreadCountByGroupId(int unreadCount, long groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnreadCountByGroupId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, unreadCount);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnreadCountByGroupId.release(_stmt);
    }
  }

  // Sets only unread_count for rows with this sys_group_id; remind_type is not reset, unlike in
  // the group_id and cid/uid variants.
  @Override
  public void updateUnreadCountBySysGroupId(int unreadCount, long sysGroupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUnreadCountBySysGroupId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, unreadCount);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, sysGroupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUnreadCountBySysGroupId.release(_stmt);
    }
  }

  // Saves a draft together with its reply target and reply type, and moves update_time to the
  // given value for rows matching cid and uid.
  @Override
  public void updateDraftByCidUid(String draft, String draftReplyTarget, int draftReplyType,
      long updateTime, String cid, String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDraftByCidUid.acquire();
    int _argIndex = 1;
    if (draft == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draft);
    }
    _argIndex = 2;
    if (draftReplyTarget == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draftReplyTarget);
    }
    // update_time goes to index 3 and draftReplyType to index 4, the reverse of their order in the
    // parameter list. Example: ("hi", null, 2, 1000L, "c", "u") binds "hi", NULL, 1000, 2, "c",
    // "u"; swapping the two indexes would store the timestamp in draft_reply_type.
    _argIndex = 3;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, draftReplyType);
    _argIndex = 5;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 6;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDraftByCidUid.release(_stmt);
    }
  }

  // Secret form of updateDraftByCidUid; of its seven placeholders, session_type is the last.
  @Override
  public void updateSecretDraftByCidUid(int sessionType, String draft, String draftReplyTarget,
      int draftReplyType, long updateTime, String cid, String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSecretDraftByCidUid.acquire();
    int _argIndex = 1;
    if (draft == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draft);
    }
    _argIndex = 2;
    if (draftReplyTarget == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draftReplyTarget);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, draftReplyType);
    _argIndex = 5;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 6;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    // sessionType takes the last slot, index 7, after the cid and uid keys.
    _argIndex = 7;
    _stmt.bindLong(_argIndex, sessionType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSecretDraftByCidUid.release(_stmt);
    }
  }

  // Group form of the draft update: the same four draft values, then groupId at index 5. Every row
  // with that group_id receives the draft.
  @Override
  public void updateDraftByGroupId(String draft, String draftReplyTarget, int draftReplyType,
      long updateTime, long groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDraftByGroupId.acquire();
    int _argIndex = 1;
    if (draft == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draft);
    }
    _argIndex = 2;
    if (draftReplyTarget == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draftReplyTarget);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, updateTime);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, draftReplyType);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDraftByGroupId.release(_stmt);
    }
  }

  // Replaces the draft fields for a cid and uid without touching update_time. A null draft binds
  // NULL into the draft column rather than leaving the old draft in place.
  @Override
  public void updateDraftNoTimeByCidUid(String draft, String draftReplyTarget, int draftReplyType,
      String cid, String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDraftNoTimeByCidUid.acquire();
    int _argIndex = 1;
    if (draft == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draft);
    }
    _argIndex = 2;
    if (draftReplyTarget == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draftReplyTarget);
    }
    // With update_time gone, draftReplyType moves up to index 3 and the keys start at 4.
    _argIndex = 3;
    _stmt.bindLong(_argIndex, draftReplyType);
    _argIndex = 4;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 5;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDraftNoTimeByCidUid.release(_stmt);
    }
  }

  // Secret NoTime form; the row's update_time is kept and session_type binds last, at index 6.
  @Override
  public void updateSecretDraftNoTimeByCidUid(int sessionType, String draft,
      String draftReplyTarget, int draftReplyType, String cid, String uid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSecretDraftNoTimeByCidUid.acquire();
    int _argIndex = 1;
    if (draft == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draft);
    }
    _argIndex = 2;
    if (draftReplyTarget == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draftReplyTarget);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, draftReplyType);
    _argIndex = 4;
    if (cid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cid);
    }
    _argIndex = 5;
    if (uid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uid);
    }
    // Index 6 is the final placeholder of this six-parameter statement.
    _argIndex = 6;
    _stmt.bindLong(_argIndex, sessionType);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSecretDraftNoTimeByCidUid.release(_stmt);
    }
  }

  // Group NoTime form: draft, reply target and reply type, then groupId at index 4, leaving
  // update_time as it was.
  @Override
  public void updateDraftNoTimeByGroupId(String draft, String draftReplyTarget, int draftReplyType,
      long groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDraftNoTimeByGroupId.acquire();
    int _argIndex = 1;
    if (draft == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draft);
    }
    _argIndex = 2;
    if (draftReplyTarget == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, draftReplyTarget);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, draftReplyType);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, groupId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDraftNoTimeByGroupId.release(_stmt);
    }
  }

  // Returns every session whose session_type is not 7. The query has no ORDER BY, so rows come in
  // whatever order SQLite yields them. An empty table gives an empty list, never null.
  @Override
  public List<SessionEntity> loadTopSessions() {
    // A row whose session_type is NULL satisfies neither <> 7 here nor == 7 in loadSubSessions, so
    // neither method returns it.
    final String _sql = "select * from session where session_type <> 7";
    // Zero bind arguments; the pooled query object is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query synchronously on the calling thread, with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once before the loop. A missing column throws
      // IllegalArgumentException instead of letting a field be read from the wrong column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupMask = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mask");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
      final int _cursorIndexOfSysGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "disturb");
      final int _cursorIndexOfRemindMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_msg_id");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfDraftReplyTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_target");
      final int _cursorIndexOfDraftReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_type");
      final int _cursorIndexOfLastMsgReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_msg_read_status");
      // Sized to the cursor's row count so the list does not grow while it fills.
      final List<SessionEntity> _result = new ArrayList<SessionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SessionEntity _item;
        _item = new SessionEntity();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.sessionType = _cursor.getInt(_cursorIndexOfSessionType);
        _item.cid = _cursor.getString(_cursorIndexOfCid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.groupMask = _cursor.getInt(_cursorIndexOfGroupMask);
        _item.entityId = _cursor.getString(_cursorIndexOfEntityId);
        _item.sysGroupId = _cursor.getLong(_cursorIndexOfSysGroupId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.imagePath = _cursor.getString(_cursorIndexOfImagePath);
        _item.top = _cursor.getInt(_cursorIndexOfTop);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        // disturb is read back as an int: 0 gives false, and any other value, such as 1 or 2,
        // gives true.
        final boolean _tmpDisturb;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisturb);
        _tmpDisturb = _tmp != 0;
        _item.disturb = _tmpDisturb;
        _item.remindMsgId = _cursor.getString(_cursorIndexOfRemindMsgId);
        _item.remindType = _cursor.getInt(_cursorIndexOfRemindType);
        _item.draft = _cursor.getString(_cursorIndexOfDraft);
        _item.draftReplyTarget = _cursor.getString(_cursorIndexOfDraftReplyTarget);
        _item.draftReplyType = _cursor.getInt(_cursorIndexOfDraftReplyType);
        _item.lastMsgReadStatus = _cursor.getInt(_cursorIndexOfLastMsgReadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and returns the query to Room's pool even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Complement of loadTopSessions: returns only rows whose session_type equals 7, mapped column by
  // column in the same way, or an empty list when there are none.
  @Override
  public List<SessionEntity> loadSubSessions() {
    final String _sql = "select * from session where session_type == 7";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupMask = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mask");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
      final int _cursorIndexOfSysGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "disturb");
      final int _cursorIndexOfRemindMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_msg_id");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfDraftReplyTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_target");
      final int _cursorIndexOfDraftReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_type");
      final int _cursorIndexOfLastMsgReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_msg_read_status");
      final List<SessionEntity> _result = new ArrayList<SessionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SessionEntity _item;
        _item = new SessionEntity();
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.sessionType = _cursor.getInt(_cursorIndexOfSessionType);
        _item.cid = _cursor.getString(_cursorIndexOfCid);
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _item.groupMask = _cursor.getInt(_cursorIndexOfGroupMask);
        _item.entityId = _cursor.getString(_cursorIndexOfEntityId);
        _item.sysGroupId = _cursor.getLong(_cursorIndexOfSysGroupId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.imagePath = _cursor.getString(_cursorIndexOfImagePath);
        _item.top = _cursor.getInt(_cursorIndexOfTop);
        _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _item.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final boolean _tmpDisturb;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisturb);
        _tmpDisturb = _tmp != 0;
        _item.disturb = _tmpDisturb;
        _item.remindMsgId = _cursor.getString(_cursorIndexOfRemindMsgId);
        _item.remindType = _cursor.getInt(_cursorIndexOfRemindType);
        _item.draft = _cursor.getString(_cursorIndexOfDraft);
        _item.draftReplyTarget = _cursor.getString(_cursorIndexOfDraftReplyTarget);
        _item.draftReplyType = _cursor.getInt(_cursorIndexOfDraftReplyType);
        _item.lastMsgReadStatus = _cursor.getInt(_cursorIndexOfLastMsgReadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row matching cid, uid and session_type, or null if none matches. When
  // several rows match, the rest are ignored, and the SQL does not fix which one comes first.
  @Override
  public SessionEntity loadSecretSessionByCidUid(int sessionType, String cid, String uid) {
    final String _sql = "SELECT * FROM SESSION WHERE cid = ? and uid = ? and session_type = ?";
    // Declares three arguments; they are filled in below with sessionType last, to match the
    // query.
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
    // The int sessionType widens to long for binding, so a stored session_type is compared
    // numerically.
    _statement.bindLong(_argIndex, sessionType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupMask = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mask");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
      final int _cursorIndexOfSysGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "disturb");
      final int _cursorIndexOfRemindMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_msg_id");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfDraftReplyTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_target");
      final int _cursorIndexOfDraftReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_type");
      final int _cursorIndexOfLastMsgReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_msg_read_status");
      final SessionEntity _result;
      // moveToFirst returns false on an empty result, which leads to the null return below; only
      // the first row is ever read.
      if(_cursor.moveToFirst()) {
        _result = new SessionEntity();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.sessionType = _cursor.getInt(_cursorIndexOfSessionType);
        _result.cid = _cursor.getString(_cursorIndexOfCid);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _result.groupMask = _cursor.getInt(_cursorIndexOfGroupMask);
        _result.entityId = _cursor.getString(_cursorIndexOfEntityId);
        _result.sysGroupId = _cursor.getLong(_cursorIndexOfSysGroupId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _result.imagePath = _cursor.getString(_cursorIndexOfImagePath);
        _result.top = _cursor.getInt(_cursorIndexOfTop);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final boolean _tmpDisturb;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisturb);
        _tmpDisturb = _tmp != 0;
        _result.disturb = _tmpDisturb;
        _result.remindMsgId = _cursor.getString(_cursorIndexOfRemindMsgId);
        _result.remindType = _cursor.getInt(_cursorIndexOfRemindType);
        _result.draft = _cursor.getString(_cursorIndexOfDraft);
        _result.draftReplyTarget = _cursor.getString(_cursorIndexOfDraftReplyTarget);
        _result.draftReplyType = _cursor.getInt(_cursorIndexOfDraftReplyType);
        _result.lastMsgReadStatus = _cursor.getInt(_cursorIndexOfLastMsgReadStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a session by cid and uid with no session_type filter, so it can return a row of any
  // type, including 7. A null cid or uid yields null, because = NULL never matches.
  @Override
  public SessionEntity loadSessionByCidUid(String cid, String uid) {
    final String _sql = "SELECT * FROM SESSION WHERE cid = ? and uid = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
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
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupMask = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mask");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
      final int _cursorIndexOfSysGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "disturb");
      final int _cursorIndexOfRemindMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_msg_id");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfDraftReplyTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_target");
      final int _cursorIndexOfDraftReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_type");
      final int _cursorIndexOfLastMsgReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_msg_read_status");
      final SessionEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new SessionEntity();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.sessionType = _cursor.getInt(_cursorIndexOfSessionType);
        _result.cid = _cursor.getString(_cursorIndexOfCid);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _result.groupMask = _cursor.getInt(_cursorIndexOfGroupMask);
        _result.entityId = _cursor.getString(_cursorIndexOfEntityId);
        _result.sysGroupId = _cursor.getLong(_cursorIndexOfSysGroupId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _result.imagePath = _cursor.getString(_cursorIndexOfImagePath);
        _result.top = _cursor.getInt(_cursorIndexOfTop);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final boolean _tmpDisturb;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisturb);
        _tmpDisturb = _tmp != 0;
        _result.disturb = _tmpDisturb;
        _result.remindMsgId = _cursor.getString(_cursorIndexOfRemindMsgId);
        _result.remindType = _cursor.getInt(_cursorIndexOfRemindType);
        _result.draft = _cursor.getString(_cursorIndexOfDraft);
        _result.draftReplyTarget = _cursor.getString(_cursorIndexOfDraftReplyTarget);
        _result.draftReplyType = _cursor.getInt(_cursorIndexOfDraftReplyType);
        _result.lastMsgReadStatus = _cursor.getInt(_cursorIndexOfLastMsgReadStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first row with this group_id, or null; other rows with the same group_id are not
  // returned.
  @Override
  public SessionEntity loadSessionByGroupId(long groupId) {
    final String _sql = "SELECT * FROM SESSION WHERE group_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupMask = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mask");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
      final int _cursorIndexOfSysGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "disturb");
      final int _cursorIndexOfRemindMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_msg_id");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfDraftReplyTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_target");
      final int _cursorIndexOfDraftReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_type");
      final int _cursorIndexOfLastMsgReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_msg_read_status");
      final SessionEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new SessionEntity();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.sessionType = _cursor.getInt(_cursorIndexOfSessionType);
        _result.cid = _cursor.getString(_cursorIndexOfCid);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _result.groupMask = _cursor.getInt(_cursorIndexOfGroupMask);
        _result.entityId = _cursor.getString(_cursorIndexOfEntityId);
        _result.sysGroupId = _cursor.getLong(_cursorIndexOfSysGroupId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _result.imagePath = _cursor.getString(_cursorIndexOfImagePath);
        _result.top = _cursor.getInt(_cursorIndexOfTop);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final boolean _tmpDisturb;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisturb);
        _tmpDisturb = _tmp != 0;
        _result.disturb = _tmpDisturb;
        _result.remindMsgId = _cursor.getString(_cursorIndexOfRemindMsgId);
        _result.remindType = _cursor.getInt(_cursorIndexOfRemindType);
        _result.draft = _cursor.getString(_cursorIndexOfDraft);
        _result.draftReplyTarget = _cursor.getString(_cursorIndexOfDraftReplyTarget);
        _result.draftReplyType = _cursor.getInt(_cursorIndexOfDraftReplyType);
        _result.lastMsgReadStatus = _cursor.getInt(_cursorIndexOfLastMsgReadStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same single-row lookup, keyed on sys_group_id; returns null when no row has that value.
  @Override
  public SessionEntity loadSessionBySysGroupId(long sysGroupId) {
    final String _sql = "SELECT * FROM SESSION WHERE sys_group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sysGroupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "session_type");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfGroupMask = CursorUtil.getColumnIndexOrThrow(_cursor, "group_mask");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entity_id");
      final int _cursorIndexOfSysGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "sys_group_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
      final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
      final int _cursorIndexOfTop = CursorUtil.getColumnIndexOrThrow(_cursor, "top");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfUnreadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_count");
      final int _cursorIndexOfDisturb = CursorUtil.getColumnIndexOrThrow(_cursor, "disturb");
      final int _cursorIndexOfRemindMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_msg_id");
      final int _cursorIndexOfRemindType = CursorUtil.getColumnIndexOrThrow(_cursor, "remind_type");
      final int _cursorIndexOfDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "draft");
      final int _cursorIndexOfDraftReplyTarget = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_target");
      final int _cursorIndexOfDraftReplyType = CursorUtil.getColumnIndexOrThrow(_cursor, "draft_reply_type");
      final int _cursorIndexOfLastMsgReadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "last_msg_read_status");
      final SessionEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new SessionEntity();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.sessionType = _cursor.getInt(_cursorIndexOfSessionType);
        _result.cid = _cursor.getString(_cursorIndexOfCid);
        _result.uid = _cursor.getString(_cursorIndexOfUid);
        _result.groupId = _cursor.getLong(_cursorIndexOfGroupId);
        _result.groupMask = _cursor.getInt(_cursorIndexOfGroupMask);
        _result.entityId = _cursor.getString(_cursorIndexOfEntityId);
        _result.sysGroupId = _cursor.getLong(_cursorIndexOfSysGroupId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _result.imagePath = _cursor.getString(_cursorIndexOfImagePath);
        _result.top = _cursor.getInt(_cursorIndexOfTop);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.unreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final boolean _tmpDisturb;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisturb);
        _tmpDisturb = _tmp != 0;
        _result.disturb = _tmpDisturb;
        _result.remindMsgId = _cursor.getString(_cursorIndexOfRemindMsgId);
        _result.remindType = _cursor.getInt(_cursorIndexOfRemindType);
        _result.draft = _cursor.getString(_cursorIndexOfDraft);
        _result.draftReplyTarget = _cursor.getString(_cursorIndexOfDraftReplyTarget);
        _result.draftReplyType = _cursor.getInt(_cursorIndexOfDraftReplyType);
        _result.lastMsgReadStatus = _cursor.getInt(_cursorIndexOfLastMsgReadStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes every row whose id appears in the list, using one placeholder per element, in a single
  // statement.
  @Override
  public void deleteSessionByIds(List<String> ids) {
    __db.assertNotSuspendingTransaction();
    // Example: three ids build "DELETE FROM SESSION WHERE ID IN (?,?,?)". An empty list builds IN
    // (), which SQLite accepts and which matches no row.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM SESSION WHERE ID IN (");
    // The list is dereferenced here, so a null list throws NullPointerException before any SQL
    // runs.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The SQL text depends on the list length, so the statement is compiled on each call instead
    // of coming from a cached SharedSQLiteStatement.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Binds the ids in list order starting at index 1. A null element binds NULL and so matches no
    // row, while a duplicate id just repeats in the IN list and deletes the same row once.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The delete runs in its own transaction, which commits only if executeUpdateDelete returns
    // normally.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sets unread_count to 0 for every listed id, building its IN clause the same way as
  // deleteSessionByIds. Unlike most of the unread-count statements, it leaves remind_type
  // unchanged.
  @Override
  public void markSessionsRead(List<String> ids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE SESSION SET UNREAD_COUNT = 0 WHERE ID IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call for the same reason as in deleteSessionByIds: the placeholder count
    // varies with the list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Ids with no matching row are ignored; the count of changed rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
