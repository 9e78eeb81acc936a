package com.zalmevel.app.imlib.provider;

/**
 * 通过发送的消息类型，给出消息内容中元素文件对应的下载地址
 */
public class FileUrlGenerator {

    /**
     * @param fileKey getPayload中的fileKey
     * @return 文件下载地址
     * 获取普通文件（包括语音消息）的下载地址
     */
    public String getFileUrl(String fileKey) {
        return "";
    }

    /**
     * @param fileKey getPayload中的fileKey
     * @return 图片小图地址
     * 获取图片消息小图的下载地址
     */
    public String getImageThumbnailUrl(String fileKey) {
        return "";
    }

    /**
     * @param fileKey getPayload中的fileKey
     * @return 图片大图地址
     * 获取图片消息大图的下载地址
     */
    public String getImageLargeUrl(String fileKey) {
        return "";
    }

    /**
     * @param fileKey getPayload中的fileKey
     * @return 图片源图地址
     * 获取图片消息源图的下载地址
     */
    public String getImageOriginUrl(String fileKey) {
        return "";
    }

    /**
     * @param fileKey getPayload中的fileKey
     * @return 视频缩略图地址
     * 获取视频消息的缩略图地址
     */
    public String getVideoThumbnail(String fileKey) {
        return "";
    }
}
