/*
 * Holds the shared documents list and the share-screen menu, and forwards the menu's choices to
 * the meeting screen through FragmentInteraction. The meeting screen is the parent activity. Only
 * the constructor that takes it picks up the interaction, so a page built with the empty
 * constructor shows the menu but its choices do nothing. setRole recomputes the sharing right from
 * the meeting's user and document state, and preExit empties the list before the meeting is left.
 */
package com.draritec.conference.ui.activity.inconf.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared documents page, and the menu to share this device's screen.
 */
public class ConfDsFragment extends BaseConfFragment implements View.OnClickListener {

    /** What the documents page asks of the meeting screen. */
    public interface FragmentInteraction {
        void onShare();

        void closeShare();

        void doByReq(int reqcode, Object obj);
    }

    private FragmentInteraction interaction;
    private final List<String> docs = new ArrayList<>();
    private boolean bAS;
    private boolean canShare;
    private boolean pointing;
    private boolean recording;
    private AlertDialog shareMenu;

    public ConfDsFragment() {
    }

    public ConfDsFragment(BaseActivity parent) {
        super(parent);
        if (parent instanceof FragmentInteraction) {
            interaction = (FragmentInteraction) parent;
        }
    }

    @Override
    public void onClick(View v) {
        onShowShareMenu();
    }

    /** Whether this attendee may share the screen (the meeting's AS privilege). */
    public void setbAS(boolean bAS) {
        this.bAS = bAS;
    }

    public boolean isbAS() {
        return bAS;
    }

    /** Re-reads what this attendee may share after a role change. */
    public void setRole() {
        UserCommonImpl users = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        DocCommonImpl doc = CommonFactory.getInstance().getDocCommon();
        // Any one of these is enough to share: being host, the AS privilege, or the private
        // document sharing privilege.
        canShare = users.isHost() || users.isASPriviledge() || doc.getPrivateShareDocPriviledge();
    }

    public boolean canShare() {
        return canShare;
    }

    /** The share menu: share this screen (or stop sharing it). */
    public void onShowShareMenu() {
        // With neither context no dialog can be built, so nothing is shown and getShareMenu keeps
        // returning the previous menu.
        if (getContext() == null && parent == null) {
            return;
        }
        // The parent activity is preferred over the fragment's context, so the menu can be shown
        // before the page is attached.
        android.content.Context c = parent != null ? parent : getContext();
        shareMenu = new AlertDialog.Builder(c)
                .setItems(new CharSequence[]{c.getString(R.string.share_screen), c.getString(R.string.stop_share_screen)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (interaction == null) {
                                    return;
                                }
                                // Index 0 is the share_screen item and index 1 is
                                // stop_share_screen, matching the order of the array above.
                                if (which == 0) {
                                    interaction.onShare();
                                } else {
                                    interaction.closeShare();
                                }
                            }
                        })
                .create();
        shareMenu.show();
    }

    public AlertDialog getShareMenu() {
        return shareMenu;
    }

    public void addDoc(String name) {
        docs.add(name);
    }

    public boolean isEmpty() {
        return docs.isEmpty();
    }

    public void doSetView() {
    }

    /**
     * Only a show reports action_share2ds to the meeting screen; hiding sends nothing.
     */
    public void doShowView(boolean show, boolean animate) {
        if (show) {
            call("action_share2ds", null);
        }
    }

    public void beginCloudRecord() {
        recording = true;
    }

    public void removePointing() {
        pointing = false;
    }

    /**
     * Clears pointing and the document list, so isEmpty then returns true and toString prints
     * ConfDsFragment[].
     */
    public void preExit() {
        removePointing();
        docs.clear();
    }

    @Override
    public String toString() {
        return "ConfDsFragment" + docs;
    }
}
