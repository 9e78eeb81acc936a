/*
 * Parses a response body into the entity type that a subclass names as its type argument. The body
 * is read as a string and logged. It is returned as is when that type is String; otherwise the
 * shared static serializer converts it.
 */
package com.zalmevel.app.network.callback;

import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.Utils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.Response;

public abstract class BeanCallback<T> extends Callback<T> {

    /**
     * Static and public, so replacing it changes parsing for every BeanCallback; by default it
     * delegates to GsonUtil.
     */
    public static IGenericsSerializator mGenericsSerializator = new IGenericsSerializator() {
        @Override
        public <T> T transform(String response, Class<T> classOfT) {
            return GsonUtil.getObject(response, classOfT);
        }
    };

    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        String resp = response.body().string();
        Utils.printRequestLog(resp);
        // Works only when the concrete subclass directly extends BeanCallback with a real type,
        // for example new BeanCallback<User>(){...}. A raw or type-variable superclass makes this
        // cast or lookup fail.
        Class<T> entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (entityClass == String.class) {
            return (T) resp;
        }

        return mGenericsSerializator.transform(resp, entityClass);

    }

}
