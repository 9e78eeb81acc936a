/*
 * Looks up Google places for a search keyword and passes the response or the error, as JSON, to
 * the listener's success or fail callback.
 */
package com.zalmevel.app.util.location;

import android.content.Context;

import org.json.JSONObject;

/**
 * Google Places lookup of the Google location module.
 */
public interface IGoogleLocationApi {

    interface OnGooglePlacesListener {
        void onGoogleLocationSuccess(JSONObject response);

        void onGoogleLocationFail(JSONObject errResponse);
    }

    void getGooglePlaces(Context context, String keyword, OnGooglePlacesListener listener);
}
