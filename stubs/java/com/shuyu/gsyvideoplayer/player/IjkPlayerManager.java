// Stand-in for GSYVideoPlayer's IjkPlayerManager (com.shuyu:gsyVideoPlayer-java, the native IJK decoder), which no
// registry serves: a plain marker class.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager implements IPlayerManager {
}
