/*
 * Opens the SQLCipher-encrypted database of the logged-in user, with one file per login uid,
 * through a process-wide helper that is rebuilt when the login user changes. getInstance returns
 * that helper. Its getWritableDatabase and getReadableDatabase open the file with a fixed key; if
 * that fails, they pass the file to DbHelpEncrypt.encrypt and retry once. onCreate and onUpgrade
 * create the usage log, message translation and sensitive word tables.
 */
package com.zalmevel.app.businesskit.module.me.db;

import android.content.Context;

import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.utils.DbHelpEncrypt;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBOpenHelper";

    private String DB_NAME;

    private Context mContext;

    private static DBOpenHelper dbHelper;

    /**
     * Login uid captured at construction; isNeedReSetup compares it with the current uid to detect
     * a user switch.
     */
    protected String lastLoginUserId;

    private DBOpenHelper(Context context) {
        // The file name is DB_NAME_FORMATTER filled with the current login uid, so each user gets
        // a separate file.
        super(context, String.format(DBTableConstants.DB_NAME_FORMATTER, LoginClient.getLoginUid()), null, DBTableConstants.VERSION);
        // SQLCipher's native libraries have to be loaded before any database on this helper is
        // opened.
        SQLiteDatabase.loadLibs(context);
        DB_NAME = String.format(DBTableConstants.DB_NAME_FORMATTER, LoginClient.getLoginUid());
        mContext = context;
        lastLoginUserId = LoginClient.getLoginUid();
    }

    public static DBOpenHelper getInstance(Context context) {
        // A user switch yields a new helper bound to the new user's file; the old instance is
        // closed before it is replaced.
        if (dbHelper == null || dbHelper.isNeedReSetup()) {
            synchronized (DBOpenHelper.class) {
                if (dbHelper == null || dbHelper.isNeedReSetup()) {
                    if (dbHelper != null) {
                        dbHelper.close();
                    }
                    dbHelper = new DBOpenHelper(context);
                }
            }
        }
        return dbHelper;
    }

    /**
     * Discards the held helper reference and builds a new helper for the current login uid, which
     * is returned.
     */
    public static DBOpenHelper close(Context context) {
        dbHelper = null;
        if (dbHelper == null) {
            synchronized (DBOpenHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DBOpenHelper(context);
                }
            }
        }
        return dbHelper;
    }

    protected boolean isNeedReSetup() {
        return !lastLoginUserId.equals(LoginClient.getLoginUid());
    }

    /**
     * Runs only for a new file. If a statement throws, the exception is printed and not rethrown,
     * and any tables after it are not created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(DBTableConstants.SCHEMA_TABLE_USAGE_LOG);
            db.execSQL(DBTableConstants.SCHEMA_TABLE_USAGE_MSG);
            db.execSQL(DBTableConstants.SCHEMA_TABLE_SENSITIVE_WORD);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any exception from the base downgrade handling is swallowed, so it does not reach the caller
     * opening the database.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            super.onDowngrade(db, oldVersion, newVersion);
        } catch (Exception ignore) {
        }
    }

    /**
     * Steps accumulate by old version: from 11 both tables are created, from 12 only the sensitive
     * word table. The usage log table is not touched. Because every schema uses IF NOT EXISTS, a
     * step that finds its table already there does nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        try {
            if (oldVersion < 12) {
                db.execSQL(DBTableConstants.SCHEMA_TABLE_USAGE_MSG);
            }
            if (oldVersion < 13) {
                db.execSQL(DBTableConstants.SCHEMA_TABLE_SENSITIVE_WORD);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Synchronized so that two threads using this helper do not open or encrypt the file at the
     * same time. If the open fails again after encrypting, that exception propagates to the
     * caller.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {

        try {
            return getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            // Database may still be unencrypted: encrypt it, then open again
            DbHelpEncrypt.encrypt(mContext, String.format(DBTableConstants.DB_NAME_FORMATTER, LoginClient.getLoginUid()), "DB_PASSWORD_PLACEHOLDER");
            return getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
        }
    }

    /**
     * Uses the same fallback as getWritableDatabase: encrypt the current user's file with the same
     * key, then open it again once.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        try {
            return getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
        } catch (Exception e) {
            DbHelpEncrypt.encrypt(mContext, String.format(DBTableConstants.DB_NAME_FORMATTER, LoginClient.getLoginUid()), "DB_PASSWORD_PLACEHOLDER");
            return getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
        }
    }

    protected boolean isNeedResetDB() {
        return true;
    }
}
