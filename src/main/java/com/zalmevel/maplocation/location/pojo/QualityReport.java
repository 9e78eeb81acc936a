/*
 * Holds an advice message in a public field, with a getter for it.
 */
package com.zalmevel.maplocation.location.pojo;

public class QualityReport {
    public String adviseMessage;

    public String getAdviseMessage() {
        return adviseMessage;
    }
}
