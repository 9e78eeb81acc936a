/*
 * Reports whether the convenient reply view is visible and gives the view a popup window is
 * positioned by.
 */
package com.zalmevel.app.util.autoservice;

import android.view.View;

public interface IConvenientReplyService {
    View getPopupWindowLocationView();

    boolean isConvenientReplyVisible();
}
