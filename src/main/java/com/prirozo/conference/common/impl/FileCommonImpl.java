/*
 * Holds two permission flags, both false until someone calls the setters; a new instance made
 * after CommonFactory.clear() starts with both false again.
 */
package com.prirozo.conference.common.impl;

/**
 * Meeting files: whether this attendee may upload or download them.
 */
public class FileCommonImpl extends BaseCommon {

    private boolean fileUpPriviledge;
    private boolean fileDownPriviledge;

    public boolean isFileUpPriviledge() {
        return fileUpPriviledge;
    }

    public void setFileUpPriviledge(boolean fileUpPriviledge) {
        this.fileUpPriviledge = fileUpPriviledge;
    }

    public boolean isFileDownPriviledge() {
        return fileDownPriviledge;
    }

    public void setFileDownPriviledge(boolean fileDownPriviledge) {
        this.fileDownPriviledge = fileDownPriviledge;
    }
}
