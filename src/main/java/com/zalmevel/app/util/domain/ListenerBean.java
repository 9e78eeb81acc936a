package com.zalmevel.app.util.domain;

/**
 * Which page events the current web page listens to (set by the listen* JS APIs).
 */
public class ListenerBean {
    public boolean listenShake;
    public boolean listenBackground;
    public boolean listenForeground;
    public boolean listenKeyboard;
    public boolean listenOrientation;
    public boolean listenReturn;
    public boolean listenRightItemClick;
    public boolean listenScreenshot;
    public boolean listenVisible;
    public boolean listenBeaconServiceChange;
    public boolean listenBeaconUpdate;
}
