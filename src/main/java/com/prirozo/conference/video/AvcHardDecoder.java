/*
 * Wraps an Android MediaCodec H.264 decoder that renders decoded frames straight onto a Surface.
 * initDecoder creates, configures and starts the codec once, and sets a gate that discards frames
 * until the first key frame arrives; releaseDecoder tears the codec down and clears its state.
 * decodeFrame either feeds the codec directly and drains ready output, or, when
 * mDeployDecoderQueue is set, copies each frame into a bounded queue that a DecoderRunnable thread
 * feeds to the codec at a paced rate. The close flag, the queue, the ready flag and the timestamps
 * are shared between the caller's thread and that worker thread.
 */
package com.prirozo.conference.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AvcHardDecoder 
{	
	/**
	 * Return codes of decodeFrame: TRUE is 0 and FALSE is 1, so they are not boolean-like.
	 */
	public static final int AVC_DECODE_STATE_TRUE = 0;
	public static final int AVC_DECODE_STATE_FALSE = 1;
	
	private boolean isWriteFile =false;
	private File _fr = null;
	private FileOutputStream _out = null;
	private String TAG = "DrariTec.Decoder";
	private MediaCodec mCodec = null;
	private int mCount = 0;
	/**
	 * Set by initDecoder; while true, decodeFrame drops every non-key frame and returns
	 * AVC_DECODE_STATE_FALSE.
	 */
	private boolean isNeedSps = false; 
	/**
	 * Set by releaseDecoder; it ends the worker loop and makes decodeFrame return
	 * AVC_DECODE_STATE_FALSE.
	 */
	private boolean isDecoderClose = false;
	private boolean isNeedKeyFrame = true;
	
	/**
	 * Becomes true once at least one output buffer has been rendered; init and release reset it.
	 */
	private boolean decodedFrameReady = false;
	
	private static final String MIME_TYPE_AVC = "video/avc";
	private static final String MIME_TYPE_HEVC = "video/hevc";
	private static boolean useH265 = false ;
	
	
	private SurfaceView _surfaceView = null;
	private static final int TIME_INTERNAL = 30;

    /**
     * Passed to DecoderRunnable; the codec itself is configured with defaultWidth and
     * defaultheight.
     */
    private int width = 640;   
    private int height = 360;
    
    private int defaultWidth = 640;   
    private int defaultheight = 360;   
    
    /**
     * Concurrent because decodeFrame offers frames on the caller's thread while the worker polls
     * them.
     */
    private ConcurrentLinkedQueue<byte[]> mFrameBufferQueue = new ConcurrentLinkedQueue<byte[]>();
    /**
     * When the queue holds this many frames, decodeFrame evicts one before adding the new frame.
     */
    private final int MAX_FRAME_BUFFER_SIZE = 30;
    
    private boolean debugMode = false;
    private boolean mAsyncCodec = false;
    private boolean checkFrameInterval = true;
    private long lastCheckTime = 0;
    /**
     * Time the worker last queued a frame into the codec; used with mFrameInterval for pacing.
     */
    private long lastDecodeTime = 0;
    
    private int _channelId =0;
    private boolean mDeployDecoderQueue = false;
    
    private static final long timeoutUs = 100;
    private Thread mDecoderExecutor = null;
    /**
     * Minimum gap in milliseconds between frames the worker feeds, about 30 frames per second.
     */
    private int mFrameInterval = 33;  // 1000/30
    
    /**
     * Takes effect only for a worker created by a later initDecoder call.
     */
    public void setWidth(int width)
    {
    	this.width = width;
    }
    
    public void setHeight(int height)
    {
    	this.height = height;
    }
    
    public boolean isDecodedFrameReady()
    {
    	return this.decodedFrameReady;
    }
	
	public AvcHardDecoder() 
	{
	}
	
	/**
	 * Returns true without change if a codec already exists, so a second call does not switch
	 * surfaces. Any failure in create, configure or start releases the codec, nulls mCodec and
	 * returns false, so a later call starts over.
	 */
	public boolean initDecoder(Surface surface)
	{
		if(this.mCodec == null)
    	{
	    	mFrameBufferQueue.clear();
	    	mCount=0;
	    	isDecoderClose = false;
    		
	    	try{
	    		this.mCodec = MediaCodec.createDecoderByType(MIME_TYPE_AVC);
	    	}catch(IOException e){
    			e.printStackTrace();
    			return false;
    		}
    		
	    	try{
	    		// Uses 640x360 from the default fields, not the sizes given to setWidth or
	    		// setHeight.
	    		MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE_AVC, defaultWidth, defaultheight);
	    		mediaFormat.setInteger("dec-error-level", 0);
	       		
	       		this.mCodec.configure(mediaFormat, surface ,null, 0);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		this.mCodec.release();
	    		this.mCodec = null;
	    		return false;
	    	}

	    	// equalsIgnoreCase also matches spellings such as "MI-4C"; all other devices scale
	    	// with cropping to fill the surface.
	    	if((Build.MODEL.equalsIgnoreCase("Mi-4c") || Build.MODEL.equalsIgnoreCase("Mi4c")))// Xiaomi Mi-4c uses plain scale-to-fit
	    		this.mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
	    	else
	    		this.mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
	    		
	    	try{
	    		this.mCodec.start();
	    	}catch(IllegalStateException e){
	    		Log.d(TAG,"Start MediaCodec decoder failed: " +e.getMessage());
	    		this.mCodec.release();
	    		this.mCodec = null;
	    		return false;
	    	}
	    	
	    	// Re-arms the key-frame gate so decoding restarts at the next SPS, PPS or IDR unit.
	    	this.isNeedSps = true;
	    	this.isNeedKeyFrame = true;
	    	this.decodedFrameReady = false;
	    	
	    	lastCheckTime = System.currentTimeMillis();
	    	lastDecodeTime = System.currentTimeMillis();
	    	
	    	// The worker is started only after start() succeeds, so its synchronized(mCodec) sees
	    	// a non-null codec.
	    	if(mDeployDecoderQueue)
	    	{
		    	mDecoderExecutor = new Thread(new DecoderRunnable(this.width, this.height));
				mDecoderExecutor.start();  
	    	}
    	}
		
		return true;
	}
	
	
	/**
	 * Same steps as the Surface overload, using the view's holder surface; the view is stored even
	 * when a codec already exists.
	 */
	public boolean initDecoder(SurfaceView surfaceView)
	{
		this._surfaceView = surfaceView;
		
		if(this.mCodec == null)
    	{
	    	mFrameBufferQueue.clear();
	    	mCount=0;
	    	isDecoderClose = false;
	    	
	    	try {
	    		this.mCodec = MediaCodec.createDecoderByType(MIME_TYPE_AVC);
			} catch (IOException e) {
    			e.printStackTrace();
    			return false;
    		}
    		
	    	try
	    	{
	       		MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME_TYPE_AVC, defaultWidth, defaultheight);
	       		mediaFormat.setInteger("dec-error-level", 0);
	       		
	       		this.mCodec.configure(mediaFormat, this._surfaceView.getHolder().getSurface() ,null, 0);
	    	}catch(Exception e)
	    	{
	    		Log.d(TAG,"decoder configure failed: "+e.getMessage());
	    		e.printStackTrace();
	    		this.mCodec.release();
	    		this.mCodec = null;
	    		return false;
	    	}
	    	
	    	if((Build.MODEL.equalsIgnoreCase("Mi-4c") || Build.MODEL.equalsIgnoreCase("Mi4c")))// Xiaomi Mi-4c uses plain scale-to-fit
	    		this.mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
	    	else
	    		this.mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
	    	
	    	try
	    	{
	    		this.mCodec.start();
	    	}catch(IllegalStateException e)
	    	{
	    		Log.d(TAG,"Start decoder failed: " +e.getMessage());
	    		this.mCodec.release();
	    		this.mCodec = null;
	    		return false;
	    	}
	    	
	    	this.isNeedSps = true;
	    	this.isNeedKeyFrame = true; 
	    	this.decodedFrameReady = false;
	    	
	    	lastCheckTime = System.currentTimeMillis();
	    	lastDecodeTime = System.currentTimeMillis();
    	
	    	if(mDeployDecoderQueue)
	    	{
		    	mDecoderExecutor = new Thread(new DecoderRunnable(this.width, this.height));
				mDecoderExecutor.start();  
	    	}
    	}
		
		return true;
	}
	
	/**
	 * Sets isDecoderClose before interrupting and joining the worker, so the worker leaves its
	 * loop and stops using the codec before flush, stop and release run.
	 */
	public synchronized void releaseDecoder()
	{
		if(this.mCodec != null)
		{

		   mCount=0;
		   isDecoderClose = true;
		   
		   if(mDeployDecoderQueue){
			   if(mDecoderExecutor != null)
			   {
			   	  mDecoderExecutor.interrupt();
				  try {
					mDecoderExecutor.join();
			   	  } catch (InterruptedException e) {
			   		e.printStackTrace();
			   	  }
				  mDecoderExecutor = null;
			   }
		   }
		   
		   // Any exception here is logged, and the finally block still nulls the codec and clears
		   // state, so initDecoder can run again.
		   try
		   {
			   this.mCodec.flush();
			   Log.d(TAG,"releaseDecoder success stop"); 
			   this.mCodec.stop();
			   Log.d(TAG,"releaseDecoder success release"); 
			   this.mCodec.release();
			   Log.d(TAG,"releaseDecoder success release end"); 
		   }catch(Exception e)
		   {
			   Log.d(TAG,"releaseDecoder error:" + e.getMessage()); 
			   e.printStackTrace();
		   }finally
		   {
			   this.mCodec = null;
			   this.mCount = 0;
			   // Cleared here, but initDecoder sets it to true again.
			   this.isNeedSps = false;
			   this.isNeedKeyFrame = true;
			   
			   this.decodedFrameReady = false;
			   
			   mFrameBufferQueue.clear();
		   }
		}
	}
	
	/**
	 * Inspects only the first NAL unit, after a 4-byte 00 00 00 01 or a 3-byte 00 00 01 start
	 * code; the low 5 bits of the header byte give the type, and SPS (7), PPS (8) and IDR slice
	 * (5) count as key. Example: 00 00 00 01 67 gives 0x67 & 0x1F = 7, so true; a header byte of
	 * 0x41 gives 1, so false. Input shorter than 5 bytes, or with no start code, returns false.
	 */
	public static boolean isKeyFrame(byte[] raw)
	{
		if(raw.length < 5)
			return false;
		
		if(raw[0] == 0x00 && raw[1] == 0x00 && raw[2] == 0x00 && raw[3] == 0x01)
		{
			int nalType = raw[4] & 0x1F;
			if(nalType == 0x07 || nalType == 0x05 || nalType == 0x08)
			{
				return true;
			}
		}
		
		if(raw[0] == 0x00 && raw[1] == 0x00 && raw[2] == 0x01)
		{
			int nalType = raw[3] & 0x1F;
			if(nalType == 0x07 || nalType == 0x05 || nalType == 0x08)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Two lowercase hex digits of the unsigned byte value, for example -1 becomes 255 and then
	 * "ff", and 10 becomes "0a".
	 */
	public String byteTo16(byte b) 
	{ 
		int a = 0; 
		String[] everyBit = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" }; 
		if (b < 0) 
		{ 
			// Maps the signed range -128..-1 onto 128..255.
			a = b + 256; 
		} else 
		{ 
			a = b; 
		} 
		return everyBit[a / 16] + everyBit[a % 16]; 
	}
	
    /**
     * In direct mode only the first length bytes are fed; queue mode copies all of frameData.
     * Returns FALSE when closed, while waiting for a key frame, when no output was ready, or on an
     * exception.
     */
    public int decodeFrame(byte[] frameData , int length)
    {
		if(!isDecoderClose)
		{
			if(this.mCodec == null)
			{
				Log.d(TAG,"decodeFrame Error: mCodec = NULL");
				return AVC_DECODE_STATE_TRUE;
			}
			
			boolean isKey = isKeyFrame(frameData);
			
			// Without braces, the inner if/else is the whole body of the debugMode check, so
			// nothing is logged when debugMode is off.
			if(debugMode)
			if(isKey)
			{
				Log.d(TAG,"decodeFrame !=>! Key frame length = " + length);
			}else
			{
				Log.d(TAG,"decodeFrame => P/B frame length = " + length);
			}
			
            if(isNeedSps)
            {
            	if(isKey)
				{
            		Log.d(TAG,"decodeFrame got the key frame!");
            		isNeedSps = false;
				}else
				{
					Log.d(TAG,"decodeFrame waiting for the keyFrame(PPS_SPS)");
					return AVC_DECODE_STATE_FALSE;
				}
            }
            
            if(debugMode)
            if(length > 21)
            {
				String infoString;
				if(isKey == true)
				{
					infoString = "decodeFrame =>!Key frame length = " + length + "; ";
				}else
				{
					infoString = "decodeFrame =>P frame length = " + length + "; ";
				}
            	for(int i=0; i<=21; i++)
    			{
    				if(isKey == true)
    				{
	    				infoString += byteTo16(frameData[i]);
		    			if(i < 21)
		    				infoString += ",";
    				}
    				else
    				{
    					infoString += byteTo16(frameData[i]);
		    			if(i < 21)
		    				infoString += ",";
    				}
    			}
    			
    			Log.d(TAG,infoString);
             }
            
            // Logs the milliseconds between successive decodeFrame calls.
            if(debugMode &&checkFrameInterval)
            {
            	long frameInterval = (System.currentTimeMillis() - lastCheckTime);
            	Log.d(TAG,">>>>>> frameInterval = " + frameInterval);
            	lastCheckTime = System.currentTimeMillis();
            }
            
            if(mDeployDecoderQueue)
    		{
	            if(!mFrameBufferQueue.isEmpty())
	            {
	            	 // Walks from the head, counting leading key frames, and removes the first
	            	 // non-key frame; if all are key frames it removes the head. Example: a full
	            	 // queue [SPS, PPS, IDR, P, ...] loses the P at index 3, so the decoder keeps
	            	 // its configuration units.
	            	 if(mFrameBufferQueue.size() >= MAX_FRAME_BUFFER_SIZE)  // drop the first non-key frame, or the head if all are key frames
	            	 {
	            		int removeNum = 0;
	            		boolean isFound = false;
	            		Iterator<byte[]> iter = mFrameBufferQueue.iterator();
            			while(iter.hasNext())
	            		{
	            			byte[] buffer = (byte[]) iter.next();
	            			
	            			boolean isKey1 = isKeyFrame(buffer);
	            			if(isKey1)
	                		{
	            				removeNum++;
	                		}
		            		else
		            		{
		            			Log.d(TAG,"AvcHardDecoder: remove frame from buffer: index = " + removeNum);
		            			// Arrays compare by identity, so exactly this element is removed;
		            			// the break right after keeps the iterator from being used again.
		            			mFrameBufferQueue.remove(buffer);
		            			isFound = true;
		            			break;
		            		}
	            		}
	            		
	            		if(!isFound)
	            		{
	            			Log.d(TAG,"AvcHardDecoder: remove frame from buffer: index = " + 0);
	        		 		mFrameBufferQueue.remove();
	            		}
	        		 	
	            	 }
            		
	            }
	            
		    	// The queue holds its own copy, so later changes to frameData do not affect the
		    	// queued frame.
		    	byte[] dst = new byte[frameData.length];  
		        System.arraycopy(frameData, 0, dst, 0, frameData.length); 
		        
		        // Queue mode reports TRUE whether or not the frame is ever decoded.
		        mFrameBufferQueue.offer(dst);
    		}
		    else
		    {
		    	int result = AVC_DECODE_STATE_TRUE;
		        try
		        {
		        	//使用getInputBuffers这个API使你的程序支持Android4.1之前（每个inputBuffers就不会是null了） 
					ByteBuffer[] inputBuffers = this.mCodec.getInputBuffers(); 
					
					// A timeout of 0 returns at once; a negative index means no free input buffer.
					int inputBufferIndex = this.mCodec.dequeueInputBuffer(0);
					if(inputBufferIndex >= 0)
					{
						ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				        ((Buffer) inputBuffer).clear();
				        // If length exceeds the buffer's capacity, put throws, the catch below
				        // handles it, and the call returns FALSE.
				        inputBuffer.put(frameData, 0, length);
				        // Every frame is queued with presentation time 0 and no flags.
				        this.mCodec.queueInputBuffer(inputBufferIndex, 0, length, 0, 0);  
					}else
					{
						// no free input buffer: the frame is dropped, but pending output is still drained
						result = AVC_DECODE_STATE_FALSE;
					}
										
					//从解码器中取数据，用于显示或者生成bitmap等操作
					MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
					// Each ready buffer is rendered to the surface via releaseOutputBuffer(...,
					// true); draining stops at the first negative status, including format-change
					// codes.
					int status = this.mCodec.dequeueOutputBuffer(info, 0);
					if(status >= 0)
					{
						decodedFrameReady = true;
						while(status >= 0)   //这里可以根据实际情况调整解码速度  
						{ 
							this.mCodec.releaseOutputBuffer(status, true);
							status = this.mCodec.dequeueOutputBuffer(info, 0);  
						}
					}else
					{
						// Reports FALSE whenever no output was ready, even if the input was
						// queued.
						return AVC_DECODE_STATE_FALSE;	 
					}
					
		        }catch(Exception e)
		        {
		        	e.printStackTrace();
		        	Log.d(TAG,"decodeFrame Error: hardware decoder throw exception!" );
		        	return AVC_DECODE_STATE_FALSE;
		        }
		        // FALSE here means the input frame was dropped although output was drained.
		        return result;
		    }
            
            return AVC_DECODE_STATE_TRUE;
		}
		
		// Reached only after releaseDecoder has set isDecoderClose.
		return AVC_DECODE_STATE_FALSE;
    }
    
    public class DecoderRunnable implements Runnable  
    {
        int width;
        int height;
        public DecoderRunnable(int width, int height)
        {
        	this.width = width;
        	this.height = height;
        }
        
		@Override
		public void run() 
		{
			// Interrupts alone do not end the loop, because the sleeps catch InterruptedException;
			// only isDecoderClose does.
			while(!isDecoderClose )
			{
				// Holds the codec's monitor while it feeds and drains, for each pass of the loop.
				synchronized (mCodec) 
				{						
		    		if(!mFrameBufferQueue.isEmpty() && mCodec != null )
		    		{
		    			// Pacing example: if the last frame was fed 20 ms ago, it sleeps 1 ms and
		    			// retries, and it feeds again once 33 ms have passed.
		    			if((System.currentTimeMillis() - lastDecodeTime) < mFrameInterval)
		    			{
		    				 try {
					 		    	Thread.sleep(1);
					 	 	    } catch (InterruptedException e1) {
					 		           e1.printStackTrace();
					 	 	    }
		    				continue;
		    			}
		    			
		    			try
				        {
				        	//使用getInputBuffers这个API使你的程序支持Android4.1之前（每个inputBuffers就不会是null了） 
							ByteBuffer[] inputBuffers = mCodec.getInputBuffers(); 
							
							int inputBufferIndex = mCodec.dequeueInputBuffer(0); 
							
							if(inputBufferIndex >= 0)
							{
								// Polls only after an input buffer is obtained, so with no free
								// buffer the frame stays queued for a later pass.
								byte[] frameData = mFrameBufferQueue.poll();
								
								if (frameData != null)
								{
									ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
							        ((Buffer) inputBuffer).clear();
							        inputBuffer.put(frameData, 0, frameData.length);
							      
							        mCodec.queueInputBuffer(inputBufferIndex, 0, frameData.length, 0, 0);  
							        // Updated only when a frame is actually fed, so the pacing
							        // measures real feeds.
							        lastDecodeTime = System.currentTimeMillis();
								}
							}
							
							//从解码器中取数据，用于显示或者生成bitmap等操作
							MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
							// Drains and renders all ready output, as the direct path does.
							int status = mCodec.dequeueOutputBuffer(info, 0);  
							if(status >= 0)
							{
								decodedFrameReady = true;
								while(status >= 0)   //这里可以根据实际情况调整解码速度  
								{ 
									mCodec.releaseOutputBuffer(status, true);
									status = mCodec.dequeueOutputBuffer(info, 0);  
								}
							}							
							
				        }catch(IllegalStateException e)
				        {	        	
				        	Log.d(TAG,"IllegalStateException: " + e.getMessage());
				        	continue;
				        }
		    		}else
		    		{
		    			 // Idle wait of 1 ms when the queue is empty.
		    			 try {
				 		    	Thread.sleep(1);
				 	 	    } catch (InterruptedException e1) {
				 		           e1.printStackTrace();
				 	 	    }
		    		}
				}
			}
		}
    }
}
