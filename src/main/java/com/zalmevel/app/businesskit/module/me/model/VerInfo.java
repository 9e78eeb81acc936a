/*
 * Holds one version history entry; the date and the log are kept as display text, and nothing here
 * parses them.
 */
package com.zalmevel.app.businesskit.module.me.model;

/**
 * One entry of the version history: version, date and update log.
 */
public class VerInfo {
    private String currentVersion;
    private String addTimeStr;
    private String updateLog;

    public String getCurrentVersion() { return currentVersion; }
    public void setCurrentVersion(String currentVersion) { this.currentVersion = currentVersion; }
    public String getAddTimeStr() { return addTimeStr; }
    public void setAddTimeStr(String addTimeStr) { this.addTimeStr = addTimeStr; }
    public String getUpdateLog() { return updateLog; }
    public void setUpdateLog(String updateLog) { this.updateLog = updateLog; }
}
