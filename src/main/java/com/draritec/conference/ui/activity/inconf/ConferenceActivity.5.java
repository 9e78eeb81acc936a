package com.draritec.conference.ui.activity.inconf;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.ui.activity.inconf.fragment.ConfASFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfDsFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.activity.inconf.view.ConfAttendersView;
import com.draritec.conference.ui.activity.inconf.view.ConfInfoView;
import com.draritec.conference.ui.activity.inconf.view.ConfSettingView;
import com.draritec.conference.ui.activity.inconf.view.vp.ADSAdapter;
import com.draritec.conference.ui.activity.inconf.view.vp.ADSViewPager;
import com.draritec.conference.ui.view.PopIndex5;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import java.util.ArrayList;
import java.util.List;

public class ConferenceActivity extends BaseActivity implements ConfDsFragment.FragmentInteraction, ScreenCaptureStreamCallback, BaseActivity.RequestPermissionCallBack {
    private ConferenceCommonImpl confCommon;
    private UserCommonImpl userCommon;
    private ShareDtCommonImpl asCommon;

    private Handler asHandler;

    // View containers
    private RelativeLayout rlTopBar;
    private LinearLayout llBottomBar, llMic, llSpeaker, llCamera;

    // Titles
    private TextView tvTitle, tvReturnVideo;

    // ViewPager & Fragments
    private boolean isSwitching = false;
    private FragmentManager fragmentManager;

    private ADSViewPager vpCtrl;
    private ADSAdapter vpAdapter;
    private List<Fragment> vpFragments;
    private ConfASFragment fragAs;
    private ConfDsFragment fragDs;

    private ConfVideoFragment fragVideo;
    private ConfAttendersView fragAtt;
    private ConfInfoView fragInfo;
    private ConfSettingView fragSetting;

    private ImageView ivAttAdd, ivDsAdd, ivVsAdd;

    private PopIndex5 popIndex5;

    // hangup
    private ImageView ivHangup;
    private ImageView ivCameraSwitch;

    private int curPage = 0;
    private boolean checkEmptyDoc;
    private Button btnCameraRotate;

    private boolean switchToChat;
    private boolean showControlByTouch;
    private float screenRatio;
    Handler shareSetHandler;
    Handler delaySkipHandler;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // When touch control is off, touches pass through and the bars are left as they are.
        if (!showControlByTouch) {

            return super.dispatchTouchEvent(ev);
        }

        // On each ACTION_DOWN outside the control buttons, all controls toggle between visible and
        // gone, using the hangup button's visibility as the current state. The event is still
        // passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            int dx = (int) ev.getRawX(), dy = (int) ev.getRawY();

            boolean inMic = isTouchPointInView(llMic, dx, dy);
            boolean inSpeak = isTouchPointInView(llSpeaker, dx, dy);
            boolean inCamera = isTouchPointInView(llCamera, dx, dy);
            boolean inCameraSwitch = isTouchPointInView(ivCameraSwitch, dx, dy);
            boolean inHangup = isTouchPointInView(ivHangup, dx, dy);

            // A touch that lands on one of the controls themselves must not toggle them, or the
            // control would disappear under the finger.
            if (inMic || inSpeak || inCamera || inCameraSwitch || inHangup) {


                return super.dispatchTouchEvent(ev);
            }


