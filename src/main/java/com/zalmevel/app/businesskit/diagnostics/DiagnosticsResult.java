/*
 * A mutable record of one diagnostics step, filled in through setters after construction. It
 * performs no checks and has no behaviour of its own.
 */
package com.zalmevel.app.businesskit.diagnostics;

/**
 * One step of the network diagnostics: its type, result, what it found and its log.
 */
public class DiagnosticsResult {
    private int type;
    private int subType;
    private boolean success;
    private String content;
    private String log;

    /**
     * Unset fields keep Java defaults: type and subType 0, success false, content and log null.
     */
    public DiagnosticsResult() {
    }

    public DiagnosticsResult(int type) {
        this.type = type;
    }

    /**
     * subType stays 0 unless it is given here or through setSubType.
     */
    public DiagnosticsResult(int type, int subType) {
        this.type = type;
        this.subType = subType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
