/*
 * Serializable share-sheet entry holding a display name, an icon string and shareUrl; the setters
 * accept any value, null included. The fixed serialVersionUID lets copies that were serialised
 * earlier be read back while the fields stay compatible.
 */
package com.zalmevel.app.businesslib.result.initInfo;

import java.io.Serializable;

/**
 * An app the share sheet offers: name, icon and the page that takes the share.
 */
public class AppShareListItemVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String shareName;
    private String shareIcon;
    private String shareUrl;

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public void setShareIcon(String shareIcon) {
        this.shareIcon = shareIcon;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

}
