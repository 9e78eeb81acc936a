/*
 * Connects the app's video screens to the native video service. Calls from the app (open or close
 * channels, resolution, SVC levels, sync, cloud record) are forwarded to the VideoService
 * singleton. Callbacks from the service update the channel maps and reach the UI as numbered
 * Message codes on handler or as sticky EventBus MessageEvents. Incoming frames arrive in
 * onVideoData, which either feeds the channel's AvcHardDecoder or copies the bytes to the
 * channel's surface handler as VIDEO_SYNC messages. A channel needs a DecoderBean from openVideo
 * before addSurfaceHanlder can attach to it, and releaseDecoder or clearMap tear the bean down.
 */
package com.prirozo.conference.common.impl;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.util.MessageEvent;
import com.prirozo.conference.video.AvcHardDecoder;
import com.prirozo.conference.video.AvcHardEncoder;
import com.prirozo.conference.video.DecoderBean;
import com.prirozo.conference.video.VideoCommon;
import com.prirozo.conference.video.VideoService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings("deprecation")
public class VideoCommonImpl extends BaseCommon implements VideoCommon {

	/**
	 * What code of the per-channel surface-handler messages that carry raw frame bytes in software
	 * decoding; pending ones are removed when a frame copy runs out of memory.
	 */
	private static final int VIDEO_SYNC = 8888;

	private VideoService videoService;

	/**
	 * Channel ID to user ID for channels announced by onVideoInfo; it decides whether a channel is
	 * local or remote, and most readers lock on this map.
	 */
	private ConcurrentHashMap<Integer, Integer> videoDevideMap;
	/**
	 * Channel ID to device ID, written and removed together with videoDevideMap under that map's
	 * lock.
	 */
	private ConcurrentHashMap<Integer, String> videoDevideNameMap;
	/**
	 * Channel ID to user ID for channels reported by onNewVideo and dropped by onVideoClose; its
	 * size is capped by maxChannelCount.
	 */
	private ConcurrentHashMap<Integer, Integer> videoSyncMap;
	private UserCommonImpl userCommon;
	/**
	 * Set by onSyncLayout and setSpeakerSelfId, where 0 selects the plain layout, -1 the voice
	 * layout and any other value the speaker layout.
	 */
	public static int CURRENT_SPEAKER_ID=0;

	/**
	 * Last state reported to onOpenMyVideo, used there to drop repeated reports of the same state.
	 */
	private boolean isHaveOpenVideo = false;
	private boolean isMyVideoOpened= false;
	private long lastOpenMyVideoTime = 0;
	private long minimalOpenMyVideoInterval = 1000;
	/**
	 * Stays -3 until onVideoInfo reports a joined channel of our own user, and clearVideo sets it
	 * back to -3; isSyncSelf treats any value of 0 or below as not yet known.
	 */
	public static int LOCAL_VIDEO_CHANNEL_ID = -3;
	/**
	 * Local encode size, -1 until set; onVideoResolutionChanged overwrites it for our own channel
	 * and onSwitchToSoftEncode may cap it.
	 */
	private int mWidth = -1;
	private int mHeight = -1;
	private int mLastWidth = -1;
	private int mLastHeight = -1;
	/**
	 * Channel ID to live flag, pruned by updateRecordMap to channels still in videoDevideMap.
	 */
	private ConcurrentHashMap<Integer, Boolean> videoRecordMap; 
	private boolean isHardCodec = true;
	/**
	 * Chooses the decode path in onVideoData and whether openVideo creates an AvcHardDecoder;
	 * releaseDecoder also reads it before releasing a codec.
	 */
	private boolean isHardDecode = true;
	private boolean videoPreviewPriviledge = false;
	private String TAG = "VideoCommon";


	/**
	 * The cast requires CommonFactory to return a UserCommonImpl, so the factory's user common
	 * must exist before this object is built.
	 */
	public VideoCommonImpl() {
		videoDevideMap = new ConcurrentHashMap<Integer, Integer>();
		videoDevideNameMap = new ConcurrentHashMap<Integer, String>();
		videoSyncMap = new ConcurrentHashMap<Integer, Integer>();
		userCommon = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
		videoService = VideoService.getInstance();
		videoRecordMap = new ConcurrentHashMap<Integer, Boolean>();
		isHardCodec = AvcHardEncoder.IsSupportHardEncode();
		// Hardware decoding starts on only for API level 14 and above; setHardDecode can override
		// it later.
		isHardDecode = (Build.VERSION.SDK_INT >= 14) ? true : false;
	}

	public void setHardDecode(boolean hardDecode){
		isHardDecode=hardDecode;
	}
	public void setResolution(int widht, int height) {
		Log.d("DrariTec.SDK", "VideoCommon.setResolution: " + widht + "x"
				+ height);
		// A zero in either dimension replaces both, so 0x720 becomes 352x288.
		if (widht == 0 || height == 0) {
			widht = 352;
			height = 288;
		}
		if (isHardCodec) {
			mWidth = widht;
			mHeight = height;
		} else {
			mWidth = widht;
			mHeight = height;
		}
		// Uses a fixed 30 fps; after the call has been left, initializeMyVideo does nothing, but
		// mWidth and mHeight are still updated.
		initializeMyVideo(mWidth, mHeight, 30);
	}

	/**
	 * Only stores the value; unlike setResolution it does not reinitialize the local video.
	 */
	public void setWidth(int width){
		Log.d("DrariTec.SDK", ">>>>>VideoCommon.setWidth: " + width );
		mWidth = width;
	}

	public void setHeight(int height){
		Log.d("DrariTec.SDK", ">>>>>VideoCommon.setHeight: " + height );
		mHeight = height;
	}
	
	@Override
	public void setVideoSyncAll(boolean flag) {
		videoService.setVideoSyncAll(flag);
	}
	@Override
	public void createLocalChannel() {
		videoService.createLocalChannel();
	}
	@Override
	public void removeLocalChannel(int channelID) {
		videoService.removeLocalChannel(channelID);
	}
	@Override
	public void sendMyVideoData(byte[] buf, int len, boolean islivecast, int encode_w,int encode_h,boolean forceByJava) {
		// Frames are dropped once CallbackManager.IS_LEAVED is set.
		if (CallbackManager.IS_LEAVED) return;
		videoService.sendVideoData(buf, len,islivecast,encode_w,encode_h,forceByJava);
	}

