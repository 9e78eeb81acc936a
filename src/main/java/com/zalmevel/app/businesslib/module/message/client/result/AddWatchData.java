/*
 * Holds the outcome of a sensitive-content scan: a numeric scan code, a message, a supervise type
 * string, and a nested object whose single sensitiveWords string can only be read.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

public class AddWatchData {
    // 敏感词信息
    private SensitiveWords data;
    private int sensitiveScanCode;
    private String sensitiveScanMsg;
    private String superviseType;

    public SensitiveWords getData() {
        return data;
    }

    public void setData(SensitiveWords data) {
        this.data = data;
    }

    public int getSensitiveScanCode() {
        return sensitiveScanCode;
    }

    public void setSensitiveScanCode(int sensitiveScanCode) {
        this.sensitiveScanCode = sensitiveScanCode;
    }

    public String getSensitiveScanMsg() {
        return sensitiveScanMsg;
    }

    public void setSensitiveScanMsg(String sensitiveScanMsg) {
        this.sensitiveScanMsg = sensitiveScanMsg;
    }

    public String getSuperviseType() {
        return superviseType;
    }

    public void setSuperviseType(String superviseType) {
        this.superviseType = superviseType;
    }

    /**
     * This class has no setter or constructor argument. sensitiveWords is filled only by
     * reflection-based parsing and is null otherwise.
     */
    public static class SensitiveWords {
        private String sensitiveWords;

        public String getSensitiveWords() {
            return sensitiveWords;
        }
    }
}
