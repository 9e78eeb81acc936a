package com.zalmevel.app.util.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zalmevel.app.util.UtilContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image sizes for chat bubbles, downloading small icons, and the icons of quick menu shortcuts.
 */
public class ImageUtils {

    private static float density() {
        return UtilContext.getApp().getResources().getDisplayMetrics().density;
    }

    /** Scales (w, h) down to fit maxW x maxH and up to at least minSide on the shorter side. */
    private static float[] fit(float w, float h, float maxW, float maxH, float minSide) {
        if (w <= 0 || h <= 0) return new float[]{maxW / 2, maxW / 2};
        float scale = Math.min(1f, Math.min(maxW / w, maxH / h));
        float rw = w * scale, rh = h * scale;
        float shorter = Math.min(rw, rh);
        if (shorter < minSide) {
            float up = minSide / shorter;
            rw = Math.min(maxW, rw * up);
            rh = Math.min(maxH, rh * up);
        }
        return new float[]{rw, rh};
    }

    /**
     * Display size in px of an image in a message.
     *
     * @param inChat true for the chat bubble (larger bounds), false for a reply preview
     */
    public static float[] getImageScaleSize(boolean inChat, float width, float height) {
        float d = density();
        return inChat ? fit(width, height, 160 * d, 200 * d, 40 * d) : fit(width, height, 80 * d, 100 * d, 20 * d);
    }

    /** Display size in px of a sticker. */
    public static float[] getExpressionScaleSize(float width, float height) {
        float d = density();
        return fit(width, height, 120 * d, 120 * d, 40 * d);
    }

    /** Downloads a small image (icon, favicon, avatar); null on failure. Call off the main thread. */
    public static Bitmap fetchFavicon(String url) {
        if (TextUtils.isEmpty(url)) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static File quickIconFile(String menuId) {
        Context context = UtilContext.getApp();
        File dir = new File(context.getFilesDir(), "quick_icon");
        if (!dir.exists()) dir.mkdirs();
        return new File(dir, menuId + ".png");
    }

    public static void saveQuickIconBitmap(Bitmap bitmap, String menuId) {
        if (bitmap == null || TextUtils.isEmpty(menuId)) return;
        try (FileOutputStream out = new FileOutputStream(quickIconFile(menuId))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The icon saved for a quick menu shortcut, or null. */
    public static Bitmap getQuickIconBitmap(String menuId) {
        if (TextUtils.isEmpty(menuId)) return null;
        File file = quickIconFile(menuId);
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
