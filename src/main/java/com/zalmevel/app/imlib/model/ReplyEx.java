/*
 * Plain mutable record of five public String fields, with no parcelling.
 */
package com.zalmevel.app.imlib.model;

public class ReplyEx {
    public String name;
    public String id;
    public String s;//消息内容
    public String h;//占位符在原始消息中的位置
    public String w;//占位符的个数
}
