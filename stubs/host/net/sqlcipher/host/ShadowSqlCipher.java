// Stand-in for SQLCipher's native library (libsqlcipher.so of net.zetetic:android-database-sqlcipher
// 4.5.4), which can't load on the JVM: Robolectric shadows of the library's native methods that hand
// each call on to the Android SQLite Robolectric provides. The library's own Java code (open helper,
// transactions, cursors) runs as it is. The password is accepted but NOT used: the database file is
// plain SQLite, not encrypted; PRAGMA key / rekey / sqlcipher_export do nothing or fail here.
// Only the native members the app's stores reach are written (open, key, exec, statements, queries,
// the cursor window).
package net.sqlcipher.host;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ShadowSqlCipher {
    private ShadowSqlCipher() {
    }

    /** What the native side keeps behind a handle: open databases and compiled statements. */
    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private static final class Db {
        final SQLiteDatabase sqlite;
        int changes;
        long lastRowId;

        Db(SQLiteDatabase sqlite) {
            this.sqlite = sqlite;
        }
    }

    private static final class Stmt {
        final Db db;
        final String sql;
        final Map<Integer, Object> binds = new TreeMap<>();

        Stmt(Db db, String sql) {
            this.db = db;
            this.sql = sql;
        }
    }

    private static long put(Object o) {
        long handle = NEXT.getAndIncrement();
        HANDLES.put(handle, o);
        return handle;
    }

    private static Db db(Object real, String field) {
        Object db = HANDLES.get((Long) ReflectionHelpers.getField(real, field));
        if (!(db instanceof Db)) throw new IllegalStateException("database not open");
        return (Db) db;
    }

    private static Stmt stmt(Object program) {
        Object s = HANDLES.get((Long) ReflectionHelpers.getField(program, "nStatement"));
        if (!(s instanceof Stmt)) throw new IllegalStateException("statement not compiled");
        return (Stmt) s;
    }

    private static void bind(SQLiteProgram program, Map<Integer, Object> binds) {
        for (Map.Entry<Integer, Object> e : binds.entrySet()) {
            Object v = e.getValue();
            if (v == null) program.bindNull(e.getKey());
            else if (v instanceof Long) program.bindLong(e.getKey(), (Long) v);
            else if (v instanceof Double) program.bindDouble(e.getKey(), (Double) v);
            else if (v instanceof byte[]) program.bindBlob(e.getKey(), (byte[]) v);
            else program.bindString(e.getKey(), (String) v);
        }
    }

    private static Cursor query(Stmt s) {
        return s.db.sqlite.rawQueryWithFactory((db, driver, table, query) -> {
            bind(query, s.binds);
            return new SQLiteCursor(driver, table, query);
        }, s.sql, null, null);
    }

    private static SQLiteStatement statement(Stmt s) {
        SQLiteStatement st = s.db.sqlite.compileStatement(s.sql);
        bind(st, s.binds);
        return st;
    }

    /** net.sqlcipher.database.SQLiteDatabase: open, key, exec, changes. */
    @Implements(className = "net.sqlcipher.database.SQLiteDatabase", isInAndroidSdk = false)
    public static class Database {
        @RealObject
        Object real;

        /** No native library to load: these shadows are the engine. */
        @Implementation
        protected static void loadLibs(android.content.Context context, java.io.File workingDir,
                                       net.sqlcipher.database.SQLiteDatabase.LibraryLoader loader) {
        }

        @Implementation
        protected void dbopen(String path, int flags) {
            // Opens the file as plain Android SQLite, so pages are never encrypted or decrypted.
            // SQLCipher opens the same file encrypted under the key.
            SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(path, null, flags | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            ReflectionHelpers.setField(real, "mNativeHandle", put(new Db(sqlite)));
        }

        @Implementation
        protected void dbclose() {
            Object db = HANDLES.remove((Long) ReflectionHelpers.getField(real, "mNativeHandle"));
            if (db instanceof Db) ((Db) db).sqlite.close();
            ReflectionHelpers.setField(real, "mNativeHandle", 0L);
        }

        /** The password is taken and not used: the file stays plain SQLite. */
        @Implementation
        protected void key(byte[] password) {
        }

        @Implementation
        protected void key_mutf8(char[] password) {
        }

        /**
         * Rekeying does nothing, so the file is not rewritten. SQLCipher re-encrypts it under the
         * new key.
         */
        @Implementation
        protected void rekey(byte[] password) {
        }

        @Implementation
        protected void native_execSQL(String sql) {
            db(real, "mNativeHandle").sqlite.execSQL(sql);
        }

        @Implementation
        protected void native_rawExecSQL(String sql) {
            db(real, "mNativeHandle").sqlite.execSQL(sql);
        }

        /**
         * The row id and change count are updated only by Statement.native_execute. SQL run
         * through native_execSQL or native_rawExecSQL leaves them unchanged, while SQLite's own
         * counters also track that SQL.
         */
        @Implementation
        protected long lastInsertRow() {
            return db(real, "mNativeHandle").lastRowId;
        }

        @Implementation
        protected int lastChangeCount() {
            return db(real, "mNativeHandle").changes;
        }
    }

    /** net.sqlcipher.database.SQLiteCompiledSql: a compiled statement is its SQL and its bound values. */
    @Implements(className = "net.sqlcipher.database.SQLiteCompiledSql", isInAndroidSdk = false)
    public static class CompiledSql {
        @RealObject
        Object real;

        @Implementation
        protected void native_compile(String sql) {
            // Nothing is prepared here, so invalid SQL fails only when the statement is executed
            // or queried. The native library rejects it at compile time.
            ReflectionHelpers.setField(real, "nStatement", put(new Stmt(db(real, "nHandle"), sql)));
        }

        @Implementation
        protected void native_finalize() {
            HANDLES.remove((Long) ReflectionHelpers.getField(real, "nStatement"));
        }
    }

    /** net.sqlcipher.database.SQLiteProgram: binding values. */
    @Implements(className = "net.sqlcipher.database.SQLiteProgram", isInAndroidSdk = false)
    public static class Program {
        @RealObject
        Object real;

        @Implementation
        protected void native_bind_null(int index) {
            stmt(real).binds.put(index, null);
        }

        @Implementation
        protected void native_bind_long(int index, long value) {
            stmt(real).binds.put(index, value);
        }

        @Implementation
        protected void native_bind_double(int index, double value) {
            stmt(real).binds.put(index, value);
        }

        @Implementation
        protected void native_bind_string(int index, String value) {
            stmt(real).binds.put(index, value);
        }

        @Implementation
        protected void native_bind_blob(int index, byte[] value) {
            stmt(real).binds.put(index, value);
        }

        @Implementation
        protected void native_clear_bindings() {
            stmt(real).binds.clear();
        }
    }

    /** net.sqlcipher.database.SQLiteStatement: execute, and the one-value queries. */
    @Implements(className = "net.sqlcipher.database.SQLiteStatement", isInAndroidSdk = false)
    public static class Statement extends Program {
        @Implementation
        protected void native_execute() {
            Stmt s = stmt(real);
            SQLiteDatabase sqlite = s.db.sqlite;
            // in a transaction of its own unless one is open, so the change count and row id are read
            // on the connection that ran the statement
            boolean own = !sqlite.inTransaction();
            if (own) sqlite.beginTransaction();
            try (SQLiteStatement st = statement(s)) {
                s.db.changes = st.executeUpdateDelete();
                s.db.lastRowId = DatabaseUtils.longForQuery(sqlite, "SELECT last_insert_rowid()", null);
                if (own) sqlite.setTransactionSuccessful();
            } finally {
                if (own) sqlite.endTransaction();
            }
        }

        @Implementation
        protected long native_1x1_long() {
            try (SQLiteStatement st = statement(stmt(real))) {
                return st.simpleQueryForLong();
            }
        }

        @Implementation
        protected String native_1x1_string() {
            try (SQLiteStatement st = statement(stmt(real))) {
                return st.simpleQueryForString();
            }
        }
    }

    /** net.sqlcipher.database.SQLiteQuery: runs the query and copies its rows into the cursor window. */
    @Implements(className = "net.sqlcipher.database.SQLiteQuery", isInAndroidSdk = false)
    public static class Query extends Program {
        @Implementation
        protected int native_fill_window(net.sqlcipher.CursorWindow window, int startPos, int requiredPos,
                                         int offsetParam, int maxRead, int lastPos) {
            CursorWindow rows = Shadow.extract(window);
            // Each fill runs the whole query again and steps past the first startPos rows.
            // requiredPos, offsetParam, maxRead and lastPos are ignored, and every remaining row
            // is copied with no limit on the window's size.
            try (Cursor c = query(stmt(real))) {
                rows.columns = c.getColumnCount();
                int count = 0;
                while (c.moveToNext()) {
                    if (count++ < startPos) continue;
                    Object[] row = new Object[rows.columns];
                    for (int i = 0; i < row.length; i++) {
                        switch (c.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER: row[i] = c.getLong(i); break;
                            case Cursor.FIELD_TYPE_FLOAT: row[i] = c.getDouble(i); break;
                            case Cursor.FIELD_TYPE_STRING: row[i] = c.getString(i); break;
                            case Cursor.FIELD_TYPE_BLOB: row[i] = c.getBlob(i); break;
                            default: row[i] = null;
                        }
                    }
                    rows.rows.add(row);
                }
                return count;
            }
        }

        @Implementation
        protected int native_column_count() {
            // The column count, and each column name below, are found by running the query again.
            // The native library reads them from the prepared statement without stepping it.
            try (Cursor c = query(stmt(real))) {
                return c.getColumnCount();
            }
        }

        @Implementation
        protected String native_column_name(int index) {
            try (Cursor c = query(stmt(real))) {
                return c.getColumnName(index);
            }
        }
    }

    /** net.sqlcipher.CursorWindow (an android.database.CursorWindow): the rows a query read, kept in memory. */
    @Implements(className = "net.sqlcipher.CursorWindow", isInAndroidSdk = false)
    public static class CursorWindow extends org.robolectric.shadows.ShadowCursorWindow {
        final List<Object[]> rows = new ArrayList<>();
        int columns;

        /**
         * The sizes are ignored: the window grows without the maximum size the native window
         * enforces.
         */
        @Implementation
        protected void native_init(boolean localOnly, long initialSize, long growthPaddingSize, long maxSize) {
        }

        @Implementation
        protected void native_clear() {
            rows.clear();
        }

        @Implementation
        protected void close_native() {
            rows.clear();
        }

        @Implementation
        protected int getNumRows_native() {
            return rows.size();
        }

        @Implementation
        protected boolean setNumColumns_native(int columns) {
            this.columns = columns;
            return true;
        }

        @Implementation
        protected boolean allocRow_native() {
            return rows.add(new Object[columns]);
        }

        @Implementation
        protected void freeLastRow_native() {
            if (!rows.isEmpty()) rows.remove(rows.size() - 1);
        }

        private boolean set(int row, int col, Object value) {
            rows.get(row)[col] = value;
            return true;
        }

        @Implementation
        protected boolean putString_native(String value, int row, int col) {
            return set(row, col, value);
        }

        @Implementation
        protected boolean putLong_native(long value, int row, int col) {
            return set(row, col, value);
        }

        @Implementation
        protected boolean putDouble_native(double value, int row, int col) {
            return set(row, col, value);
        }

        @Implementation
        protected boolean putBlob_native(byte[] value, int row, int col) {
            return set(row, col, value);
        }

        @Implementation
        protected boolean putNull_native(int row, int col) {
            return set(row, col, null);
        }

        private Object get(int row, int col) {
            if (row < 0 || row >= rows.size() || col < 0 || col >= columns) {
                throw new net.sqlcipher.InvalidRowColumnException("row " + row + ", column " + col + " outside the window");
            }
            return rows.get(row)[col];
        }

        @Implementation
        protected boolean isNull_native(int row, int col) {
            return get(row, col) == null;
        }

        @Implementation
        protected int getType_native(int row, int col) {
            Object v = get(row, col);
            if (v == null) return Cursor.FIELD_TYPE_NULL;
            if (v instanceof Long) return Cursor.FIELD_TYPE_INTEGER;
            if (v instanceof Double) return Cursor.FIELD_TYPE_FLOAT;
            if (v instanceof byte[]) return Cursor.FIELD_TYPE_BLOB;
            return Cursor.FIELD_TYPE_STRING;
        }

        @Implementation
        protected String getString_native(int row, int col) {
            Object v = get(row, col);
            if (v instanceof byte[]) throw new SQLiteException("Unable to convert BLOB to string");
            return v == null ? null : String.valueOf(v);
        }

        @Implementation
        protected long getLong_native(int row, int col) {
            Object v = get(row, col);
            if (v instanceof Number) return ((Number) v).longValue();
            if (v instanceof String) {
                try {
                    return Long.parseLong(((String) v).trim());
                } catch (NumberFormatException e) {
                    // Text that is not a whole integer is read through getDouble_native, so "2.9"
                    // gives 2 and "12abc" gives 0. The native window takes the leading numeric
                    // part, so "12abc" gives 12 there.
                    return (long) getDouble_native(row, col);
                }
            }
            if (v instanceof byte[]) throw new SQLiteException("Unable to convert BLOB to long");
            return 0;
        }

        @Implementation
        protected double getDouble_native(int row, int col) {
            Object v = get(row, col);
            if (v instanceof Number) return ((Number) v).doubleValue();
            if (v instanceof String) {
                try {
                    return Double.parseDouble(((String) v).trim());
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
            if (v instanceof byte[]) throw new SQLiteException("Unable to convert BLOB to double");
            return 0;
        }

        @Implementation
        protected byte[] getBlob_native(int row, int col) {
            Object v = get(row, col);
            if (v instanceof String) return ((String) v).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            if (v instanceof Number) throw new SQLiteException("Unable to convert number to blob");
            return (byte[]) v;
        }
    }
}
