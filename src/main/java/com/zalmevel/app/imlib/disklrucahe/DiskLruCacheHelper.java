package com.zalmevel.app.imlib.disklrucahe;

/** (written from its callers) */
public class DiskLruCacheHelper {
}
