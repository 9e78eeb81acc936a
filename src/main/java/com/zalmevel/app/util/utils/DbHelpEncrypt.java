package com.zalmevel.app.util.utils;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;

import java.io.File;

/**
 * Encrypts a plain SQLite database in place with SQLCipher: the plain file is exported into an
 * encrypted copy with the given password, which then replaces it.
 */
public class DbHelpEncrypt {

    public static void encrypt(Context context, String dbName, String password) {
        File plain = context.getDatabasePath(dbName);
        if (!plain.exists()) return;
        SQLiteDatabase.loadLibs(context);
        File encrypted = new File(plain.getParent(), dbName + ".encrypting");
        if (encrypted.exists()) encrypted.delete();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(plain.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
        try {
            db.execSQL("ATTACH DATABASE ? AS encrypted KEY ?", new Object[]{encrypted.getAbsolutePath(), password});
            db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            db.rawExecSQL("DETACH DATABASE encrypted");
        } finally {
            db.close();
        }
        if (plain.delete()) encrypted.renameTo(plain);
    }
}
