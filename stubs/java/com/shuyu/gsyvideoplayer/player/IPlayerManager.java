// Stand-in for GSYVideoPlayer's IPlayerManager (com.shuyu:gsyVideoPlayer-java), which no registry serves.
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