            if (ivHangup.getVisibility() == View.VISIBLE) {
                llMic.setVisibility(View.GONE);
                llSpeaker.setVisibility(View.GONE);
                llCamera.setVisibility(View.GONE);
                ivCameraSwitch.setVisibility(View.GONE);

                ivHangup.setVisibility(View.GONE);
            } else {
                llMic.setVisibility(View.VISIBLE);
                llSpeaker.setVisibility(View.VISIBLE);
                llCamera.setVisibility(View.VISIBLE);
                ivCameraSwitch.setVisibility(View.VISIBLE);
                ivHangup.setVisibility(View.VISIBLE);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * get the height of status bar
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * get the height of navigation bar
     */
    public int getNavigationBarHeight(Context context) {
        int result = 0;
        // A zero id means the platform has no such resource. In that case the height is 0.
        int nbid = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (nbid != 0) {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            result = getResources().getDimensionPixelSize(resourceId);
            return result;
        }
        return 0;
    }

    /**
     * whether the navigation bar is show
     */
    public boolean isNavigationBarShow() {
        int i = android.os.Build.VERSION.SDK_INT;
        if (i >= 17) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // With API 17 and above, a visible navigation bar is inferred when the real display
            // height differs from the usable height.
            boolean result = realSize.y != size.y;
            return result;
        } else {
            // Before API 17, a device with a hardware menu or back key is taken to have no
            // on-screen navigation bar.
            boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * get the width/height of screen
     */
    private void getScreenWidthHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT >= 17)
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        else {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        ConferenceApplication.DENSITY = dm.density;
        // SCREEN_WIDTH always holds the longer side, whatever the current orientation. Screen_W
        // and Screen_H then swap the two, so Screen_W is the shorter side.
        if (dm.widthPixels > dm.heightPixels) {
            ConferenceApplication.SCREEN_WIDTH = dm.widthPixels;
            ConferenceApplication.SCREEN_HEIGHT = dm.heightPixels;
        } else {
            ConferenceApplication.SCREEN_WIDTH = dm.heightPixels;
            ConferenceApplication.SCREEN_HEIGHT = dm.widthPixels;
        }

        ConferenceApplication.Screen_W = ConferenceApplication.SCREEN_HEIGHT;
        ConferenceApplication.Screen_H = ConferenceApplication.SCREEN_WIDTH;
        ConferenceApplication.SUB_VIDEO_W = ConferenceApplication.Screen_W / 4;
        // Integer division happens first. For example, Screen_W 1080 gives SUB_VIDEO_W 270 and
        // SUB_VIDEO_H 270/9*16 = 30*16 = 480.
        ConferenceApplication.SUB_VIDEO_H = ConferenceApplication.SUB_VIDEO_W / 9 * 16;
        ConferenceApplication.MAIN_VIDEO_W = ConferenceApplication.Screen_W;

        ConferenceApplication.StateBar_H = ConferenceActivity.getStatusBarHeight(this);
        if (isNavigationBarShow()) {
            ConferenceApplication.NavigationBar_H = getNavigationBarHeight(this);
        } else {
            ConferenceApplication.NavigationBar_H = 0;
        }

        ConferenceApplication.Root_W = ConferenceApplication.Screen_W;
        // The usable height is the longer side minus the status and navigation bars. For example,
        // 2340 - 80 - 130 = 2130.
        ConferenceApplication.Root_H = ConferenceApplication.Screen_H - ConferenceApplication.StateBar_H - ConferenceApplication.NavigationBar_H;

        ConferenceApplication.Top_H = getResources().getDimensionPixelOffset(R.dimen.height_6_80);
        ConferenceApplication.Bottom_H = getResources().getDimensionPixelOffset(R.dimen.height_7_80);
        // The main video gets the usable height left after the top and bottom bars.
        ConferenceApplication.MAIN_VIDEO_H = ConferenceApplication.Root_H - ConferenceApplication.Top_H - ConferenceApplication.Bottom_H;
        Log.d("DrariTec.Debug", "Logo ScreenW=" + ConferenceApplication.Screen_W + " ScreenH=" + ConferenceApplication.Screen_H + " RootW=" + ConferenceApplication.Root_W + " RootH=" + ConferenceApplication.Root_H + " StateH=" + ConferenceApplication.StateBar_H + " KeyH=" + ConferenceApplication.NavigationBar_H + " Density=" + ConferenceApplication.DENSITY + " Top_H=" + ConferenceApplication.Top_H + " Bottom_H=" + ConferenceApplication.Bottom_H);
        Log.d("DrariTec.Debug", "density = " + ConferenceApplication.DENSITY + ", widthPixels = " + ConferenceApplication.SCREEN_WIDTH
                + ", heightPixels = " + ConferenceApplication.SCREEN_HEIGHT);

        // The ratio is long side over short side, so it is always at least 1. For example,
        // 2340/1080 ≈ 2.17.
        screenRatio = (float) ConferenceApplication.SCREEN_WIDTH / ConferenceApplication.SCREEN_HEIGHT;

    }


    /**
     * initialize IndexFrame:
     * <br>1. define parameter
     * <br>2. initialize ViewPager
     * <br>3. switch to ConfVideoFragment
     * <br>4. set default value
     */
    private void initIndexFrame() {
        // 1. define parameter
        fragmentManager = getSupportFragmentManager();
        vpFragments = new ArrayList<Fragment>();

        // 2. initialize ViewPager
        if (fragDs == null) {
            fragDs = new ConfDsFragment(this);
            ivDsAdd.setOnClickListener(fragDs);
        }
        if (fragAs == null) {
            fragAs = new ConfASFragment(this);
        }
        // add in order: 0->Share, 1->Doc
        vpFragments.add(fragAs);
        vpFragments.add(fragDs);
        vpAdapter = new ADSAdapter(fragmentManager, vpFragments);
        vpCtrl.setAdapter(vpAdapter);
        vpCtrl.setVisibility(View.GONE);

        // 3. switch to ConfVideoFragment
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragVideo == null) {
            fragVideo = new ConfVideoFragment(this);
            ivVsAdd.setOnClickListener(fragVideo);
        }
        ft.add(R.id_2.fl_inconf_ctrl, fragVideo, "Video");
        if (fragAtt == null) {
            fragAtt = new ConfAttendersView(this);
        }
        ft.add(R.id_2.fl_inconf_ctrl, fragAtt, "Att");
        ft.hide(fragAtt).show(fragVideo).commit();
        // 4. set default value
        setIndexState(2, true);
        curPage = 2;

        openOrietation();
    }


