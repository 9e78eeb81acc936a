/*
 * Keeps a login history of server address, user name, password and timestamp in one SQLite table,
 * reached through a lazily created singleton. All calls share one static SQLiteDatabase. delete
 * and both query methods open it on demand when it is null, which also reruns the
 * create-if-not-exists table step. closeDB closes it and sets it back to null so that the next
 * call reopens it. insertAccountHistory and getRenctAccount close the database themselves, while
 * delete, queryBySql and queryBySqlToModel leave it open for the caller to close.
 */
package com.zalmevel.app.businesskit.account.cache;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.zalmevel.app.businesskit.model.AccountServer;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AccountHistorySqlHelper {

    public static final String Account_History = "jihhjpij";
    /**
     * Every column other than the recoderId key is declared as text; openOrCreateDB turns this
     * array into the column map used to create the table.
     */
    private String[] TEXT_FILEDS = { "ngidasgh", "fjdsaikgj", "hgjaognm", "time", "extra1", "extra2" };
    private static AccountHistorySqlHelper helper;
    /**
     * Static and shared by every call; a null value means closed, and that is what makes delete
     * and the query methods reopen it.
     */
    private static SQLiteDatabase sqlDatabase;

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static AccountHistorySqlHelper getHelper() {
        if (helper == null) {
            helper = new AccountHistorySqlHelper();
        }
        return helper;
    }

    /** Open or make sql database */
    private void openOrCreateDB(Context activity) {
        // A null context leaves sqlDatabase as it was, so when nothing is open the caller's own
        // try block catches the failure: delete returns false and the query methods return an
        // empty list.
        if (activity == null) {
            return;
        }
        sqlDatabase = activity.openOrCreateDatabase("nbhgagh",
                Context.MODE_PRIVATE, null);

        // Write-ahead logging is turned on only from API level 11 up, where the platform supports
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sqlDatabase.enableWriteAheadLogging();
        }
        sqlDatabase.setVersion(1);

        // Column order in the created table follows HashMap iteration order, not the array order,
        // so columns must be read by name and never by position.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < TEXT_FILEDS.length; i++) {
            map.put(TEXT_FILEDS[i], "text");
        }
        //新建表
        creadTableAutoincrementKey(Account_History, map);
    }

    /**
     * Keeps one row per server address and user name pair: the old row for that pair is deleted
     * first and a new one inserted, so its new, higher recoderId makes it the latest for
     * getRenctAccount. Nothing is written when both server address and user name are empty, and a
     * null password is stored as the result of passing an empty string to
     * AppEncrptyUtils.setEncrpty.
     */
    public void insertAccountHistory(Activity activty, String serverAddr, String userName, String userPwd) {
        try {
            if (StringUtil.isEmpty(serverAddr)&&StringUtil.isEmpty(userName)) {
                return; //否则不插入
            }
            if (userPwd == null) {
                userPwd = "";
            }
            //在插入前把该账号的数据库记录删除，保证一个账号只出现一次
            delete(activty, Account_History, "ngidasgh= ? and fjdsaikgj= ? ",
                    new String[] { serverAddr, userName });
            Map<String, String> map = new HashMap<>();
            map.put("ngidasgh", serverAddr);
            map.put("fjdsaikgj", userName);
            map.put("hgjaognm", AppEncrptyUtils.setEncrpty(userPwd));
            map.put("time", "" + System.currentTimeMillis());

            // recoderId is filled by the autoincrement key, and time is the current time in
            // milliseconds stored as text.
            String sql = "insert into jihhjpij(ngidasgh, fjdsaikgj, hgjaognm, time) values  (?, ?, ? , ?)";

            String[] args = new String[] { serverAddr, userName, AppEncrptyUtils.setEncrpty(userPwd),
                    "" + System.currentTimeMillis()};

            // Any exception is printed and swallowed, and the finally block closes the database
            // whether or not the insert ran.
            sqlDatabase.execSQL(sql, args);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB();
        }
    }

    /**
     * Builds "delete from <table> where <clause>" with the where text appended as given and args
     * bound to its ? placeholders; it returns false on any exception, including when no database
     * could be opened.
     */
    public boolean delete(Activity context, String tableName, String where, String[] args) {
        try {
            if (sqlDatabase == null) {
                openOrCreateDB(context);
            }
            StringBuffer sb = new StringBuffer();
            sb.append("delete ");
            sb.append(" from ");
            sb.append(tableName);
            if (where != null) {
                sb.append(" where ");
                sb.append(where);
            }
            sqlDatabase.execSQL(sb.toString(), args);
            return true;
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * 获取最近的一次登录数据
     */
    public Map<String, String> getRenctAccount(Context activity) {
        // Reads the row with the highest recoderId, which under autoincrement is the last one
        // inserted, as a map keyed by column name with recoderId included. It returns null when
        // the table is empty or the query throws, and closes the database on the normal path.
        Map<String, String> map = null;
        try {
            ArrayList<Map<String, String>> accountInfos = AccountHistorySqlHelper.getHelper().queryBySql(activity,
                            "select * from " + Account_History + " order by " + "recoderId desc" + " limit " + "1",
                            null);
            if (accountInfos != null && accountInfos.size() >= 1) {
                map = accountInfos.get(0);
            }
            AccountHistorySqlHelper.getHelper().closeDB();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


    /***
     *获取所有的list
     */
    public ArrayList<Map<String, String>> queryBySql(Context activity, String sql, String[] args) {
        // Opens the shared database if needed and leaves it open, so the caller is expected to
        // call closeDB.
        if (sqlDatabase == null) {
            openOrCreateDB(activity);
        }
        ArrayList<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqlDatabase.rawQuery(sql.toString(), args);
            // Each row becomes a map from column name to string value, for example recoderId, the
            // text columns and time for a history row. A failure partway through is printed, and
            // the rows read so far are returned.
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<>();
                for (int i = 0; i < columnCount; i++) {
                    map.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(map);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            if(cursor!=null&& !cursor.isClosed()){
                cursor.close();
            }
        }
        return list;
    }

    /***
     *获取所有的list
     */
    public ArrayList<AccountServer> queryBySqlToModel(Context activity, String sql, String[] args) {
        // Opens the shared database if needed and leaves it open for the caller to close.
        if (sqlDatabase == null) {
            openOrCreateDB(activity);
        }
        ArrayList<AccountServer> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = sqlDatabase.rawQuery(sql.toString(), args);
            // Columns are looked up by name, so the query must select recoderId, time and the
            // three data columns; the password value is copied exactly as stored.
            while (cursor.moveToNext()) {
                AccountServer map = new AccountServer();
                String username = cursor.getString(cursor.getColumnIndex("fjdsaikgj"));
                String userpwd = cursor.getString(cursor.getColumnIndex("hgjaognm"));
                String serverAddr = cursor.getString(cursor.getColumnIndex("ngidasgh"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String recoderId = cursor.getString(cursor.getColumnIndex("recoderId"));
                map.setServerAddr(serverAddr);
                map.setTime(time);
                map.setUserPwd(userpwd);
                map.setUserName(username);
                map.setRecoderId(recoderId);
                map.setNet(false);
                list.add(map);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if(cursor!=null&&!cursor.isClosed()){
                cursor.close();
            }
        }
        return list;
    }


    /***
     *
     * 关闭数据库
     *
     */
    public void closeDB() {
        try {
            // Setting the field to null after closing is what lets the next call reopen the
            // database; a call when it is already closed does nothing.
            if (sqlDatabase != null && sqlDatabase.isOpen()) {
                sqlDatabase.close();
                sqlDatabase = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 创建表
     *
     * @return true创建成功 false创建失败
     */
    public boolean creadTableAutoincrementKey(String tableName, Map<String, String> colMap) {
        // For a map {a: text, b: text} the buffer becomes " recoderId  INTEGER primary key
        // autoincrement,a text, b text, ", and cutting the last two characters removes the
        // trailing ", " before the result is wrapped in "create table if not exists T(...)". It
        // needs sqlDatabase to be open already, and any failure returns false.
        try {
            StringBuffer buffer = new StringBuffer();
            StringBuffer sb = new StringBuffer();
            sb.append(" recoderId ");
            sb.append(" INTEGER primary key autoincrement,"); // 建立主键自增长

            // 拼接表字段
            Iterator<Map.Entry<String, String>> iterator = colMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                sb.append(entry.getKey());
                sb.append(" ");
                sb.append(entry.getValue());
                sb.append(", ");
            }
            // 去掉拼接的最后2个","符号
            String columnStr = sb.toString();
            columnStr = columnStr.substring(0, columnStr.length() - 2);

            buffer.append("create table if not " + " exists ").append(tableName).append("(")
                .append(columnStr).append(")");
            sqlDatabase.execSQL(buffer.toString());
            return true;
        } catch (Exception e) {
        }
        return false;
    }

}
