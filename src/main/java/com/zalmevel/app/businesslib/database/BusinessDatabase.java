/*
 * Opens one encrypted Room database per logged-in account, named from the login cid and uid, and
 * keeps it as a shared instance that is rebuilt whenever it is missing or closed. getInstance and
 * invalidate lock on the same object, so closing and reopening never interleave. Creation reads
 * BusinessContext.sContext, so BusinessContext.setup must run first. Before each build,
 * deleteOldDb removes a leftover file for that name once, tracked by a cache flag, and migrations
 * carry older files up to version 7 one step at a time.
 */
package com.zalmevel.app.businesslib.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;
import com.zalmevel.app.businesslib.BusinessContext;
import com.zalmevel.app.businesslib.module.employee.database.EmployeeDao;
import com.zalmevel.app.businesslib.module.employee.database.EmployeeEntity;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;

import java.io.File;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SupportFactory;

/**
 * Version 7 is the end of the migration chain below and the version the open helper delegate
 * checks.
 */
@Database(version = 7, entities = {EmployeeEntity.class}, exportSchema = true)
public abstract class BusinessDatabase extends RoomDatabase {

    public static final String TAG = "BusinessDatabase";

    // Current database; null until the first getInstance and again after invalidate.
    private static BusinessDatabase INSTANCE;
    // Guards INSTANCE for both getInstance and invalidate.
    private static final Object lock = new Object();


    // Returns the shared database, creating it on first use or after it was closed; the returned
    // object stays usable only until invalidate closes it.
    public static BusinessDatabase getInstance() {
        synchronized (lock) {
            if (null == INSTANCE || !INSTANCE.isOpen()) {
                synchronized (BusinessDatabase.class) {
                    if (null == INSTANCE || !INSTANCE.isOpen()) {
                        createInstance();
                    }
                }
            }
            return INSTANCE;
        }
    }

    public abstract EmployeeDao employeeDao();

    // Closes the open database and clears INSTANCE under the same lock as getInstance, so the next
    // getInstance builds a new one, named from whatever cid and uid LoginClient reports then.
    public static void invalidate() {
        LogUtils.d(TAG, "BusinessDatabase invalidate require lock.");
        synchronized (lock) {
            LogUtils.d(TAG, "BusinessDatabase invalidate gotten lock.");
            if (null != INSTANCE) {
                try {
                    if (INSTANCE.isOpen()) {
                        INSTANCE.close();
                    }
                    // If close throws, this assignment is skipped and INSTANCE keeps the old
                    // object.
                    INSTANCE = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }



    // Builds the database for the current account; the file name is cid + "_" + uid, so cid "c1"
    // and uid "u9" give "c1_u9".
    private static void createInstance() {
        byte[] passphrase = SQLiteDatabase.getBytes("YOUR_DB_PASSPHRASE".toCharArray());
        // SQLCipher's SupportFactory with this passphrase becomes the open helper factory below,
        // so Room reads and writes the file encrypted.
        SupportFactory factory = new SupportFactory(passphrase);

        // Runs before the build so a file removed here is created fresh at version 7 instead of
        // being opened and migrated.
        deleteOldDb(BusinessContext.sContext);
        // Room chains the listed steps, so a version 3 file runs 3_4, 4_5, 5_6 and 6_7 in order;
        // allowMainThreadQueries lets callers query on the UI thread.
        INSTANCE = Room.databaseBuilder(BusinessContext.sContext, BusinessDatabase.class, LoginClient.getLoginCid() + "_"+ LoginClient.getLoginUid())
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7)
                .allowMainThreadQueries()
                .openHelperFactory(factory)
                .build();
    }

    // Deletes an existing file with this account's name at most once, using a cache flag keyed by
    // the same name: 0 means not yet checked, 1 means a file was found and deleted, 2 means none
    // was found. Any stored value other than 0 skips the check, so later opens keep the file Room
    // created.
    private static void deleteOldDb(Context context) {
        final String dbName = LoginClient.getLoginCid() + "_" + LoginClient.getLoginUid();
        int hasDel = AppCacheUtils.get(CacheType.DEFAULT, dbName, 0);
        if (hasDel == 0) {
            final File dbFile = context.getDatabasePath(dbName);
            if (dbFile.exists()) {
                dbFile.delete();
                AppCacheUtils.putInt(CacheType.DEFAULT, dbName, 1);
            } else {
                AppCacheUtils.putInt(CacheType.DEFAULT, dbName, 2);
            }
        }
    }


    //数据库升级
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // New nullable column; existing rows get NULL.
            database.execSQL("ALTER TABLE employee ADD COLUMN team TEXT");
        }
    };

    // Drops attend_track without IF EXISTS, so every version 2 file is expected to contain that
    // table; the version 7 schema has no such table.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            //删除考勤轨迹表数据
            database.execSQL("DROP TABLE attend_track");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // A NOT NULL column added to a table with rows needs a DEFAULT, here 1, so old rows
            // satisfy the constraint.
            database.execSQL("ALTER TABLE employee ADD COLUMN send INTEGER NOT NULL DEFAULT 1");
        }
    };

    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // update_tag starts at 0 for old rows; the three TEXT columns that follow stay NULL.
            database.execSQL("ALTER TABLE employee ADD COLUMN update_tag INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE employee ADD COLUMN system_options TEXT");
            database.execSQL("ALTER TABLE employee ADD COLUMN extra_1 TEXT");
            database.execSQL("ALTER TABLE employee ADD COLUMN extra_2 TEXT");
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE employee ADD COLUMN position TEXT");
            database.execSQL("ALTER TABLE employee ADD COLUMN department TEXT");
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Existing rows get -1 as defmark.
            database.execSQL("ALTER TABLE employee ADD COLUMN defmark INTEGER NOT NULL DEFAULT -1");
        }
    };

}
