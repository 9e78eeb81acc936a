/*
 * Reads selected files from a result Intent and supplies the matching request code.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Intent;

import java.util.List;

public interface IFileSelectorResultService {
    List<String> obtainFileSelectResult(Intent data);
    int getFileRequestCode();
}
