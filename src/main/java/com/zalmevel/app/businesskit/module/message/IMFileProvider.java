/*
 * Subclasses the AndroidX FileProvider without adding or overriding any behavior.
 */
package com.zalmevel.app.businesskit.module.message;

import androidx.core.content.FileProvider;

public class IMFileProvider extends FileProvider {
}
