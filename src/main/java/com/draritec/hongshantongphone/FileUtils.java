package com.draritec.hongshantongphone;

import java.io.File;

/**
 * File helpers of the meeting module (the recorded share stream is removed after a share).
 */
public class FileUtils {

    /** Deletes a file; false when it did not exist or could not be deleted. */
    public static boolean deleteFile(File file) {
        return file != null && file.isFile() && file.delete();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean DeleteFolder(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        if (!f.exists()) {
            return false;
        }
        return f.isFile() ? f.delete() : deleteDirectory(f);
    }

    private static boolean deleteDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
        return dir.delete();
    }
}
