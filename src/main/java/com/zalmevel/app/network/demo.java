/*
 * Shows how to use EmOkHttp: each method picks a builder factory, sets the URL, params, headers or
 * files, and calls build() to get a RequestCall. enqueue with a typed callback runs the request
 * asynchronously through EmOkHttp.execute, while the execute* methods block and return the result
 * directly. Each callback's onResponse receives an object already parsed into the callback's type.
 */
package com.zalmevel.app.network;

import android.graphics.Bitmap;
import android.os.Environment;

import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.callback.BitmapCallback;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;

import org.json.JSONObject;

class demo {

    String url = "http://www.baidu.com";

    /**
     * A form POST whose response BeanCallback maps into a User. The no-argument constructor below
     * serves that mapping.
     */
    private void getUser() {

        EmOkHttp
                .post()
                .url(url)
                .addParams("username", "demo_user")
                .addParams("password", "123")
                .build()
                .enqueue(new BeanCallback<User>() {
                    @Override
                    public void onResponse(User response, int id) {

                    }

                    @Override
                    public void onError(NetException e) {

                    }
                });
    }

    private void postJSON() {

                // An empty JSON object is serialized as the body. postString is given the JSON
                // media type explicitly rather than through a JSON-specific builder.
                JSONObject jsonObject = new JSONObject();

                EmOkHttp
                        .postString()
                        .url(url)
                        .content(jsonObject.toString())
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .build()
                        .enqueue(new JSONCallback() {
                            @Override
                            public void onResponse(JSONObject response, int id) {

                            }

                            @Override
                            public void onError( NetException e) {
                            }
                        });
            }

    /**
     * The same two params as the form POST, sent through GetBuilder and delivered as a JSONObject.
     */
    private void get(){
        EmOkHttp
                .get()
                .url(url)
                .addParams("username", "demo_user")
                .addParams("password", "123")
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int id) {

                    }

                    @Override
                    public void onError( NetException e) {

                    }
                });
    }

    private void post() {
        EmOkHttp.post()
                .url(url)
                .addParams("username", "demo_user")
                .addParams("password", "123")
                .build()
                .enqueue( new JSONCallback(){

                    @Override
                    public void onResponse(JSONObject response, int id) {

                    }

                    @Override
                    public void onError( NetException e) {

                    }
                });
    }

    /**
     * Both files are added under the same field name "mFile", each with its own upload filename.
     * The params and headers maps are empty here.
     */
    private void uploadFile() {
        File file = new File("path");
        File file2 = new File("path2");
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();
        EmOkHttp.post()
                .addFile("mFile", "messenger_01.png", file)
                .addFile("mFile", "test1.txt", file2)
                .url(url)
                .params(params)
                .headers(headers)
                .build()
                .enqueue( new JSONCallback(){

                    @Override
                    public void onResponse(JSONObject response, int id) {

                    }

                    @Override
                    public void onError( NetException e) {

                    }
                });
    }

    /**
     * FileCallBack takes a target directory and file name. The inProgress override calls super so
     * the base class's progress handling still runs.
     */
    private void downloadFile() {
        EmOkHttp.get()
                .url(url)
                .build()
                .enqueue(new FileCallBack("xxx", "xxx.pdf")
                {
                    @Override
                    public void inProgress(long progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }

                    @Override
                    public void onError( NetException e) {

                    }

                    @Override
                    public void onResponse(File file, int id) {


                    }
                });
    }

    /**
     * BitmapCallback decodes the response body into a Bitmap before onResponse.
     */
    private void downloadPic() {
        EmOkHttp
                .get()
                .url(url)
                .build()
                .enqueue(new BitmapCallback() {
                    @Override
                    public void onError( NetException e) {

                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {

                    }
                });
    }

    /**
     * Blocks and maps the response into User. tag(this) lets EmOkHttp.cancelTag(this) cancel it.
     * Exceptions are caught here instead of propagating.
     */
    private void executeRequestReturnBean(){
        try {
            User user = EmOkHttp.post()
                    .url(url)
                    .addParams("key", "value")
                    .addHeader("key", "value")
                    .tag(this)
                    .build()
                    .executeReturnBean(User.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Three blocking calls run in sequence. Any exception is thrown to the caller, and the later
     * calls are skipped.
     */
    private void executeRequest() throws Exception {

            //最简单的get请求 -- 同步执行
            EmOkHttp.get()
                    .url(url)
                    .addParams("key", "value")
                    .build()
                    .execute();

            //post请求，header中添加参数，返回JSONObject
            EmOkHttp.post()
                    .url(url)
                    .addParams("key", "value")
                    .addHeader("key", "value")
                    .build()
                    .executeReturnJson();

            //上传文件，结果保存到SD卡 -- 同步执行
            File file =new File("path");
            // The downloaded result of the upload is written to the root of external storage as
            // a.pdf.
            String destFileDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            String destFileName = "a.pdf";

            EmOkHttp
                    .post()
                    .url(url)
                    .addFile("file", "filename", file)
                    .addParams("key", "value").build()
                    .executeReturnFile(destFileDir, destFileName);
    }


    /**
     * Public fields and the no-argument constructor let the bean callbacks fill a User from a
     * response. toString prints both fields, password included.
     */
    class User {

        public String username;
        public String password;

        public User(){}

        public User(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return "User{" +
                    "username='" + username + '\'' +
                    ", password='" + password + '\'' +
                    '}';
        }
    }

}
