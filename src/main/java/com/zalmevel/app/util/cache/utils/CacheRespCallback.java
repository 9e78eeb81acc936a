package com.zalmevel.app.util.cache.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives a cached entry. The generic type argument of the subclass gives both the type the JSON
 * is read into and the name part of the cache key.
 */
public abstract class CacheRespCallback<T> {

    private final Context context;

    public CacheRespCallback(Context context) {
        this.context = context;
    }

    public abstract void onResponse(T response);

    public void onError(String msg) {
    }

    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    /** Simple name of the generic type's raw class (List for List&lt;Foo&gt;). */
    public String getGenericClassName() {
        Type type = getType();
        if (type instanceof ParameterizedType) type = ((ParameterizedType) type).getRawType();
        if (type instanceof Class) return ((Class<?>) type).getSimpleName();
        if (type instanceof GenericArrayType) return type.toString();
        return String.valueOf(type);
    }

    public void onSuccess(final T data) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onResponse(data);
            }
        });
    }

    public void onFail(final String msg) {
        deliver(new Runnable() {
            @Override
            public void run() {
                onError(msg);
            }
        });
    }

    private void deliver(Runnable runnable) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
