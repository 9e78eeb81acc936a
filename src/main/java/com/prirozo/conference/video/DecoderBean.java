/*
 * Bundles one remote channel's decoding resources so they can be kept and looked up together. The
 * channel id is fixed at construction and the decode state is mutable. The decoder, drawing thread
 * and handler are set afterwards and stay null until then.
 */
package com.prirozo.conference.video;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One remote video channel: its hardware decoder, its state (-2 closed, -1 open but nothing shown
 * yet, 1 showing) and the thread that draws it.
 */
public class DecoderBean {

    /**
     * Has no setter, so one bean serves one channel for its whole life.
     */
    private int channelID;
    /**
     * Follows the -2, -1, 1 scheme; neither the constructor nor the setter checks the value.
     */
    private int decState;
    private AvcHardDecoder mCodec;
    private HandlerThread surfaceThread;
    /**
     * Set separately from its thread; callers pair them through setSurfaceThread and
     * setSurfaceHandler.
     */
    private Handler surfaceHandler;

    public DecoderBean(int channelID, int decState) {
        this.channelID = channelID;
        this.decState = decState;
    }

    public int getChannelID() {
        return channelID;
    }

    public int getDecState() {
        return decState;
    }

    public void setDecState(int decState) {
        this.decState = decState;
    }

    public AvcHardDecoder getmCodec() {
        return mCodec;
    }

    public void setmCodec(AvcHardDecoder mCodec) {
        this.mCodec = mCodec;
    }

    public HandlerThread getSurfaceThread() {
        return surfaceThread;
    }

    public void setSurfaceThread(HandlerThread surfaceThread) {
        this.surfaceThread = surfaceThread;
    }

    public Handler getSurfaceHandler() {
        return surfaceHandler;
    }

    public void setSurfaceHandler(Handler surfaceHandler) {
        this.surfaceHandler = surfaceHandler;
    }
}
