/*
 * Room row for the translation table, keyed by the pair of message id and target language. equals
 * and hashCode read only that same pair, so two instances for one message and language compare
 * equal whatever their result or content.
 */
package com.zalmevel.app.imlib.db;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "translation", primaryKeys = {"message_id", "target_lang"})
public class TranslationEntity {

    @NonNull
    public String cid;

    @NonNull
    @ColumnInfo(name = "message_id")
    public String msgId;

    public int id;
    @NonNull
    @ColumnInfo(name = "target_lang")
    public String targetLang;

    @NonNull
    @ColumnInfo(name = "src_lang")
    public String srcLang;

    @NonNull
    @ColumnInfo(name = "group_id")
    public long groupId;

    @NonNull
    public String uid;

    public String result;

    public String content;

    @Override
    public int hashCode() {
        // Sum of the two string hashes. It stays consistent with equals because both read only
        // msgId and targetLang, and both fields are non-null by annotation.
        return msgId.hashCode() + targetLang.hashCode();
    }


    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TranslationEntity)) {
            return false;
        }
        return TextUtils.equals(msgId, ((TranslationEntity) obj).msgId) && TextUtils.equals(targetLang, ((TranslationEntity) obj).targetLang);
    }

}
