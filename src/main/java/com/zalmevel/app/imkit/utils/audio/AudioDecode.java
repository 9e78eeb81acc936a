/*
 * Runs a MediaExtractor and MediaCodec pair that turns the first audio track of a file into
 * decoded output chunks. Calls go setFilePath, then prepare, then startAsync. prepare builds the
 * extractor and decoder, and startAsync decodes on a new thread and hands the chunk list, or null
 * on any failure, to the listener. release stops the loop through the volatile mReleased flag,
 * frees both objects and suppresses the callback if it runs before decoding ends.
 */
package com.zalmevel.app.imkit.utils.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Decodes an audio file (e.g. a voice message) to raw PCM chunks on a worker thread with the
 * platform codecs. The listener gets the chunks, or null when the file could not be decoded.
 */
public class AudioDecode {
    private static final String TAG = "AudioDecode";
    /**
     * Each buffer wait blocks for at most 10 ms, so the loop rechecks mReleased within a couple of
     * waits.
     */
    private static final long TIMEOUT_US = 10_000;

    public interface OnCompleteListener {
        void completed(ArrayList<byte[]> data);
    }

    private String mFilePath;
    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    private OnCompleteListener mListener;
    /**
     * Written by release on the caller's thread and read by the decode thread, hence volatile.
     */
    private volatile boolean mReleased;

    public static AudioDecode newInstance() {
        return new AudioDecode();
    }

    public void setFilePath(String path) {
        mFilePath = path;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mListener = listener;
    }

    /**
     * Opens the file and the decoder for its first audio track; failures leave them unset, and
     * decoding then reports null.
     */
    public void prepare() {
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(mFilePath);
            // Only the first track whose MIME type starts with audio/ is used; a file without one
            // leaves mDecoder null, and decode then returns null.
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    mExtractor.selectTrack(i);
                    mDecoder = MediaCodec.createDecoderByType(mime);
                    mDecoder.configure(format, null, null, 0);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "prepare " + mFilePath, e);
            // On failure the decoder is released and cleared so decode returns null; the extractor
            // stays assigned until release.
            if (mDecoder != null) {
                mDecoder.release();
            }
            mDecoder = null;
        }
    }

    public void startAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<byte[]> data = decode();
                // A null result is still delivered unless release has already run.
                if (mListener != null && !mReleased) {
                    mListener.completed(data);
                }
            }
        }, TAG).start();
    }

    private ArrayList<byte[]> decode() {
        if (mDecoder == null || mExtractor == null) {
            return null;
        }
        ArrayList<byte[]> chunks = new ArrayList<>();
        try {
            mDecoder.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            while (!outputDone && !mReleased) {
                // Input is fed one sample per iteration until the extractor runs out; after that
                // an empty end-of-stream buffer is queued and input stops.
                if (!inputDone) {
                    int inIndex = mDecoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = mDecoder.getInputBuffer(inIndex);
                        int size = buffer == null ? -1 : mExtractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            mDecoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample time is passed on as the presentation time in
                            // microseconds.
                            mDecoder.queueInputBuffer(inIndex, 0, size, mExtractor.getSampleTime(), 0);
                            mExtractor.advance();
                        }
                    }
                }
                int outIndex = mDecoder.dequeueOutputBuffer(info, TIMEOUT_US);
                // Negative indices (nothing ready yet, or a format or buffer change) are skipped
                // and the loop waits again.
                if (outIndex >= 0) {
                    ByteBuffer out = mDecoder.getOutputBuffer(outIndex);
                    if (out != null && info.size > 0) {
                        byte[] chunk = new byte[info.size];
                        // Copies exactly info.size bytes starting at info.offset, because the
                        // codec buffer may hold its data at an offset.
                        out.position(info.offset);
                        out.get(chunk);
                        chunks.add(chunk);
                    }
                    // Released without rendering, since the decoder has no output surface; the
                    // buffer has to go back to the codec before the codec can reuse it.
                    mDecoder.releaseOutputBuffer(outIndex, false);
                    // Decoding ends only when the end-of-stream flag comes out of the codec, so
                    // output still queued after the last input is drained.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            return chunks;
        } catch (Exception e) {
            Log.e(TAG, "decode " + mFilePath, e);
            return null;
        }
    }

    public void release() {
        // Set first so a running decode loop exits at its next check.
        mReleased = true;
        try {
            if (mDecoder != null) {
                mDecoder.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (mExtractor != null) {
                mExtractor.release();
            }
        } catch (Exception ignored) {
        }
        // Clearing both makes a later decode return null.
        mDecoder = null;
        mExtractor = null;
    }
}
