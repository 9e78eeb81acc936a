/*
 * Request body for saving the home page menu; HomeClient.saveHomePageMenuConfig serializes it with
 * GsonUtil.toJson.
 */
package com.zalmevel.app.businesslib.module.home.client.param;

import java.util.List;

public class SaveHomePageMenuConfigParam {
    public final List<String> navIds;
    public final List<String> navIdsClosed;
    public final List<String> navIdsOpened;

    /**
     * The lists are stored as given, so later changes to them show in this object.
     */
    public SaveHomePageMenuConfigParam(List<String> navIds, List<String> navIdsClosed, List<String> navIdsOpened) {
        this.navIds = navIds;
        this.navIdsClosed = navIdsClosed;
        this.navIdsOpened = navIdsOpened;
    }
}
