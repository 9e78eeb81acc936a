package com.zalmevel.app.network.callback;

import com.zalmevel.app.network.utils.NetException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of every request callback: parses the response on the network thread, then reports the
 * result or the error on the delivery executor (main thread).
 */
public abstract class Callback<T> {

    /**
     * UI Thread
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * UI Thread
     */
    public void onAfter(int id) {
    }

    /**
     * Upload or download progress: bytes done and the total (-1 when unknown).
     */
    public void inProgress(long progress, long total, int id) {
    }

    /**
     * Whether the result is still wanted; false drops both the result and the error.
     */
    public boolean needCallBack() {
        return true;
    }

    /**
     * if you parse reponse code in parseNetworkResponse, you should make this method return true.
     */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /**
     * Thread Pool Thread
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(NetException e);

    public abstract void onResponse(T response, int id);

    public static Callback CALLBACK_DEFAULT = new Callback() {

        @Override
        public Object parseNetworkResponse(Response response, int id) throws Exception {
            return null;
        }

        @Override
        public void onError(NetException e) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
