/*
 * Plain holder of a type code, an id and an avatar string.
 */
package com.zalmevel.app.imlib.domain;

public class MessageItem {
    public int type;
    public String id;
    public String avatar;
}
