/*
 * Serializer that turns a response string into an instance of the requested class through
 * GsonUtil.
 */
package com.zalmevel.app.network.callback;

import com.zalmevel.app.util.cache.GsonUtil;

public class BeanToClass implements IGenericsSerializator {

    @Override
    public <T> T transform(String response, Class<T> classOfT) {
        return GsonUtil.getObject(response, classOfT);
    }
}
