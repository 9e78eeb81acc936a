/*
 * Contract for request builders that collect string parameters, singly or from a map.
 */
package com.zalmevel.app.network.builder;

import java.util.Map;

public interface HasParamsable {

    OkHttpRequestBuilder addParams(String key, String val);

    OkHttpRequestBuilder params(Map<String, String> params);
}
