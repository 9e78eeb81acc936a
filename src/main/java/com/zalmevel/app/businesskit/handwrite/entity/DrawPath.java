package com.zalmevel.app.businesskit.handwrite.entity;

import android.graphics.Path;

/**
 * A stroke written on the bottom pad, already scaled into the zone.
 */
public class DrawPath {
    private final Path path;

    public DrawPath(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
