/*
 * Download callback that decodes the response body stream straight into an Android Bitmap.
 */
package com.zalmevel.app.network.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends Callback<Bitmap> {


    public BitmapCallback() {
    }

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        // BitmapFactory returns null rather than throwing when the bytes are not a decodable
        // image.
        return BitmapFactory.decodeStream(response.body().byteStream());
    }
}
