/*
 * Builds a form POST body. With no files it is url-encoded from params; with files it is
 * multipart, with each param as a text part and each file as a part typed by its filename.
 * generateRequest stores the callback in a field first, because buildRequestBody takes no callback
 * yet needs it to give each file part a FileProgressRequestBody reporting under this request's id.
 */
package com.zalmevel.app.network.request;

import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.Callback;

import java.io.UnsupportedEncodingException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Form POST: url-encoded when there are no files, multipart with the files otherwise. Each file
 * part reports its upload progress to the callback.
 */
public class PostFormRequest extends OkHttpRequest {
    private List<PostFormBuilder.FileInput> files;
    /**
     * Set by generateRequest just before the body is built; when it is null, file parts are plain
     * file bodies.
     */
    private Callback callback;

    public PostFormRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           List<PostFormBuilder.FileInput> files, int id) {
        super(url, tag, headers, params, id);
        this.files = files;
    }

    @Override
    public Request generateRequest(Callback callback) {
        // This must be stored before super.generateRequest runs, since that is what calls
        // buildRequestBody.
        this.callback = callback;
        return super.generateRequest(callback);
    }

    @Override
    protected RequestBody buildRequestBody() {
        // An empty file list counts as no files, so the body is url-encoded as
        // application/x-www-form-urlencoded.
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            addParams(builder);
            return builder.build();
        } else {
            // FORM gives multipart/form-data; params are added before the files, so the text parts
            // come first.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            addParams(builder);
            for (PostFormBuilder.FileInput fileInput : files) {
                // The type is guessed from the filename alone, not from the file's contents.
                MediaType mediaType = MediaType.parse(guessMimeType(fileInput.filename));
                RequestBody fileBody = callback == null
                        ? RequestBody.create(mediaType, fileInput.file)
                        : new FileProgressRequestBody(id, mediaType, fileInput.file, callback);
                builder.addFormDataPart(fileInput.key, fileInput.filename, fileBody);
            }
            return builder.build();
        }
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }

    private String guessMimeType(String path) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = null;
        try {
            // The name is URL-encoded before the lookup; for example "a b.png" becomes "a+b.png",
            // which keeps the .png extension the lookup goes by.
            contentTypeFor = fileNameMap.getContentTypeFor(URLEncoder.encode(path, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (contentTypeFor == null) {
            // When nothing matches, for instance a name with no known extension, octet-stream is
            // used, so MediaType.parse always gets a valid type.
            contentTypeFor = "application/octet-stream";
        }
        return contentTypeFor;
    }

    private void addParams(MultipartBody.Builder builder) {
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                // Each param becomes its own part with only a Content-Disposition header; a null
                // value is sent as an empty string, and the null media type leaves the part with
                // no Content-Type.
                builder.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + key + "\""),
                        RequestBody.create(null, value == null ? "" : value));
            }
        }
    }

    private void addParams(FormBody.Builder builder) {
        // Unlike the multipart version there is no isEmpty check; an empty map simply gives an
        // empty form.
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                builder.add(key, value == null ? "" : value);
            }
        }
    }
}