	/**
	 * Opens the video of a channel and creates its hardware decoder
	 */
	@Override
	public void openVideo(int channelID, Surface surface) {
		Log.d("DrariTec.Video", "VideoCommon.openVideo: channelID="
				+ channelID);
		// The first call for a channel registers a bean with state -2, which onVideoData and
		// closeVideo treat as stopped, even when no codec can be created yet.
		if (!decoders.containsKey(channelID)) {
			Log.d("DrariTec.SDK", "VideoCommon.openVideo: NEW & Add the channelID: surface="
					+ surface);
			decoders.put(channelID,new DecoderBean(channelID, -2));
			if (isHardDecode && surface != null) {
				Log.d("DrariTec.SDK", "VideoCommon.openVideo: NEW & Create Decoder channelID：：" + channelID);
				AvcHardDecoder codec = new AvcHardDecoder();
				// The codec is stored in the bean before videoService.openVideo starts the stream,
				// because onVideoData drops frames for a channel whose bean has no codec.
				videoService.setHardDecoder(channelID, isHardDecode);
				codec.initDecoder(surface);
				if(decoders.get(channelID) != null){
					decoders.get(channelID).setmCodec(codec);
					// State -1 lets onVideoData decode; it moves to 1 after the first key frame
					// that decodes and reports a ready frame.
					decoders.get(channelID).setDecState(-1);
				}else{
					Log.d("DrariTec.SDK", "Error: decoders.get(channelID) = NULL : " + channelID);
				}
				Log.d("DrariTec.SDK", "VideoCommon.openVideo decoder is READY: channelID="
						+ channelID);	
				videoService.openVideo(channelID);
			}
		} else {
			// A known channel gets a codec only if it has none yet, for example when the first
			// call had a null surface, so repeated calls do not reopen a decoder.
			if (isHardDecode && decoders.get(channelID).getmCodec() == null) {
				if (surface != null) {
					Log.d("DrariTec.SDK", "VideoCommon.openVideo: Exist & Create Decoder channelID：：" + channelID);
					AvcHardDecoder codec = new AvcHardDecoder();
					videoService.setHardDecoder(channelID, isHardDecode);
					codec.initDecoder(surface);
					if(decoders.get(channelID) != null){
						decoders.get(channelID).setmCodec(codec);
						decoders.get(channelID).setDecState(-1);
					}				
					Log.d("DrariTec.SDK", "VideoCommon.openVideo decoder is READY: channelID="
							+ channelID);
					videoService.openVideo(channelID);
				}
			}
		}
	}
	
	/**
	 * Same flow as the Surface overload, but the decoder size is set before initDecoder.
	 */
	@Override
	public void openVideo(int channelID, Surface surface, int width, int height){
		Log.d("DrariTec.Video", "VideoCommon.openVideo(2): channelID="
				+ channelID);		
		if (!decoders.containsKey(channelID)) {
			decoders.put(channelID,new DecoderBean(channelID, -2));
			if (isHardDecode && surface != null) {
				AvcHardDecoder codec = new AvcHardDecoder();
				codec.setWidth(width);
				codec.setHeight(height);
				videoService.setHardDecoder(channelID, isHardDecode);
				codec.initDecoder(surface);								
				decoders.get(channelID).setmCodec(codec);
				decoders.get(channelID).setDecState(-1);
				videoService.openVideo(channelID);
			} 
		} else {
			if (isHardDecode && decoders.get(channelID).getmCodec() == null) {
				if (surface != null) {
					AvcHardDecoder codec = new AvcHardDecoder();
					codec.setWidth(width);
					codec.setHeight(height);
					videoService.setHardDecoder(channelID, isHardDecode);
					codec.initDecoder(surface);
					decoders.get(channelID).setmCodec(codec);
					decoders.get(channelID).setDecState(-1);
					videoService.openVideo(channelID);
				}
			} 
		}
	}
	
	/**
	 * Same flow as the Surface overload, with a SurfaceView handed to initDecoder.
	 */
	@Override
	public void openVideo(int channelID, SurfaceView surface) {
		Log.d("DrariTec.Video", "VideoCommon.openVideo: channelID="
				+ channelID);
		if (!decoders.containsKey(channelID)) {
			Log.d("DrariTec.SDK", "VideoCommon.openVideo: NEW & Add the channelID: surface="
					+ surface);
			decoders.put(channelID,new DecoderBean(channelID, -2));
			if (isHardDecode && surface != null) {
				Log.d("DrariTec.SDK", "VideoCommon.openVideo: NEW & Create Decoder channelID：：" + channelID);
				AvcHardDecoder codec = new AvcHardDecoder();
				videoService.setHardDecoder(channelID, isHardDecode);
				codec.initDecoder(surface);	
				decoders.get(channelID).setmCodec(codec);
				decoders.get(channelID).setDecState(-1);				
				Log.d("DrariTec.SDK", "VideoCommon.openVideo decoder is READY: channelID="
						+ channelID);	
				videoService.openVideo(channelID);
			}
		} else {
			if (isHardDecode && decoders.get(channelID).getmCodec() == null) {
				if (surface != null) {
					Log.d("DrariTec.SDK", "VideoCommon.openVideo: Exist & Create Decoder channelID：：" + channelID);
					AvcHardDecoder codec = new AvcHardDecoder();
					videoService.setHardDecoder(channelID, isHardDecode);
					codec.initDecoder(surface);
					decoders.get(channelID).setmCodec(codec);
					decoders.get(channelID).setDecState(-1);						
					Log.d("DrariTec.SDK", "VideoCommon.openVideo decoder is READY: channelID="
							+ channelID);
					videoService.openVideo(channelID);
				}
			} 
		}
	}
	
