package com.draritec.hongshantongphone.floatView.float_view;

/**
 * Where the small floating window of a share last stood, so that it comes back in the same place.
 */
public class LastWindowInfo {

    private static final LastWindowInfo INSTANCE = new LastWindowInfo();

    private int x = -1;
    private int y = -1;
    private int width;
    private int height;

    public static LastWindowInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public synchronized boolean hasPosition() {
        return x >= 0 && y >= 0;
    }

    public synchronized int getX() { return x; }
    public synchronized int getY() { return y; }
    public synchronized int getWidth() { return width; }
    public synchronized int getHeight() { return height; }

    public synchronized void clear() {
        x = -1;
        y = -1;
        width = 0;
        height = 0;
    }
}
