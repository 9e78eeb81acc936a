/*
 * Pluggable conversion of a raw response string into an instance of a given class.
 */
package com.zalmevel.app.network.callback;

public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
