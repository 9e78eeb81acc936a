package com.zalmevel.maplocation.search;

/**
 * A failed map search; id is the error bucket of the search client.
 */
public class MapSearchException extends Exception {
    private final int id;

    public MapSearchException(int id, String message) {
        super(message);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
