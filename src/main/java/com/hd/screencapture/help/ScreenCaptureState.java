package com.hd.screencapture.help;

/**
 * States of a screen capture. CANCEL: the user refused the capture; FAILED: it could not start or
 * broke off.
 */
public enum ScreenCaptureState {
    PREPARE, START, CAPTURING, COMPLETED, CANCEL, FAILED
}
