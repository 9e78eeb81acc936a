/*
 * Holds the outcome of a version check: whether an update exists, whether it is forced, its change
 * log, download address and new version name.
 */
package com.zalmevel.app.businesskit.module.me.model;

public class GetVersionResult {

    public String mNewVersion;
    public boolean hasUpdate;
    public boolean forceUpdate;
    public String updateLog;
    public String updateUrl;
    /**
     * Only hasUpdate is set; the other fields keep their defaults, so the strings are null and
     * forceUpdate is false.
     */
    public static GetVersionResult noUpdate() {
        GetVersionResult result = new GetVersionResult();
        result.hasUpdate = false;
        return result;
    }

    private GetVersionResult() {}

    public GetVersionResult(boolean hasUpdate, boolean forceUpdate, String updateLog, String updateUrl, String newVersion) {
        this.mNewVersion = newVersion;
        this.hasUpdate = hasUpdate;
        this.forceUpdate = forceUpdate;
        this.updateLog = updateLog;
        this.updateUrl = updateUrl;
    }
}
