/*
 * Reads an asset file into a String through a growing in-memory buffer, and returns null if
 * opening or reading throws an IOException.
 */
package com.zalmevel.app.web.webviewprocess.jsbridge;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 工具类
 */

public class WebUtil {
    public static String assetFile2Str(Context c, String urlString) {
        InputStream in = null;
        try {
            in = c.getAssets().open(urlString);
            byte[] buffer = new byte[1024];
            int i = -1;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // The loop stops when read returns 0 or -1, so an empty asset yields an empty string
            // rather than null.
            while ((i = in.read(buffer)) > 0) {
                outStream.write(buffer, 0, i);
            }
            in.close();
            outStream.close();
            // The no-argument toString decodes the bytes with the platform default charset.
            return outStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