	/**
	 * The only synchronized openVideo overload, so it shares the object monitor with closeVideo
	 * and onVideoData.
	 */
	@Override
	public synchronized void openVideo(int channelID, SurfaceView surface, int width, int height){
		Log.d("DrariTec.Video", "VideoCommon.openVideo(2): channelID="
				+ channelID);		
		if (!decoders.containsKey(channelID)) {
			decoders.put(channelID,new DecoderBean(channelID, -2));
			if (isHardDecode && surface != null) {
				AvcHardDecoder codec = new AvcHardDecoder();
				codec.setWidth(width);
				codec.setHeight(height);
				videoService.setHardDecoder(channelID, isHardDecode);
				codec.initDecoder(surface);								
				decoders.get(channelID).setmCodec(codec);
				decoders.get(channelID).setDecState(-1);
				videoService.openVideo(channelID);
			} 
		} else {
			if (isHardDecode && decoders.get(channelID).getmCodec() == null) {
				if (surface != null) {
					AvcHardDecoder codec = new AvcHardDecoder();
					codec.setWidth(width);
					codec.setHeight(height);
					videoService.setHardDecoder(channelID, isHardDecode);
					codec.initDecoder(surface);
					decoders.get(channelID).setmCodec(codec);
					decoders.get(channelID).setDecState(-1);
					videoService.openVideo(channelID);
				}
			} 
		}
	}


	/**
	 * Marks the channel stopped first, then closes it in the service, then releases the codec and
	 * surface thread and removes the bean; the whole call is skipped after leaving.
	 */
	@Override
	public synchronized void closeVideo(int channelID) {
		if (CallbackManager.IS_LEAVED) return;
		Log.d("DrariTec.Video", "VideoCommon.closeVideo: channelID="
				+ channelID);
		if (decoders.containsKey(channelID)) {
			decoders.get(channelID).setDecState(-2);
			Log.d("DrariTec.SDK", "VideoCommon.closeVideo: setDecState=-2");
		}
		videoService.closeVideo(channelID);
		releaseDecoder(channelID);
	}

	private File frameFile = null;
	/**
	 * dumpFrame starts false and is not assigned elsewhere in this class, so the dump branches in
	 * onVideoData are skipped.
	 */
	private boolean dumpFrame = false;

