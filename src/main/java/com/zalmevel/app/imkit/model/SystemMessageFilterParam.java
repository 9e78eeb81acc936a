/*
 * Serializable holder for the filter criteria of a system message list: group id and type, title,
 * date range, entity, read status and deal status. Several criteria exist twice, as a current
 * value and a default value (read type, handle type and both status strings), and the dates exist
 * both as strings and as long values. Every accessor just reads or writes its own field, so
 * nothing keeps these pairs in step; callers must set each one themselves.
 */
package com.zalmevel.app.imkit.model;

import java.io.Serializable;

public class SystemMessageFilterParam implements Serializable {

    /**
     * Fixed id, so serialized instances stay readable as long as field changes remain compatible
     * with Java serialization.
     */
    private static final long serialVersionUID = -8725531832545102272L;
    /*
            groupId（必填）: 消息分组id
            gType（必填）：消息分组类型
            title（选填）：标题
            startTime（选填）：起始日期
            endTime（选填）：结束日期
            entityValue（选填）：应用
            readStatusValue (选填）：阅读状态
                    all: 全部
                    unread: 未读
                    isread: 已读
            dealStatusValue (选填）：处理状态
                    all: 全部
                    unhandled: 未处理
                    disposed: 已处理
*/
    private long groupId;
    private int gType;
    /**
     * Default and current read type are separate fields; setting readType leaves defaultReadType
     * unchanged.
     */
    private int defaultReadType;
    private int readType;
    /**
     * Default and current handle type follow the same pattern, each with its own setter.
     */
    private int defaultHandlerType;
    private int handleType;
    /**
     * Default status strings sit beside readStatusValue and dealStatusValue; no method copies one
     * into the other.
     */
    private String defaultReadStatusValue;
    private String defaultDealStatusValue;
    private String title;
    private String startTime;
    private String endTime;
    private String entityValue;
    private String readStatusValue;
    private String dealStatusValue;
    /**
     * Starts at -1, while every other int and long field starts at 0.
     */
    private int entityType = -1;
    /**
     * Numeric form of the date range, stored apart from the startTime and endTime strings; setting
     * one form never updates the other.
     */
    private long startTimeValue;
    private long endTimeValue;


    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * The accessor names keep the lowercase g of the gType field.
     */
    public int getgType() {
        return gType;
    }

    public void setgType(int gType) {
        this.gType = gType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEntityValue() {
        return entityValue;
    }

    public void setEntityValue(String entityValue) {
        this.entityValue = entityValue;
    }

    public String getReadStatusValue() {
        return readStatusValue;
    }

    public void setReadStatusValue(String readStatusValue) {
        this.readStatusValue = readStatusValue;
    }

    public String getDealStatusValue() {
        return dealStatusValue;
    }

    public void setDealStatusValue(String dealStatusValue) {
        this.dealStatusValue = dealStatusValue;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public long getStartTimeValue() {
        return startTimeValue;
    }

    public void setStartTimeValue(long startTimeValue) {
        this.startTimeValue = startTimeValue;
    }

    public long getEndTimeValue() {
        return endTimeValue;
    }

    public void setEndTimeValue(long endTimeValue) {
        this.endTimeValue = endTimeValue;
    }

    public int getDefaultReadType() {
        return defaultReadType;
    }

    public void setDefaultReadType(int defaultReadType) {
        this.defaultReadType = defaultReadType;
    }

    public int getDefaultHandlerType() {
        return defaultHandlerType;
    }

    public void setDefaultHandlerType(int defaultHandlerType) {
        this.defaultHandlerType = defaultHandlerType;
    }

    public String getDefaultReadStatusValue() {
        return defaultReadStatusValue;
    }

    public void setDefaultReadStatusValue(String defaultReadStatusValue) {
        this.defaultReadStatusValue = defaultReadStatusValue;
    }

    public String getDefaultDealStatusValue() {
        return defaultDealStatusValue;
    }

    public void setDefaultDealStatusValue(String defaultDealStatusValue) {
        this.defaultDealStatusValue = defaultDealStatusValue;
    }
}
