/*
 * Bridges a request with progress reporting to an RxJava Flowable. Each inProgress call emits an
 * incomplete ProgressResult carrying byte counts. The parsed body is emitted as a completed
 * ProgressResult, followed by onComplete. Subscribers therefore see progress items, then either
 * one final item and completion, or an error.
 */
package com.zalmevel.app.network.callback;

import com.blankj.utilcode.util.LogUtils;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.FlowableEmitter;

import okhttp3.Response;

public class RxProgressCallback<T> extends Callback<ProgressResult<T>> {
  private final FlowableEmitter<ProgressResult<T>> emitter;
  private final Class<T> tClass;
  public static final String TAG = "RxProgressCallback";

  public RxProgressCallback(FlowableEmitter<ProgressResult<T>> emitter, Class<T> tClass) {
    this.emitter = emitter;
    this.tClass = tClass;
  }

  @Override
  public void inProgress(long bytesWritten, long byteCount, int id) {
    LogUtils.dTag(TAG, "written: " + bytesWritten + ", sum: " + byteCount);
    emitter.onNext(new ProgressResult<>(bytesWritten, byteCount));
  }

  @Override
  public ProgressResult<T> parseNetworkResponse(Response response, int id) throws Exception {
    String result = response.body().string();
    Utils.printRequestLog(result);
    LogUtils.dTag(TAG, "result: \n" + result);
    // The body is converted with Gson into tClass and wrapped by the data constructor, so the item
    // reports complete.
    T data = GsonUtil.getObject(result, tClass);
    return new ProgressResult<>(data);
  }

  @Override
  public void onResponse(ProgressResult<T> response, int id) {
    // The final item must be emitted before onComplete; after completion the emitter delivers
    // nothing more.
    emitter.onNext(response);
    emitter.onComplete();
  }

  @Override
  public void onError(NetException e) {
    emitter.onError(e);
  }
}
