/*
 * Holds a single shared page size constant of 20.
 */
package com.zalmevel.maplocation.selectlocation;

public interface IMapConfig {
    public static final int PAGE_SIZE = 20;
}
