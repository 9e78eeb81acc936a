/*
 * Plain holder for a title, url and file id, with no parcelling.
 */
package com.zalmevel.app.imlib.domain;

public class UITxtImgMessage {
    public String title;
    public String url;
    public String fileId;
}
