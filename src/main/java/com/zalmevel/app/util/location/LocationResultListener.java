/*
 * A pair of callbacks that receive a location outcome as a JSON object.
 */
package com.zalmevel.app.util.location;

import org.json.JSONObject;

/**
 * Location result as JSON.
 */
public interface LocationResultListener {
    void success(JSONObject content);

    void faile(JSONObject content);
}