    /**
     * PopWindow for Index5
     *
     * @param view anchor of the drop-down
     */
    private void showIndex5Pop(View view) {
        popIndex5 = new PopIndex5(this, curPage,
                new PopIndex5.OnSelectListener() {
                    @Override
                    public void onSelectInfo() {
                        switchFragment(5);
                    }

                    @Override
                    public void onSelectSetting() {
                        switchFragment(6);
                    }

                    @Override
                    public void onSelectSync() {
                        fragVideo.showVsSyncUI();
                    }

                    @Override
                    public void onSelectRec() {
                        clickRecord();
                    }

                    @Override
                    public void onSelectBroadcast() {
                        // toggle the live state between 2 and 0
                        if (CommonFactory.getInstance().getConferenceCommon().getLiveState() == 2) {
                            Log.d("DrariTec.BCast", "ConferenceActivity: updateLiveState(0) => " + CommonFactory.getInstance().getConferenceCommon().updateLiveState(0));
                        } else {

                            Log.d("DrariTec.BCast", "ConferenceActivity: updateLiveState(2) => " + CommonFactory.getInstance().getConferenceCommon().updateLiveState(2));
                        }
                    }

                    @Override
                    public void onSelectHandUp() {
                        if (userCommon != null) {
                            Log.d("DrariTec.Hand", "userCommon.handUp: userId = " + userCommon.getOwnID());
                            userCommon.handUp(userCommon.getOwnID(), true);
                        }

                    }

                    @Override
                    public void onSelectTakeHostBack() {
                        if (userCommon != null) {
                            userCommon.setUser2Host(userCommon.getOwnID());
                        }
                    }

                    @Override
                    public void onSelectChatting() {
                        // switch to the attenders page first
                        if (fragAtt != null) {
                            // If the attenders page is not showing, chatting opens only after
                            // switchFt has shown it, via switchToChat.
                            if (curPage != 4) {
                                switchFragment(4);
                                switchToChat = true;
                            } else {
                                // already on the attenders page
                                fragAtt.gotoPublishChattingView();
                            }
                        }

                    }
                });
        popIndex5.showAsDropDown(view);

    }


    /**
     * switch frame when click bottombar
     *
     * @param index target page
     */
    public void switchFragment(int index) {

        // Pending switches from earlier calls are dropped, so only the latest target index reaches
        // switchFt.
        shareSetHandler.removeCallbacksAndMessages(null);
        delaySkipHandler.removeCallbacksAndMessages(null);

        // During a P2P chat the only page that can be selected is the video page (2).
        if (isP2PChat() && index != 2) {
            return;
        }

        // Leaving page 3 gives asHandler back to the share component and hides the share view. The
        // page change itself goes through shareSetHandler with the target index as the message.
        if (curPage == 3 && index != 3) {
            asCommon.setHandler(asHandler);
            fragAs.dohideView();
            shareSetHandler.sendEmptyMessage(index);

        } else if (curPage == 2 && index != 2) {
            fragVideo.doHideView();
            if (index == 3) {
                vpCtrl.setCurrentItem(0);
                vpCtrl.setVisibility(View.VISIBLE);
                delaySkipHandler.sendEmptyMessage(3);

            } else {
                delaySkipHandler.sendEmptyMessage(index);
            }

        } else if (curPage != 3 && index == 3) {
            vpCtrl.setCurrentItem(0);
            vpCtrl.setVisibility(View.VISIBLE);
            delaySkipHandler.sendEmptyMessage(3);

        } else {
            delaySkipHandler.sendEmptyMessage(index);
        }
    }

