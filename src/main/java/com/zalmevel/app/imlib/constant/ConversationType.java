/*
 * Pairs each conversation kind with an integer value and a lowercase string name, and fromValue
 * looks a constant up by its value.
 */
package com.zalmevel.app.imlib.constant;

public enum ConversationType {

    NONE(0, "none"),

    PRIVATE(1, "private"),

    GROUP(2, "group"),

    HELPER(3, "helper"),

    SYSTEM(4, "system"),

    OTHER_TEAM_FOLDER(5, "other_team_folder"),

    CUSTOMER(7, "customer"),

    OTHER_TEAM(8, "other_team"),
    SECRET_PRIVATE(9, "secret_private"),
    EMPLOYEE(100, "employee");

    private int value;
    /**
     * Backs getName, while the inherited name() still returns the upper-case identifier.
     */
    private String name;
    ConversationType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    /**
     * Scans values() in declaration order. An unmatched value such as 6 or 10 returns PRIVATE
     * rather than NONE.
     */
    public static ConversationType fromValue(int value) {
        for (ConversationType type : ConversationType.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return PRIVATE;
    }
}
