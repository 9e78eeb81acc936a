/*
 * Holds the name pattern, schema version, table names and CREATE statements that DBOpenHelper uses
 * to build each user's database and that the DAOs use in their queries.
 */
package com.zalmevel.app.businesskit.module.me.db;

public class DBTableConstants {

    /**
     * %s receives the login uid, which gives one database file per user.
     */
    public static final String DB_NAME_FORMATTER = "we_2021_%s.db";


    /**
     * Raising this number makes DBOpenHelper.onUpgrade run. Its version checks at 12 and 13 must
     * match the tables listed here.
     */
    public static final int VERSION = 13;

    public static final String TABLE_USAGE_LOG = "TABLE_USAGE_LOG";

    /**
     * The constant name differs from the table name it holds, so queries must go through this
     * constant.
     */
    public static final String TABLE_USAGE_MSG = "TABLE_IM_MSG_TRANSLATION";

    public static final String TABLE_SENSITIVE_WORD = "TABLE_SENSITIVE_WORD";

    public static final String SCHEMA_TABLE_USAGE_LOG = "CREATE TABLE IF NOT EXISTS " + TABLE_USAGE_LOG + " ( " +
            "'ENTITY_ID'                  NUMBER(20,0) NOT NULL,  " +  // 对象ID
            "'MODULE'                     VARCHAR(10) NOT NULL, " + // 对象类型
            "'TYPE'                       VARCHAR(10), " +  // 操作类型
            "'TIMESTAMP'                  DATETIME)";      // 时间 毫秒

    /**
     * translation_state is written and read as 1 or 0. A row fills uid for a one-to-one chat or
     * groupId for a group, depending on the flag the DAO receives.
     */
    public static final String SCHEMA_TABLE_USAGE_MSG = "CREATE TABLE IF NOT EXISTS " + TABLE_USAGE_MSG + " (" +
            "id TEXT" + "," +
            "uid TEXT" + "," +
                   "languageId TEXT" + "," +
            "translation_state BIT" + "," +
               "groupId TEXT" + "," +
            "translation_str TEXT)";

    public static final String SCHEMA_TABLE_SENSITIVE_WORD = "CREATE TABLE IF NOT EXISTS " + TABLE_SENSITIVE_WORD + " (" +
            "id TEXT PRIMARY KEY, " +
            "content TEXT, " +
            "description TEXT, " +
            "sensitiveType TEXT, " +
            "scopeType TEXT, " +
            "processType TEXT, " +
            "deleteType TEXT, " +
            "createTime INTEGER, " +
            "creator TEXT, " +
            "tenantKey TEXT)";


}