    /**
     * switch page frame through index
     *
     * @param index target page
     */
    private synchronized void switchFt(int index) {
        /*
        * prevent to switch too frequently.
        * */
        if (isSwitching) return;
        if (curPage == index) return;

        isSwitching = true;
        // Every page that has been added is hidden first, so that only the target page is shown
        // once the transaction is committed.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragVideo != null && fragVideo.isAdded())
            ft.hide(fragVideo);

        if (fragAtt != null && fragAtt.isAdded())
            ft.hide(fragAtt);

        if (fragInfo != null && fragInfo.isAdded())
            ft.hide(fragInfo);

        if (fragSetting != null && fragSetting.isAdded())
            ft.hide(fragSetting);

        switch (index) {
            case 2:
                setIndexState(2, false);
                tvTitle.setText(getResources().getString(R.string.videoTitle));
                tvReturnVideo.setVisibility(View.GONE);
                // fragVideo is read here before the null check below, so this case needs fragVideo
                // to already exist.
                if (fragVideo.isLocalVideoOpened()) {
                    btnCameraRotate.setVisibility(View.VISIBLE);
                }
                if (fragVideo == null) {
                    fragVideo = new ConfVideoFragment(this);
                    ft.add(R.id_2.fl_inconf_ctrl, fragVideo, "Video");
                } else {
                    ft.show(fragVideo);
                }
                ivVsAdd.setVisibility(View.GONE);
                ivVsAdd.setOnClickListener(fragVideo);
                curPage = 2;
                showBars();

                // Only the host pushes the video layout to the conference.
                if (((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isHost()) {
                    if (confCommon != null) {
                        confCommon.setLayout(8, 3);
                        Log.d("DrariTec.Debug", ">>>>>>setLayout: ConferenceCommon.COMPONENT_TYPE_VIDEO");
                    }
                }
                break;

            case 3:
                setIndexState(3, false);
                tvTitle.setText(getResources().getString(vpCtrl.getCurrentItem() == 0 ? R.string.hs_as_title : R.string.hs_sharing_title));
                tvReturnVideo.setVisibility(View.VISIBLE);
                // The doc layout is pushed only by a user with the private-share-doc privilege or
                // by the host.
                if (((DocCommonImpl) CommonFactory.getInstance().getDocCommon()).getPrivateShareDocPriviledge() || ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isHost()) {
                    if (confCommon != null) {
                        confCommon.setLayout(3, 0);
                        Log.d("DrariTec.Debug", ">>>>>>setLayout: ConferenceCommon.COMPONENT_TYPE_DS");
                    }
                }

                ivDsAdd.setVisibility(View.GONE);
                ivDsAdd.setOnClickListener(fragDs);
                curPage = 3;
                btnCameraRotate.setVisibility(View.GONE);
                // The bars may have been hidden while another page was shown, so they are brought
                // back before the user works on this page.
                if (llBottomBar.getVisibility() == View.GONE || rlTopBar.getVisibility() == View.GONE) {
                    showBarsWithAnimation();
                }
                // The share menu opens by itself only once: checkEmptyDoc is cleared here, and
                // only when both the share and the doc fragments are empty.
                if (fragAs.isEmpty() && fragDs != null && fragDs.isEmpty() && checkEmptyDoc) {
                    fragDs.onShowShareMenu();
                    checkEmptyDoc = false;
                }
                break;

            case 4:
                setIndexState(4, false);
                tvTitle.setText(getResources().getString(R.string.attenders));
                tvReturnVideo.setVisibility(View.VISIBLE);
                if (fragAtt == null) {
                    fragAtt = new ConfAttendersView(this);
                    ft.add(R.id_2.fl_inconf_ctrl, fragAtt, "Att");
                } else {
                    ft.show(fragAtt);
                }
                ivAttAdd.setOnClickListener(fragAtt);
                curPage = 4;
                btnCameraRotate.setVisibility(View.GONE);
                if (llBottomBar.getVisibility() == View.GONE || rlTopBar.getVisibility() == View.GONE) {
                    showBarsWithAnimation();
                }

                // switchToChat is set when chatting is picked from the popup while another page is
                // showing. It is consumed once here, after the attenders page is shown.
                if (switchToChat) {
                    switchToChat = false;
                    fragAtt.gotoPublishChattingView();
                }

                break;

            case 5:
                setIndexState(5, false);
                tvTitle.setText(getResources().getString(R.string.more_info));
                tvReturnVideo.setVisibility(View.VISIBLE);
                if (fragInfo == null) {
                    fragInfo = new ConfInfoView(this);
                    ft.add(R.id_2.fl_inconf_ctrl, fragInfo, "Info");
                } else {
                    ft.show(fragInfo);
                }
                curPage = 5;
                btnCameraRotate.setVisibility(View.GONE);
                if (llBottomBar.getVisibility() == View.GONE || rlTopBar.getVisibility() == View.GONE) {
                    showBarsWithAnimation();
                }
                break;

            case 6:
                setIndexState(5, false);
                tvTitle.setText(getResources().getString(R.string.setting_title));
                tvReturnVideo.setVisibility(View.VISIBLE);
                if (fragSetting == null) {
                    fragSetting = new ConfSettingView(this);
                    ft.add(R.id_2.fl_inconf_ctrl, fragSetting, "Setting");
                } else {
                    ft.show(fragSetting);
                }
                curPage = 6;
                btnCameraRotate.setVisibility(View.GONE);
                if (llBottomBar.getVisibility() == View.GONE || rlTopBar.getVisibility() == View.GONE) {
                    showBarsWithAnimation();
                }
                break;

            default:
                break;
        }
        // commitAllowingStateLoss lets the switch still happen if the activity state has already
        // been saved. In that case the page change can be lost on restore.
        ft.commitAllowingStateLoss();
        isSwitching = false;
        setRecordingShow();
    }


}