	/**
	 * Hardware mode decodes into the channel's codec and posts 5010 once per channel after the
	 * first decoded key frame. Software mode forwards a copy of each frame to the channel's
	 * surface handler and posts 5010 on the first frame.
	 */
	@Override
	public synchronized void onVideoData(byte[] decodeVideo, int len, int channelID) {
		if (isHardDecode) {
			try {
				// Key frames and other frames are appended to the same file in arrival order; the
				// stream is reopened and closed for every frame.
				if (frameFile == null && dumpFrame) {
					frameFile = new File("/sdcard/input.h264");
				}
				if (dumpFrame && frameFile != null && AvcHardDecoder.isKeyFrame(decodeVideo)) {
					FileOutputStream inputStream = null;
					try {
						inputStream = new FileOutputStream(frameFile, true);
						inputStream.write(decodeVideo);
						inputStream.close();
						Log.d("DrariTec.Dump", "dumped key frame");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (dumpFrame && frameFile != null && !AvcHardDecoder.isKeyFrame(decodeVideo)) {
					FileOutputStream inputStream = null;
					try {
						inputStream = new FileOutputStream(frameFile, true);
						inputStream.write(decodeVideo);
						inputStream.close();
						Log.d("DrariTec.Dump", "dumped P frame");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Frames for channels with no bean or no codec are dropped without notice.
				if (decoders.containsKey(channelID)
						&& decoders.get(channelID).getmCodec() != null) {
					// State -2 or lower means closeVideo marked the channel, or openVideo
					// registered it without attaching a codec.
					if (decoders.get(channelID).getDecState() <= -2) {
						Log.d(TAG, ">>>>>>onVideoData: Stopped!!: channelID="
								+ channelID);
						return;
					}
					int ret = decoders.get(channelID).getmCodec()
							.decodeFrame(decodeVideo, len);
					// Only a return value of 0 together with a ready decoded key frame counts; the
					// check of state 1 keeps 5010 from being sent more than once per channel.
					if (handler != null
							&& AvcHardDecoder.isKeyFrame(decodeVideo)
							&& decoders.get(channelID).getmCodec()
									.isDecodedFrameReady() && ret == 0) {
						if (decoders.get(channelID) != null
								&& decoders.get(channelID).getDecState() != 1) {
							Log.d(TAG, ">>>>>>onVideoData: decodeFrame ready: channelID="
									+ channelID);
							Message msg = handler
									.obtainMessage(5010);
							msg.arg1 = channelID;
							handler.sendMessage(msg);
							decoders.get(channelID).setDecState(1);
						}
					}
				}
			} catch (java.lang.OutOfMemoryError e) {
				e.printStackTrace();
				// Queued VIDEO_SYNC messages are dropped only when the channel still has a
				// surface handler; in hardware mode there may be none.
				DecoderBean bean = decoders.get(channelID);
				if (bean != null && bean.getSurfaceHandler() != null) {
					bean.getSurfaceHandler().removeMessages(VIDEO_SYNC);
				}
				return;
			} catch (NullPointerException e) {
				e.printStackTrace();
				return;
			}
		} else {// software decode
			// Only channels whose surface handler was attached through addSurfaceHanlder receive
			// data; here 5010 is sent on the first frame, without waiting for a key frame.
			if (decoders.containsKey(channelID)
					&& decoders.get(channelID).getSurfaceHandler() != null) {
				if (handler != null
						&& decoders.get(channelID).getDecState() != 1) {
					Message msg = handler
							.obtainMessage(5010);
					msg.arg1 = channelID;
					handler.sendMessage(msg);
					decoders.get(channelID).setDecState(1);
				}
				try {
					if (decoders.get(channelID) != null
							&& decoders.get(channelID).getSurfaceHandler() != null) {
						// Exactly len bytes are copied into a new array, so the message carries
						// its own buffer apart from decodeVideo; arg1 holds the length and arg2
						// the channel.
						byte[] buffer = new byte[len];
						System.arraycopy(decodeVideo, 0, buffer, 0, len);
						Message msg = decoders
								.get(channelID)
								.getSurfaceHandler()
								.obtainMessage(VIDEO_SYNC,
										buffer);
						msg.arg1 = len;
						msg.arg2 = channelID;
						msg.sendToTarget();
					}
				} catch (java.lang.OutOfMemoryError e) {
					e.printStackTrace();
					decoders.get(channelID).getSurfaceHandler()
							.removeMessages(VIDEO_SYNC);
					return;
				} catch (NullPointerException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}
	
	/**
	 * Rejects the channel when the cap is reached or the channel is already listed; otherwise it
	 * records channel to user, marks the user as sharing, posts 5001 (user in arg1, channel in
	 * arg2) and updates the user's video state. An unknown user records nothing.
	 */
	@Override
	public void onNewVideo(int userID, int chID) {
		Log.d("DrariTec.Video", "onNewVideo: userID=" + userID + " channelID="+ chID);
		synchronized (videoSyncMap) {
			boolean haveSelfCh = false;
			Set<Entry<Integer, Integer>> sets = videoSyncMap.entrySet();
			Iterator<Entry<Integer, Integer>> entryItr = sets.iterator();
			while (entryItr.hasNext()) {
				Entry<Integer, Integer> entry = entryItr.next();
				if (entry.getValue() == userCommon.getSelf().getUid()) {
					haveSelfCh = true;
					break;
				}
			}

			// One slot stays reserved for our own channel: with the default 100 and no own entry,
			// a 100th remote channel is refused once 99 are listed.
			int maxCount = this.maxChannelCount;
			if (!haveSelfCh) {
				maxCount -= 1;
			}
			if (videoSyncMap.size() >= maxCount) {
				Log.d("DrariTec.Video", "onNewVideo: over the max channel count: "
						+ maxChannelCount);
				return;
			}
		}

		synchronized (videoSyncMap) {
			if (videoSyncMap.containsKey(chID)) {
				Log.d("DrariTec.Video", "onNewVideo: ignored as already exist: "
						+ chID);
				return;
			}
		}

		// The remote and local branches take the same steps and differ only in their log text.
		UserBean user = userCommon.getUser(userID);
		if (user != null && user.getUid() != userCommon.getSelf().getUid()) {
			Log.d("DrariTec.Video", "onNewVideo(Remote): userID=" + userID
					+ " channelID=" + chID);
			user.setShareVideo(true);
			synchronized (videoSyncMap) {
				videoSyncMap.put(chID, userID);
			}

			if (handler != null) {
				Message msg = handler
						.obtainMessage(5001);
				msg.arg1 = userID;
				msg.arg2 = chID;
				handler.sendMessage(msg);
			} else {
				Log.d("DrariTec.Video", "onNewVideo video handler = null"
						+ userID + " channelID = " + chID);
			}
			CommonFactory.getInstance().getUserCommon()
					.onChangeVideoState(userID, true);
		} else if(user != null){
			Log.d("DrariTec.Video", "onNewVideo(Local): userID=" + userID
					+ " channelID=" + chID);			 
			user.setShareVideo(true);
			synchronized (videoSyncMap) {
				videoSyncMap.put(chID, userID);
			}
			if (handler != null) {
				Message msg = handler
						.obtainMessage(5001);
				msg.arg1 = userID;
				msg.arg2 = chID;
				handler.sendMessage(msg);
			} else {
				Log.d("DrariTec.Video", "onNewVideo video handler = null"
						+ userID + " channelID = " + chID);
			}
			CommonFactory.getInstance().getUserCommon()
					.onChangeVideoState(userID, true);
		}
	}

	/**
	 * Update userCommon and videoMap
	 * @param uID
	 * @param channelID
	 * @param deviceID
	 * @return
	 */
	private boolean checkUser(int uID, int channelID, String deviceID) {
		// Returns false and records nothing for an unknown uID; otherwise it marks the user as
		// having video and maps the channel to uID and the device ID under the videoDevideMap
		// lock.
		UserBean user = userCommon.getUser(uID);
		if (user != null) {
			user.setHaveVideo(true);
			user.addChannel(channelID);
			Log.d("DrariTec.Video",
					"VideoCommon.checkUser: add to videoDevideMap: " + channelID
							+ "/" + deviceID);
			synchronized (videoDevideMap) {
				videoDevideMap.put(channelID, uID);
				videoDevideNameMap.put(channelID, deviceID);
				return true;
			}
		}
		return false;
	}

	/**
	 * Monitor resolution changes of video streaming
	 * @param channelID
	 * @param width
	 * @param height
	 */
	@Override
	public void onVideoResolutionChanged(int channelID, int width, int height) {
		// The comparison is against the local encode size and applies only to our own channel,
		// so a remote channel whose size matches ours is still forwarded as 4004.
		if (mWidth == width && mHeight == height
				&& getUserId(channelID) == userCommon.getSelf().getUid()) {
			Log.d("DrariTec.Video",
					">>>>>VideoCommon.onVideoResolutionChanged(Ignored!)");
			return;
		}
		Log.d("DrariTec.Video", ">>>>>VideoCommon.onVideoResolutionChanged: "
				+ width + "x" + height);
		if (handler != null) {
			// For our own channel the new size becomes the local encode size and is posted as
			// 5022, with width in arg1 and height in arg2.
			if (videoDevideMap.containsKey(channelID)
					&& userCommon.getSelf().getUid() == videoDevideMap
							.get(channelID)) {
				if (mWidth != width || mHeight != height) {
					mWidth = width;
					mHeight = height;
					Log.d("DrariTec.SDK", "VideoCommon.sendMessage LOCAL_RESOLUTION_CHANGE: "
									+ mWidth + "x" + mHeight);
					Message message = handler.obtainMessage();
					message.what = 5022;
					message.arg1 = mWidth;
					message.arg2 = mHeight;
					handler.sendMessage(message);
				}
			} else if (videoDevideMap.containsKey(channelID)
					&& userCommon.getSelf().getUid() != videoDevideMap
							.get(channelID)) {
				// Remote sizes with a height of 0 are not forwarded; channels missing from
				// videoDevideMap are ignored in both branches.
				if (height != 0) {
					Message msg = handler.obtainMessage();
					msg.what = 4004;
					msg.arg1 = channelID;
					msg.obj = new int[] { width, height };
					handler.sendMessage(msg);
				}
			}
		}
	}

	@Override
	public void onDecoderResolutionChanged(int channelID, int width, int height) {
		Log.d("DrariTec.Video", ">>>>>>onDecoderResolutionChanged: "
				+ channelID + "=>resolution=" + width + "x" + height);
		if (handler != null) {
			if (videoDevideMap.containsKey(channelID)
					&& userCommon.getSelf().getUid() != videoDevideMap
							.get(channelID)) {
				if (height != 0) {
					Message msg = handler.obtainMessage();
					msg.what = 4005;
					msg.arg1 = channelID;
					msg.obj = new int[] { width, height };
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Channel ID to DecoderBean, which holds the codec, the decode state (-2 stopped, -1 codec
	 * attached, 1 after 5010 was sent), and the surface handler and thread.
	 */
	private ConcurrentHashMap<Integer, DecoderBean> decoders = new ConcurrentHashMap<Integer, DecoderBean>();

	/**
	 * Returns a copy made under the lock, so later changes to the map do not show in the result.
	 */
	public Map<Integer, Integer> getSyncMap() {
		if(videoSyncMap==null)return null;
		synchronized (videoSyncMap) {			
			return new HashMap<Integer, Integer>(videoSyncMap);
		}
	}

	public Map<Integer, Integer> getDeviceMap() {
		synchronized (videoDevideMap) {
			return new HashMap<Integer, Integer>(videoDevideMap);
		}
	}

	public String getDeviceName(int channelID) {
		synchronized (videoDevideNameMap) {
			if (videoDevideNameMap != null
					&& videoDevideNameMap.containsKey(channelID)) {
				return videoDevideNameMap.get(channelID);
			}
			return "unknown";
		}
	}

	/**
	 * Returns -1 for a channel missing from videoDevideMap.
	 */
	public int getUserId(int channelID) {
		synchronized (videoDevideMap) {
			if (videoDevideMap != null && videoDevideMap.containsKey(channelID)) {
				return videoDevideMap.get(channelID);
			}
			return -1;
		}
	}
	
	/**
	 * 获取视频窗口的高
	 * @return
	 */
	public int getHeight(){
		return mHeight;
	}
	/**
	 * 获取视频窗口的宽
	 * @return
	 */
	public int getWidth(){
		return mWidth;
	}

	/**
	 * Closes our own video, empties the maps, then resets the local channel, so isSyncSelf returns
	 * false afterwards.
	 */
	public void clearVideo() {
		closeMyVideo();
		clearMap();
		LOCAL_VIDEO_CHANNEL_ID = -3;
	}

	/**
	 * Empties videoSyncMap, videoDevideMap and decoders; videoDevideNameMap and videoRecordMap are
	 * not touched here.
	 */
	public void clearMap() {
		Log.d("DrariTec.Video", "VideoCommon.clearMap");
		if (!videoSyncMap.isEmpty() && videoSyncMap.size() != 0) {
			videoSyncMap.clear();
		}
		synchronized (videoDevideMap) {
			if (!videoDevideMap.isEmpty() && videoDevideMap.size() != 0) {
				videoDevideMap.clear();
			}
		}

		// Each entry goes through releaseDecoder, so codecs and surface threads of open
		// channels are released here.
		if (!decoders.isEmpty() && decoders.size() != 0) {
			for (Integer channelID : decoders.keySet()) {
				releaseDecoder(channelID);
			}
			decoders.clear();
		}
	}

	@Override
	public void openMyVideo() {
		Log.d("DrariTec.Video", "openMyVideo");
		isMyVideoOpened=true;
		videoService.openMyVideo();
	}

	@Override
	public void closeMyVideo(){
		Log.d("DrariTec.Video", "closeMyVideo");
		isMyVideoOpened=false;
		videoService.closeMyVideo();
	}

	@Override
	public void initializeMyVideo(int width, int height, int fps) {
		if(CallbackManager.IS_LEAVED) return;
		videoService.initializeMyVideo(width, height, fps);
	}

	@Override
	public void onVideoInfo(int uID, int channelID, boolean isLeave, String deviceID, int deviceType) {
		// The isHaveVideo update runs before the device check, so users with device value 65536
		// get only this update and no channel bookkeeping.
		userCommon.isHaveVideo(uID, isLeave);
		UserBean userBean = userCommon.getUser(uID);
		if(userBean != null && 65536 == userBean.getDevice()){
			return;
        }
		String remoteDeviceID = deviceID;
		// A null device ID is stored and logged as "unknown".
		if (remoteDeviceID == null) {
			remoteDeviceID = "unknown";
		}
		if (userBean != null) {
			// A leaving channel is removed from the user and both device maps, then 5007 and a
			// sticky type 1 event are posted.
			if (isLeave) {
				Log.d("DrariTec.Video", "VideoCommon.onVideoInfo: remove " + channelID
						+ "/" + remoteDeviceID);
				userBean.removeChannel(channelID);
				synchronized (videoDevideMap) {
					videoDevideMap.remove(channelID);
					videoDevideNameMap.remove(channelID);
				}
				if (handler != null) {
					Message msg = handler
							.obtainMessage(5007);
					msg.arg1 = uID;
					msg.arg2 = channelID;
					handler.sendMessage(msg);
				}

				MessageEvent msgEvent = new MessageEvent();
				msgEvent.setType(1);
				msgEvent.setUserID(uID);
				msgEvent.setChannelID(channelID);
				EventBus.getDefault().postSticky(msgEvent);

			} else {
				Log.d("DrariTec.Video", "VideoCommon.onVideoInfo: add " + channelID
						+ "/" + remoteDeviceID + "/" + userBean.getUid());
				// Any checkUser result is followed by 5006 and a sticky type 1 event.
				checkUser(uID, channelID, remoteDeviceID);

				if (handler != null) {
					Message msg = handler
							.obtainMessage(5006);
					msg.arg1 = uID;
					msg.arg2 = channelID;
					handler.sendMessage(msg);
				}

				MessageEvent msgEvent = new MessageEvent();
				msgEvent.setType(1);
				msgEvent.setUserID(uID);
				msgEvent.setChannelID(channelID);
				EventBus.getDefault().postSticky(msgEvent);
			}
			// A channel of our own user that joins sets the local channel ID; one that leaves
			// does not.
			if (uID == userCommon.getOwnID() && !isLeave) {
				LOCAL_VIDEO_CHANNEL_ID = channelID;
				// EventBus keeps one sticky event per event class, so this type 9 event replaces
				// the type 1 event posted just above for subscribers that register later.
				MessageEvent messageEvent = new MessageEvent();
				messageEvent.setType(9);
				messageEvent.setLocalChannelID(channelID);
				EventBus.getDefault().postSticky(messageEvent);

				// After checkUser has added this channel, the map is not empty, so 5005 with the
				// channel in arg1 follows the type 9 event.
				if (videoDevideMap.size() > 0) {
					LOCAL_VIDEO_CHANNEL_ID = channelID;
					if (handler != null) {
						Log.d("DrariTec.Video",
								"VideoCommon.onVideoInfo(local): send VIDEO_LOCAL_CHANNELID="
										+ channelID);
						Message msg = handler
								.obtainMessage(5005);
						msg.arg1 = channelID;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	@Override
	public void onOpenMyVideo(boolean opened) {
		Log.d("DrariTec.Video", "VideoCommon.onOpenMyVideo: " + opened);
		UserBean self = userCommon.getSelf();
		if (isHaveOpenVideo == opened) {
			return;
		}
		if (opened) {
			isHaveOpenVideo = true;
			userCommon.onChangeVideoState(self.getUid(), true);
		} else {
			isHaveOpenVideo = false;
			userCommon.onChangeVideoState(self.getUid(), false);
		}
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 5003;
			msg.obj = opened;
			msg.arg1 = self.getUid();
			handler.sendMessage(msg);
			Log.d("DrariTec.Video", "VideoCommon.sendMessage: VIDEO_LOCAL_CHANNEL = "
					+ opened);
		}
	}

	@Override
	public void setSyncVedio(int channelId, boolean isSync) {
		Log.d("DrariTec.Video", "VideoCommon.setSyncVedio channelID = " + channelId
				+ " isSync1 = " + isSync);
		videoService.setVideoSync(channelId, isSync);

		// Channel -1, or a channel missing from videoDevideMap, is credited to our own user when
		// the video state is updated.
		if (channelId != -1) {
			if (userCommon != null && videoDevideMap != null) {
				Integer uid = null;
				synchronized (videoDevideMap) {
					uid = videoDevideMap.get(channelId);
				}
				if (uid != null) {
					userCommon.onChangeVideoState(uid, isSync);
				} else {
					if(userCommon!=null){
						userCommon.onChangeVideoState(userCommon.getSelf().getUid(),isSync);
					}
				}
			}
		} else {
			if(userCommon!=null){
				userCommon.onChangeVideoState(userCommon.getSelf().getUid(),isSync);
			}
		}
	}

	@Override
	public void onVideoClose(int channelID) {
		Log.d("DrariTec.Video", "onVideoClose channelID = " + channelID);
		if (videoSyncMap.containsKey(channelID)) {
			synchronized (videoSyncMap) {
				Integer uid = videoSyncMap.remove(channelID);
				userCommon.getUser(uid).setShareVideo(false);
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = 5002;
					msg.arg1 = channelID;
					msg.arg2 = uid;
					handler.sendMessage(msg);
				}
				CommonFactory.getInstance().getUserCommon()
						.onChangeVideoState(uid, false);
			}
		}
	}

	@Override
	public void exChange(int i, int j) {
		Log.d("DrariTec", ">>>exChange: " + i+"x"+j);
		videoService.exChange(i, j);
	}

	/**
	 * Not synchronized; the codec is released only while isHardDecode is true, the surface
	 * thread's looper is quit, and the bean is removed.
	 */
	public void releaseDecoder(int channelID) {		
		if (decoders.containsKey(channelID)) {
			if (isHardDecode && decoders.get(channelID).getmCodec() != null) {
				decoders.get(channelID).getmCodec().releaseDecoder();
			}
			if (decoders.get(channelID).getSurfaceThread() != null) {
				decoders.get(channelID).getSurfaceThread().getLooper().quit();
			}
			decoders.remove(channelID);
		}
	}

	@Override
	public void addSurfaceHanlder(HandlerThread hanlderThread, Handler hanlder,
			int channelID) {
		if (decoders.containsKey(channelID)) {
			decoders.get(channelID).setSurfaceHandler(hanlder);
			decoders.get(channelID).setSurfaceThread(hanlderThread);
		}
	}

	public boolean isHardDecode() {
		return isHardDecode;
	}

	@Override
	public void setLiveVideo(int channelID, boolean isLive) {
		Log.i("VideoCommonImpl", "setLiveVideo:channelID="+channelID+";isLive="+isLive);
		videoService.setLiveVideo(channelID, isLive);
	}
	
	@Override
	public void onChannelLiveUpdate(int channelID, boolean isLive) {
		Log.i("VideoCommonImpl", "onChannelLiveUpdate:channelID="+channelID+";isLive="+isLive);
		// The record map is updated before 4000 is posted, so a UI reading getRecordState on 4000
		// sees the new value.
		updateRecordMap(channelID,isLive);
		// Like most callbacks this one checks for a null handler.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 4000;
			msg.obj = isLive;
			msg.arg1 = channelID;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Example: record map {5:true, 7:false} and device map {5, 9}; calling it with (9, true)
	 * removes 7 and gives {5:true, 9:true}. The new channel is stored even if it is not in the
	 * device map.
	 */
	private void updateRecordMap(int channelID, boolean isLive) {
		synchronized (videoDevideMap) {
			Map<Integer, Integer> videoDevideMapCopy = new HashMap<Integer, Integer>(videoDevideMap);
			for (Integer key : videoRecordMap.keySet()) {
				if (videoDevideMapCopy.containsKey(key))
					continue;
				videoRecordMap.remove(key);
			}
			videoRecordMap.put(channelID, isLive);
		}
	}
	
	

	/**
	 * An unknown channel reads as not live.
	 */
	public boolean getRecordState(int channelID) {
		if (videoRecordMap != null && videoRecordMap.size() >= 1 && videoRecordMap.containsKey(channelID)) {
			return videoRecordMap.get(channelID);
		}
		return false;
	}
	

	public void onErrMsg(int err){
		// An error code of 1 posts 5011; any other value posts 5012.
		if (err==1) {
			if (handler != null) {
				handler.sendEmptyMessage(5011);
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(5012);
			}
		}
	}
	
	@Override
	public void onSwitchToSoftEncode(boolean isReset) {
		if (isReset) {
			isHardCodec = false;
			if(mWidth*mHeight > 480*640){
				mWidth =  640;
				mHeight = 480;
			} 
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			msg.what = 5009;
			handler.sendMessage(msg);
		} else {
			isHardCodec = AvcHardEncoder.IsSupportHardEncode();
			if(!isHardCodec){
				if(mWidth*mHeight > 480*640){
					mWidth =  640;
					mHeight = 480;
				} 
			}
			Message msg = handler.obtainMessage();
			msg.arg1 = 0;
			msg.what = 5009;
			handler.sendMessage(msg);
		}
	}
	
	public void onEnablePreview(boolean enable) {
		// Stores the flag read by isVideoPreviewPriviledge, then posts 5013.
		videoPreviewPriviledge=enable;
		if(handler!=null)
			handler.sendEmptyMessage(5013);
	}
	
	public boolean isVideoPreviewPriviledge(){
		return videoPreviewPriviledge;
	}
	
	@Override
	public void onEnrollCompleted(){
			// enabled is initialized to true and not assigned elsewhere in this class, so each
			// enroll completion creates the local channel.
			if(enabled)
		createLocalChannel();
	}
	private boolean enabled = true;

	public void onEnableShareDoc(boolean enable) {
		if (handler!= null) {
			// 5016 when enabled, 5017 when disabled.
			handler.sendEmptyMessage(enable?5016:5017);
		}
	}

	@Override
	public void onForceKeyFrame() {
		Log.d("DrariTec.SDK", ">>>>>> onForceKeyFrame");
		if (handler != null) {
			// Each call drops a pending 5015 and posts a new one 50 ms later, so calls less than
			// 50 ms apart produce a single message after the last one.
			handler.removeMessages(5015);
			Message msgw = new Message();
			msgw.what = 5015;
			handler.sendMessageDelayed(msgw, 50);
		}
	}
	
	@Override
	public void onSyncLayout(int SpeakerId) {
		CURRENT_SPEAKER_ID = SpeakerId;
		Log.d("GLVideoEncodeViewEx", ">>>>>>VideoCommonImpl.onSyncLayout: CURRENT_SPEAKER_ID = " +CURRENT_SPEAKER_ID);
		// 0 selects the plain layout, -1 the voice layout and any other ID the speaker layout;
		// 5018 and a sticky type 4 event carry the ID.
		if(0 == SpeakerId){
			curLayoutMode = LayoutMode.MODE_PLAIN;
			Log.d("GLVideoEncodeViewEx", ">>>>>>VideoCommonImpl.onSyncLayout: MODE_PLAIN");
		}else if(-1 == SpeakerId){
			curLayoutMode = LayoutMode.MODE_VOICE;
			Log.d("GLVideoEncodeViewEx", ">>>>>>VideoCommonImpl.onSyncLayout: MODE_VOICE");
		}else{
			curLayoutMode = LayoutMode.MODE_SPEAKER;
			Log.d("GLVideoEncodeViewEx", ">>>>>>VideoCommonImpl.onSyncLayout: MODE_SPEAKER");
		}
		if(handler!= null){
			Message msg = new Message();
			msg.what = 5018;
			msg.arg1 = SpeakerId;
			handler.sendMessage(msg);
		}
		MessageEvent msgEvent = new MessageEvent();
		msgEvent.setType(4);
		msgEvent.setCurSpeakerId(SpeakerId);
		EventBus.getDefault().postSticky(msgEvent);
	}
	
	@Override
	public void onLoopVideo(int loop) {
		MessageEvent msgEvent = new MessageEvent();
		msgEvent.setType(5);
		msgEvent.setLoopNum(loop);
		EventBus.getDefault().postSticky(msgEvent);
	}
	
	/**
	 * Last count from onVideoOpenCount, 0 before the first report; getOpenVideoCount returns it.
	 */
	private int mOpenCount = 0;
	@Override
	public void onVideoOpenCount(int mCount) {
		Log.d("GLVideoEncodeViewEx", ">>>>>>VideoCommonImpl.onVideoOpenCount: openCount=" + mCount);
		// Only a change in the count is passed on; the removeMessages call clears pending 5023
		// messages before a new 5023 is sent.
		if (this.mOpenCount != mCount) {
			this.mOpenCount = mCount;
		if(handler!=null){
			handler.removeMessages(5023);
			Message msg = new Message();
			msg.what = 5023;
			msg.arg1 = mCount;
			handler.sendMessage(msg);
		}
		}
	}
	
	@Override
	public void onPTZ(int arg, int value) {
		if(handler!=null){
			// A pending 5020 is dropped, so only the latest queued command waits in the queue.
			handler.removeMessages(5020);
			Message msg = new Message();
			msg.what = 5020;
			msg.arg1 = arg;
			msg.arg2 = value;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Channel currently shown full screen, or 0 when none.
	 */
	private int curSingleChannel = 0;
	@Override
	public void onFullScreen(int channelID, boolean isFullScreen) {	
		// Example: full screen for channel 7 while none is shown sends 5019; the same request
		// again sends nothing; any exit, including a channel of 0 or below, resets to 0 and sends
		// once.
		boolean send = false;
		if(channelID>0&&isFullScreen){
			if(curSingleChannel != channelID){
				curSingleChannel = channelID;
				send = true;
			}			
		}else{
			if(curSingleChannel > 0){
				curSingleChannel = 0;
				send = true;
			}
		}		
	
		if(handler!=null&&send){
			handler.removeMessages(5019);
			Message msg = new Message();
			msg.what = 5019;
			msg.obj = isFullScreen;
			msg.arg1 = channelID;
			handler.sendMessage(msg);
		}
	}
	
	private LayoutMode curLayoutMode = LayoutMode.MODE_PLAIN;
	@Override
	public LayoutMode getSyncLayout() {
		return curLayoutMode;
	}
	
	public void setCurLayoutMode(LayoutMode curLayoutMode) {
		this.curLayoutMode = curLayoutMode;
	}
	
	@Override
	public int getSingleChannel() {
		return curSingleChannel;
	}
	
	/**
	 * Set by enableSvc; while false, setChannelSvc and changeSvcLevel return without calling the
	 * service.
	 */
	private boolean svcEnabled = false;
	
	@Override
	public void enableSvc(boolean enabled, int spatialCount, int temporalCount) {
		this.svcEnabled = enabled;
		videoService.enableSvc(enabled, spatialCount, temporalCount);
	}
	
	@Override
	public boolean isSvcEnable(int channelID) {
		return videoService.isSvcEnable(channelID);
	}
	
	@Override
	public void setChannelSvc(int channelID, boolean enabled, int spatialLevel,
			int temporalLevel) {
		if(!svcEnabled){
			return;
		}
		Log.d("DrariTec.Video", ">>>>>>VideoCommonImpl.setChannelSvc: channelID="+channelID+" => show size="+spatialLevel+"x"+temporalLevel);
		videoService.setChannelSvc(channelID, enabled, spatialLevel, temporalLevel);
	}
	
	@Override
	public long getChannelSvcLevel(int channelID) {
		return videoService.getChannelSvcLevel(channelID);
	}
	
	@Override
	public void onNeedChangeSvcLevel(boolean isAdd, int cur_width, int cur_height) {
		if(handler!=null){
			Message msg = handler.obtainMessage();
			msg.arg1 = cur_width;
			msg.arg2 = cur_height;
			msg.what = 5014;				
			handler.sendMessage(msg);
		}
	}
	
	public void changeSvcLevel(int channelID, int level,double w_level,double h_level) {
		if(!svcEnabled){
			return;
		}
		if(level>0){
			// A positive level scales both factors, for example level 2 with factors 1.0 and 0.75
			// gives 2x1. Otherwise the factors are multiplied by 160 before the cut to int, so 0.75
			// becomes 120.
			setChannelSvc(channelID, true, (int)(level*w_level),(int)(level*h_level));
		}else{
			setChannelSvc(channelID, true, (int)(w_level * 160),(int)(h_level * 160));
		}
	}
	
	public void changeSvcLevelEx(int channelID, boolean enable, int width, int height) {
		// Goes through setChannelSvc, so it also needs svcEnabled.
		setChannelSvc(channelID, enable, width, height);		
	}
	
	public void reStartCam() {
		// Posts 5008; handler must be set, since it is not checked for null here.
		Message  msg = handler.obtainMessage();
		msg.what = 5008;
		handler.sendMessage(msg);
	}
	
	public boolean isHardCodec() {
		return isHardCodec;
	}
	
	@Override
	public void enableCloudRecord(int channelID) {		
		// Recording requests are forwarded only while CallbackManager.IS_RECORDING is set.
		if(CallbackManager.IS_RECORDING){
			videoService.enableCloudRecord(channelID);
		}
	}
	
	@Override
	public void disableCloudRecord(int channelID) {		
		if(CallbackManager.IS_RECORDING){
			videoService.disableCloudRecord(channelID);
		}
	}
	
	@Override
	public void onReceiveVideoData(int kbytes) {
		if(handler!=null){
			Message msg = handler.obtainMessage();
			msg.what = 6000;
			msg.arg1 = kbytes;
			handler.sendMessage(msg);
		}
	}
	@Override 
	public void onSyncAllVideo(boolean isSync){
		if(handler!=null){
			Message msg = handler.obtainMessage();
			msg.what = 6001;
			msg.obj = isSync;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onAllVideoOpen(boolean isOpenAll) {
		if(handler!=null){
			Message msg = handler.obtainMessage();
			msg.what = 6002;
			msg.obj = isOpenAll;
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void setVideoLayout(int value) {
		videoService.setVideoLayout(value);
	}
	
	@Override
	public void disableSVC() {
		videoService.disableSVC();
	}
	
	public boolean isHaveOpenVideo() {
		return isHaveOpenVideo;
	}
	
	public void setMaxChannelCount(int maxChannelCount) {
		// Applies only to later onNewVideo calls; channels already listed are kept.
		this.maxChannelCount = maxChannelCount;
	}
	private int maxChannelCount = 100;
	
	public boolean isSpeakerMyself() {
		// Needs a positive speaker ID, so -3 (local channel unknown) or -1 (voice layout) never
		// counts as self.
		if (CURRENT_SPEAKER_ID > 0
				&& LOCAL_VIDEO_CHANNEL_ID == CURRENT_SPEAKER_ID) {
			return true;
		}
		return false;
	}
	
	public void setSpeakerSelfId(boolean isSpeaker) {
		// If the local channel is not yet known, this copies -3, which isSpeakerMyself does not
		// count as self; false sets -1 without changing curLayoutMode.
		if (isSpeaker) {
			CURRENT_SPEAKER_ID = LOCAL_VIDEO_CHANNEL_ID;
		} else {
			CURRENT_SPEAKER_ID = -1;
		}
	}
	
	public boolean isSyncSelf() {
		// local video have not receive channelID
		if(LOCAL_VIDEO_CHANNEL_ID<=0) return false;
		synchronized (videoSyncMap) {
			return videoSyncMap.containsKey(LOCAL_VIDEO_CHANNEL_ID);
		}
	}
	
	public int getOpenVideoCount() {
		return mOpenCount;
	}
	
	public int getSyncVideoCount() {
		synchronized (videoSyncMap) {
			return videoSyncMap.size();
		}
	}
	
	/**
	 * Counts the synced channels whose user is not our own.
	 */
	public int getSyncRemoteVideoCount() {
		synchronized (videoSyncMap) {
			int count = 0;
			for(Entry<Integer, Integer> entry : videoSyncMap.entrySet()){
				if(entry.getValue() == userCommon.getSelf().getUid()){
					continue;
				}
				++count;
			}
			return count;
		}
	}
	
	@Override
	public void setVideoCodeType(int type) {
		videoService.setVideoCodeType(type);
	}
}
