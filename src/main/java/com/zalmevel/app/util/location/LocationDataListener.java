package com.zalmevel.app.util.location;

/**
 * Location result as a LocationResult.
 */
public interface LocationDataListener {
    void success(LocationResult locationResult);

    void fail(LocationResult locationResult);
}
