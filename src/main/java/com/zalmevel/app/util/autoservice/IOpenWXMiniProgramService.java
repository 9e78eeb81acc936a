/*
 * Opens a mini program by id and path from an activity.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;

public interface IOpenWXMiniProgramService {
    void openMiniProgram(Activity activity, String miniProgramId, String path);
}
