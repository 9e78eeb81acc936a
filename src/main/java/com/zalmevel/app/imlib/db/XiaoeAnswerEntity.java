/*
 * Room row for the xiaoe_answer table, keyed by searchKey alone. Boxed Integer fields let numeric
 * columns hold NULL. The column names given here must match the ones XiaoeAnswerDao_Impl writes
 * and reads.
 */
package com.zalmevel.app.imlib.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "xiaoe_answer")
public class XiaoeAnswerEntity {

    @ColumnInfo(name = "id")
    public Integer id;

    @ColumnInfo(name = "view")
    public String view;

    @ColumnInfo(name = "personalFaqAutomaticStatus")
    public Integer personalFaqAutomaticStatus;

    @ColumnInfo(name = "total")
    public Integer total;

    @ColumnInfo(name = "icon_url")
    public String icon_url;

    @ColumnInfo(name = "icon_title")
    public String icon_title;

    @ColumnInfo(name = "icon_color")
    public String icon_color;

    @ColumnInfo(name = "alert_title")
    public String alert_title;

    @ColumnInfo(name = "reqType")
    public String reqType;

    @ColumnInfo(name = "automaticImage")
    public String automaticImage;

    @ColumnInfo(name = "automaticTitle")
    public String automaticTitle;

    @ColumnInfo(name = "automaticContentColor")
    public String automaticContentColor;

    @ColumnInfo(name = "automaticSwitch")
    public Integer automaticSwitch;

    @ColumnInfo(name = "question")
    public String question;

    /**
     * The key is supplied by the caller, not generated. Storing a second answer with the same
     * searchKey replaces the first through the DAO's REPLACE insert, and id is an ordinary column,
     * not part of the key.
     */
    @PrimaryKey(autoGenerate = false)
    @NonNull
    @ColumnInfo(name = "searchKey")
    public String searchKey;
}
