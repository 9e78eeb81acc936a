package com.zalmevel.app.widget.view;

/**
 * Look settings of the widget views; Default holds app-wide defaults the theme can change (SwitchButton's on colour).
 */
public class Configuration {

    public static class Default {
        public static int DEFAULT_ON_COLOR = 0xFF4D7AD8;
        public static int DEFAULT_OFF_COLOR = 0xFFE5E5E5;
        public static int DEFAULT_THUMB_COLOR = 0xFFFFFFFF;
    }
}
