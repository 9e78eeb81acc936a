/*
 * Builds the Room database behind IMDatabase: its open helper creates six tables at schema version
 * 1, and its DAO getters each build one DAO lazily and then keep returning it. TABLES is the
 * single list of table names that dropping, clearing and change tracking all walk, so it has to
 * match the CREATE statements. When the database opens, the delegate stores the handle and starts
 * the invalidation tracker, which createInvalidationTracker builds over those same names.
 * clearAllTables empties every listed table in one transaction, off the main thread.
 */
package com.zalmevel.app.imlib.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/** Room implementation of IMDatabase (what Room's processor would generate): tables and DAOs. */
@SuppressWarnings({"unchecked", "deprecation"})
public final class IMDatabase_Impl extends IMDatabase {
    // The order of names does not matter here. A table added to createAllTables but not to this
    // list is never dropped by dropAllTables, never emptied by clearAllTables and never watched by
    // the tracker.
    private static final String[] TABLES = {"session", "sys_group", "i18n_template", "revoke_message",
            "translation", "xiaoe_answer"};
    // Schema identity hash. createAllTables writes it into room_master_table, and RoomOpenHelper
    // receives it as both of its expected hashes, which it checks against the stored value on
    // later opens.
    private static final String IDENTITY = "7b1c9e2f5a0d4c3e8f6a1b2c3d4e5f60";

