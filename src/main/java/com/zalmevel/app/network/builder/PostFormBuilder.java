/*
 * Collects form params and a list of file inputs, then passes both, with the shared fields, to
 * PostFormRequest in build.
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.request.PostFormRequest;
import com.zalmevel.app.network.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form POST, with files sent as multipart parts.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> implements HasParamsable {
    /**
     * Starts empty and is only ever appended to, so build never passes null, and adding the same
     * file twice gives two entries.
     */
    private List<FileInput> files = new ArrayList<>();

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, files, id).build();
    }

    public PostFormBuilder files(String key, Map<String, File> files) {
        for (String filename : files.keySet()) {
            // Adds one entry per map key, all under the same part key: files("img", {a.png=f1,
            // b.png=f2}) adds (img, a.png, f1) and (img, b.png, f2) in the map's iteration order.
            this.files.add(new FileInput(key, filename, files.get(filename)));
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString() {
            return "FileInput{key='" + key + "', filename='" + filename + "', file=" + file + '}';
        }
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            // Created lazily as a LinkedHashMap, so fields keep the order they were added in.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }
}
