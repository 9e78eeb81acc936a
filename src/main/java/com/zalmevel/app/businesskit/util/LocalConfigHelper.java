/*
 * Lazily created singleton that reads the bundled asset time_setting.json as a single string
 * through the application's AssetManager. getResult joins the file's lines, logs the text and
 * returns it, or returns an empty string if the asset cannot be opened or read.
 */
package com.zalmevel.app.businesskit.util;

import android.content.res.AssetManager;
import android.util.Log;

import com.zalmevel.app.businesskit.application.AppApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LocalConfigHelper {

    private static LocalConfigHelper instance;

    public final static String FILE_NAME = "time_setting.json";
    public static final String DEFAULT_SERVER = "https://m.server.example";

    private LocalConfigHelper() {

    }

    /**
     * Only the first caller creates the instance; the second check inside the lock keeps threads
     * that raced the first check from creating another.
     */
    public static LocalConfigHelper getInstance() {

        if (instance == null) {
            synchronized (LocalConfigHelper.class) {
                if (instance == null) {
                    instance = new LocalConfigHelper();
                }
            }
        }

        return instance;
    }

    public String getResult() {

        AssetManager assetManager = null;
        BufferedReader bf = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            assetManager = AppApplication.getInstance().getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(FILE_NAME)));
            String line;
            // readLine drops line breaks, so lines are joined directly; e.g. "{" and "}" become
            // "{}".
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            Log.e("ryt", stringBuilder.toString());
        } catch (IOException e) {
            e.printStackTrace();
            // The reader is still closed by finally before this empty result is returned.
            return "";
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

}
