/*
 * Builds no-auth download URLs by putting the stored file host in front of a path made from the
 * file key, with no separator added between them. Plain files and origin images share one path.
 * Image sizes add a type query, and video covers add a fixed cover query. An empty or null key
 * yields an empty string without reading the host.
 */
package com.zalmevel.app.imlib.provider;

import android.text.TextUtils;

import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

public class DefaultFileUrlGenerator extends FileUrlGenerator {

    private static final String API_FILE_DOWNLOAD = "noauth/%s";

    private static final String API_IMG_DOWNLOAD_ORIGIN = "noauth/%s";

    private static final String API_IMG_DOWNLOAD = "noauth/%s?type=%s";

    private static final String API_VIDEO_COVER = "noauth/%s?type=big&videoType=videocover";

    private String getFileHost() {
        return SharedPreferencesUtil.getEteamsNoAuthFileHost();
    }

    @Override
    public String getFileUrl(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        }
        return getFileHost() + String.format(API_FILE_DOWNLOAD, fileKey);
    }

    @Override
    public String getImageThumbnailUrl(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        }

        // For example, key abc gives host + noauth/abc?type=small, while getImageLargeUrl uses
        // type=big.
        return getFileHost() + String.format(API_IMG_DOWNLOAD, fileKey, "small");
    }

    @Override
    public String getImageLargeUrl(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        }
        return getFileHost() + String.format(API_IMG_DOWNLOAD, fileKey, "big");
    }

    @Override
    public String getImageOriginUrl(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        }
        return getFileHost() + String.format(API_FILE_DOWNLOAD, fileKey);
    }

    @Override
    public String getVideoThumbnail(String fileKey) {
        if (TextUtils.isEmpty(fileKey)) {
            return "";
        }
        return getFileHost() + String.format(API_VIDEO_COVER, fileKey);
    }
}
