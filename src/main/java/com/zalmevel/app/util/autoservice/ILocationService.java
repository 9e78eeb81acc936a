/*
 * Takes longitude first, then latitude, and returns the converted pair as a double array.
 */
package com.zalmevel.app.util.autoservice;

public interface ILocationService {
    double[] gcj02ToBd09(double lng, double lat);
}