    // Each DAO field is volatile so that the double-checked getters below hand a fully built DAO
    // to other threads.
    private volatile SessionDao _sessionDao;
    private volatile SysGroupDao _sysGroupDao;
    private volatile MsgTemplateDao _msgTemplateDao;
    private volatile RevokedMsgDao _revokedMsgDao;
    private volatile TranslationDao _translationDao;
    private volatile XiaoeAnswerDao _xiaoeAnswerDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) sets the schema version to 1. RoomOpenHelper calls createAllTables for a new
        // file and uses the drop or migrate hooks when the stored version differs.
        final SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS makes each CREATE here harmless to run again on a file that
                // already has the table. Session rows are keyed by their text id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `session` (`id` TEXT NOT NULL, `session_type` INTEGER NOT NULL, "
                        + "`cid` TEXT, `uid` TEXT, `group_id` INTEGER NOT NULL, `group_mask` INTEGER NOT NULL, "
                        + "`entity_id` TEXT, `sys_group_id` INTEGER NOT NULL, `title` TEXT, `sub_title` TEXT, "
                        + "`image_path` TEXT, `top` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, "
                        + "`unread_count` INTEGER NOT NULL, `disturb` INTEGER NOT NULL, `remind_msg_id` TEXT, "
                        + "`remind_type` INTEGER NOT NULL, `draft` TEXT, `draft_reply_target` TEXT, "
                        + "`draft_reply_type` INTEGER NOT NULL, `last_msg_read_status` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `sys_group` (`id` INTEGER NOT NULL, `avatar` TEXT, `i18nName` TEXT, "
                        + "`groupName` TEXT, `type` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `i18n_template` (`key` TEXT NOT NULL, `ZH_CN` TEXT, `ZH_TW` TEXT, "
                        + "`EN_US` TEXT, `RU_RU` TEXT, `KO_KR` TEXT, `ES_ES` TEXT, `TH_TH` TEXT, `FR_FR` TEXT, "
                        + "`JA_JP` TEXT, `AR_AE` TEXT, `DE_DE` TEXT, `PT_PT` TEXT, PRIMARY KEY(`key`))");
                // revoke_message and translation use AUTOINCREMENT ids, so SQLite never reuses an
                // id after its row is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `revoke_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`message_id` TEXT, `content` TEXT, `at_link_array_json` TEXT, `time` INTEGER NOT NULL, "
                        + "`group_id` INTEGER NOT NULL, `cid` TEXT, `uid` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `translation` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`cid` TEXT, `uid` TEXT, `group_id` INTEGER NOT NULL, `message_id` TEXT, `content` TEXT, "
                        + "`src_lang` TEXT, `target_lang` TEXT, `result` TEXT)");
                // xiaoe_answer is keyed by the text column searchKey, so a second row with the
                // same searchKey conflicts with the first. Every other column, the integers
                // included, may hold null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `xiaoe_answer` (`id` INTEGER, `view` TEXT, "
                        + "`personalFaqAutomaticStatus` INTEGER, `total` INTEGER, `icon_url` TEXT, `icon_title` TEXT, "
                        + "`icon_color` TEXT, `alert_title` TEXT, `reqType` TEXT, `automaticImage` TEXT, "
                        + "`automaticTitle` TEXT, `automaticContentColor` TEXT, `automaticSwitch` INTEGER, "
                        + "`question` TEXT, `searchKey` TEXT NOT NULL, PRIMARY KEY(`searchKey`))");
                // room_master_table holds one row carrying this schema's identity hash. INSERT OR
                // REPLACE keeps it to that one row when the statement runs again.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only the tables named in TABLES; room_master_table is left in place.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            // Nothing extra happens after creation, because createAllTables has already built
            // every table.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the open handle in RoomDatabase's field, then lets the invalidation
                // tracker set up its change tracking on this same connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reports the opened schema as valid without inspecting any of its tables.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY, IDENTITY);
        // The platform helper receives the app context, the configured file name and the
        // RoomOpenHelper callback, and the configured factory then builds it.
        final SupportSQLiteOpenHelper.Configuration config = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context)
                .name(configuration.name)
                .callback(callback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(config);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, meaning there are no shadow tables and no views, so each name in
        // TABLES is tracked under its own name.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes below run synchronously.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All the deletes share one transaction. If any DELETE throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every table.
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally so the transaction is always closed, whether it commits or rolls
            // back.
            super.endTransaction();
        }
    }

    @Override
    public SessionDao sessionDao() {
        // Double-checked locking: the unlocked read serves the usual case, and the second check
        // under the lock stops two threads from each building a DAO. The five getters below follow
        // the same pattern.
        if (_sessionDao == null) {
            synchronized (this) {
                if (_sessionDao == null) {
                    _sessionDao = new SessionDao_Impl(this);
                }
            }
        }
        return _sessionDao;
    }

    @Override
    public SysGroupDao sysGroupDao() {
        if (_sysGroupDao == null) {
            synchronized (this) {
                if (_sysGroupDao == null) {
                    _sysGroupDao = new SysGroupDao_Impl(this);
                }
            }
        }
        return _sysGroupDao;
    }

    @Override
    public MsgTemplateDao msgTemplateDao() {
        if (_msgTemplateDao == null) {
            synchronized (this) {
                if (_msgTemplateDao == null) {
                    _msgTemplateDao = new MsgTemplateDao_Impl(this);
                }
            }
        }
        return _msgTemplateDao;
    }

    @Override
    public RevokedMsgDao revokedMsgDao() {
        if (_revokedMsgDao == null) {
            synchronized (this) {
                if (_revokedMsgDao == null) {
                    _revokedMsgDao = new RevokedMsgDao_Impl(this);
                }
            }
        }
        return _revokedMsgDao;
    }

    @Override
    public TranslationDao translationDao() {
        if (_translationDao == null) {
            synchronized (this) {
                if (_translationDao == null) {
                    _translationDao = new TranslationDao_Impl(this);
                }
            }
        }
        return _translationDao;
    }

    @Override
    public XiaoeAnswerDao xiaoeAnswerDao() {
        if (_xiaoeAnswerDao == null) {
            synchronized (this) {
                if (_xiaoeAnswerDao == null) {
                    _xiaoeAnswerDao = new XiaoeAnswerDao_Impl(this);
                }
            }
        }
        return _xiaoeAnswerDao;
    }
}
