/*
 * Value key pairing a message id with a target language; equals and hashCode let it serve as a key
 * in hash-based collections.
 */
package com.zalmevel.app.imlib.domain;

import android.text.TextUtils;

public class TranslateKey {

    public String msgId;

    public String targetLang;

    public TranslateKey(final String msgId, final String targetLang) {
        this.msgId = msgId;
        this.targetLang = targetLang;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof TranslateKey) {
            TranslateKey otherKey = (TranslateKey) obj;
            // TextUtils.equals treats two nulls as equal, which agrees with hashCode using 0 for a
            // null field.
            return TextUtils.equals(this.msgId, otherKey.msgId) && TextUtils.equals(this.targetLang, otherKey.targetLang);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The fields are public and mutable, so changing one while the key sits in a HashMap
        // leaves the entry under the old hash.
        int result = msgId != null ? msgId.hashCode() : 0;
        result = 31 * result + (targetLang != null ? targetLang.hashCode() : 0);
        return result;
    }

}
