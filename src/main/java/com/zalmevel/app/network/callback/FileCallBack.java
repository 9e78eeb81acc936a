/*
 * Streams an OkHttp response body to disk in chunks of up to 2048 bytes, either as a download
 * callback or through two static helpers. The callback path resolves the target directory and may
 * swap in a file name taken from the Content-Disposition header, once that name is checked to stay
 * inside the directory. It posts byte progress through EmOkHttp's delivery executor while writing.
 * The static helpers report no progress and return null for non-2xx responses; the second one also
 * stores the response headers as JSON for the url before writing. Every path closes the body,
 * input stream and output stream in finally and ignores close errors.
 */
package com.zalmevel.app.network.callback;

import android.text.TextUtils;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 文件下载回调
 */
public abstract class FileCallBack extends Callback<File> {
    /**
     * 目标文件存储的文件夹路径
     */
    private String destFileDir;
    /**
     * 目标文件存储的文件名
     */
    private String destFileName;
    // 完全使用自定义路径来生成文件返回
    private boolean notUseHeaderFileName = false;

    /**
     * notUseHeaderFileName stays false, so a usable Content-Disposition name replaces destFileName
     * when saving.
     */
    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * Passing true makes saveFile always write to destFileDir/destFileName, whatever the response
     * headers say.
     */
    public FileCallBack(boolean notUseHeaderFileName, String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        this.notUseHeaderFileName = notUseHeaderFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        return saveFile(response, id);
    }

    /**
     * Writes the body to destFileDir/destFileName, creating missing directories, and returns that
     * file; mId is not read. A non-2xx response writes nothing and returns null, while finally
     * still closes the body.
     */
    public static File saveFile(Response response, int mId, String destFileDir, String destFileName) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            if (response.isSuccessful()) {
                is = response.body().byteStream();

                response.body().contentLength();
                // 储存下载文件的目录
                File dir = new File(destFileDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, destFileName);
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                return file;
            }
            return null;
        } finally {
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Here destFileDir is the target file itself and is written directly, replacing any existing
     * content. url only keys the saved headers, and needSaveHeader decides whether they are saved.
     */
    public static File saveFile(Response response, File destFileDir, String url, boolean needSaveHeader) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            if (response.isSuccessful()) {
                if (needSaveHeader) {
                    Headers headers = response.headers();
                    if (headers != null) {
                        JSONObject json = new JSONObject();
                        // Each header becomes one JSON property; for repeated names such as
                        // Set-Cookie, put overwrites, so only the last value is kept.
                        for (int i = 0; i < headers.size(); i++) {
                            try {
                                json.put(headers.name(i), headers.value(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        String headerString = json.toString();
                        // Headers are stored before the body is written, so they remain saved even
                        // if the body write fails.
                        OfflineDataUtil.saveUrlHeader(url, headerString);
                    }
                }
                is = response.body().byteStream();

                response.body().contentLength();

                fos = new FileOutputStream(destFileDir);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
                return destFileDir;
            }
            return null;
        } finally {
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * Unlike the static helpers, this does not check isSuccessful, reports progress for each
     * chunk, and may replace destFileName.
     */
    public File saveFile(Response response, final int id) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();

            // OkHttp gives -1 when the length is unknown, and that value is passed unchanged as
            // total to inProgress.
            final long total = response.body().contentLength();
            long sum = 0;
            // 储存下载文件的目录
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A header name is used only if it is non-empty and resolves inside dir. The field
            // itself is overwritten, so later calls on the same callback start from the header
            // name.
            if (!notUseHeaderFileName) {
                // 取服务器头部文件名
                String serviceFileName = getHeaderFileName(response);
                if (StringUtil.isNotEmpty(serviceFileName) && isInsideDir(dir, serviceFileName)) {
                    destFileName = serviceFileName;
                }
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                sum += len;
                fos.write(buf, 0, len);
                // Snapshots the running count because the Runnable runs later on the delivery
                // executor while sum keeps growing. Example: a 5000-byte body read in full chunks
                // reports 2048, 4096 and 5000.
                final long finalSum = sum;
                EmOkHttp.getInstance().getDelivery().execute(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(finalSum, total, id);
                    }
                });
            }
            fos.flush();
            return file;
        } finally {
            try {
                response.body().close();
                if (is != null) is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Compares canonical paths, so names such as ../x or symbolic links leading out of dir fail.
     * The trailing separator keeps a sibling such as /data/dl2 from counting as inside /data/dl.
     */
    private static boolean isInsideDir(File dir, String fileName) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, fileName).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    public static String getHeaderFileName(Response response) {
        String dispositionHeader = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(dispositionHeader)) {
            // attachment;filename=FileName.txt
            // attachment; filename=FileName.txt
            // attachment;filename*=utf-8''%E4%66%94%B6.jpg
            // Content-Disposition: attachment; filename*=utf-8''''%E5%95%8a.jpg
            String name = dispositionHeader.replace("attachment;filename=", "");
            // Strips the known attachment and filename prefixes, then quotes and semicolons, so
            // attachment; filename="FileName.txt" becomes FileName.txt.
            name = name.replace("attachment; filename=", "");
            // Matches one or more apostrophes after utf-8, covering both the single and the
            // doubled form shown above.
            name = name.replaceFirst("^attachment; ?filename\\*=utf-8'+", "");
            name = name.replace("filename*=utf-8", "");
            name = name.replace("\"", "");
            name = name.replace(";", "");
            try {
                // URL decoding also turns + into a space; malformed percent escapes throw and are
                // caught below, giving an empty result.
                name = URLDecoder.decode(name, "utf-8");
                if (StringUtil.isNotEmpty(name)) {
                    String decodeFileName = name;
                    // Only names with exactly one dot pass: FileName.txt splits into two parts and
                    // is returned, while archive.tar.gz (three parts) or README (one part) yield
                    // an empty string.
                    if (decodeFileName.split("\\.").length == 2) {
                        return name;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returns an empty string, never null, when no usable name was found.
        return "";
    }

}
