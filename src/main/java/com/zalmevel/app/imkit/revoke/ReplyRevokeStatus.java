/*
 * Two revoke states, each carrying an int code, with a lookup from a code back to its state.
 */
package com.zalmevel.app.imkit.revoke;

public enum ReplyRevokeStatus {
    NORMAL(0),
    REVOKE(1);

    ReplyRevokeStatus(int value) {
        this.value = value;
    }

    private int value = 0;

    public int getValue() {
        return this.value;
    }

    /**
     * Scans values() for a matching code; an unknown code such as 5 falls back to NORMAL.
     */
    public static ReplyRevokeStatus setValue(int value) {
        for (ReplyRevokeStatus c : ReplyRevokeStatus.values()) {
            if (c.getValue() == value) {
                return c;
            }
        }
        return ReplyRevokeStatus.NORMAL;
    }
}
