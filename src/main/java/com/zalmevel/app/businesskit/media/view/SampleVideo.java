/*
 * Extends the GSY standard player with a list of named sources. setUp copies the list and starts
 * on its first entry. switchSource sets up another entry and starts playback, keeping the title
 * given to setUp.
 */
package com.zalmevel.app.businesskit.media.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zalmevel.app.businesskit.media.model.SwitchVideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The video player with several sources (e.g. resolutions): plays the chosen one, can switch.
 */
public class SampleVideo extends StandardGSYVideoPlayer {

    /**
     * Holds the player's own copy of the sources, replaced on each list setUp call; the getter
     * returns this live list.
     */
    private final List<SwitchVideoModel> urlList = new ArrayList<>();
    private int sourcePosition;
    private String title;

    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the sources; the first one is played. */
    public boolean setUp(List<SwitchVideoModel> url, boolean cacheWithPlay, String title) {
        urlList.clear();
        if (url != null) {
            urlList.addAll(url);
        }
        this.title = title;
        // The position resets to the first source whenever a new list is set.
        sourcePosition = 0;
        if (urlList.isEmpty()) {
            // An empty or null list gives false and does not touch the player.
            return false;
        }
        // This passes the first URL to the library's String overload of setUp and returns its
        // result.
        return setUp(urlList.get(0).getUrl(), cacheWithPlay, title);
    }

    /** Switches to another source and plays it. */
    public void switchSource(int position) {
        // An out-of-range position or the current one is ignored, so switching to the playing
        // source does not restart it.
        if (position < 0 || position >= urlList.size() || position == sourcePosition) {
            return;
        }
        sourcePosition = position;
        // Switching always sets up the new source with cacheWithPlay false, whatever was given to
        // the list setUp.
        setUp(urlList.get(position).getUrl(), false, title);
        startPlayLogic();
    }

    public List<SwitchVideoModel> getUrlList() {
        return urlList;
    }

    public int getSourcePosition() {
        return sourcePosition;
    }
}
