/*
 * Shows a dialog in one of two modes chosen by its arguments: a web page loaded into an embedded
 * WebView, or a paged list of users with birthdays today. The static show methods reuse an
 * instance found under TAG or create one with arguments. onCreate reads those arguments and
 * rejects the case where neither a URL nor a list is given, and onCreateDialog and onCreateView
 * size the window and hide it. onViewCreated then picks the mode: web mode keeps the window hidden
 * until the page's script asks for it through the JS bridge, while list mode shows it at once and
 * builds a ViewPager with up to ITEM_COUNT users per page.
 */
package com.zalmevel.app.businesskit.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.dialog.BaseDialogFragment;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.callback.JSClickCallBack;
import com.zalmevel.app.web.callback.WebViewCallBack;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 今日寿星
 */
public class TodayBirthdayDialog extends BaseDialogFragment implements ViewPager.OnPageChangeListener {
    /**
     * Fragment tag that both show methods look up first, so a second call reuses the existing
     * dialog instead of stacking another one.
     */
    public static final String TAG = "TodayBirthdayDialog";
    public static final String EXTRA_USER_LIST = "EXTRA_USER_LIST";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_CANCEL_ON_TOUCH_OUTSIDE = "EXTRA_CANCEL_ON_TOUCH_OUTSIDE";
    public static final String EXTRA_SHOW_CLOSE = "EXTRA_SHOW_CLOSE";
    public static final String EXTRA_WIDTH = "EXTRA_WIDTH";
    public static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";

    /**
     * Number of users per pager page; initPager splits the list into slices of this size.
     */
    public static final int ITEM_COUNT = 5;
    private boolean cancelOnTouchOutSide = true;// 是否启用外部点击取消
    private boolean isShowClose = false;// 是否显示关闭按钮
    private TextView tvTitle;
    private ViewPager viewPager;
    private ImageView ivMore;
    private ArrayList<UserInfo> employeeList;
    private DialogInterface.OnDismissListener onDismissListener;
    private String mUrl;// 跳转链接
    private CustomWebView mWebView;//webview
    /**
     * Window and web layout size in pixels; applied only when both mWidth and mHeight are
     * non-zero, otherwise the default dialog size is kept.
     */
    private int mWidth;
    private int mHeight;
    private LinearLayout mWebLayout;
    private RelativeLayout mBirthdayLayout;
    private ImageView mCloseIcon;//关闭按钮

    /**
     * Opens the dialog in web mode. The int flags count as true only when equal to 1. If a dialog
     * already exists under TAG, it is reused with its original arguments and the values passed
     * here are not applied.
     */
    public static TodayBirthdayDialog showUrl(FragmentManager activity, String url, int isShowClose, int canCelOnTouchOutSide, int width, int height) {
        TodayBirthdayDialog dialog = (TodayBirthdayDialog) activity.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new TodayBirthdayDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_URL, url);
            bundle.putInt(EXTRA_HEIGHT, height);
            bundle.putInt(EXTRA_WIDTH, width);
            bundle.putBoolean(EXTRA_CANCEL_ON_TOUCH_OUTSIDE, canCelOnTouchOutSide == 1 ? true : false);
            bundle.putBoolean(EXTRA_SHOW_CLOSE, isShowClose == 1 ? true : false);
            dialog.setArguments(bundle);
        }
        try {
            // An instance that is already added is just made visible again; otherwise a normal
            // show adds it under TAG.
            if (dialog.isAdded()) {
                activity.beginTransaction().show(dialog).commitAllowingStateLoss();
            } else {
                dialog.show(activity, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Opens the dialog in list mode with the given users; an existing instance under TAG keeps its
     * earlier list.
     */
    public static TodayBirthdayDialog show(FragmentManager activity, ArrayList<UserInfo> user_list) {
        TodayBirthdayDialog dialog = (TodayBirthdayDialog) activity.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new TodayBirthdayDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable(EXTRA_USER_LIST, user_list);
            dialog.setArguments(bundle);
        }
        try {
            if (dialog.isAdded()) {
                activity.beginTransaction().show(dialog).commitAllowingStateLoss();
            } else {
                dialog.show(activity, TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The unchecked cast relies on show having stored an ArrayList of UserInfo under
            // EXTRA_USER_LIST.
            employeeList = (ArrayList<UserInfo>) arguments.getSerializable(EXTRA_USER_LIST);
            mUrl = arguments.getString(EXTRA_URL);
            // A missing key defaults to true, so list mode, which never sets this flag, stays
            // cancelable by touching outside.
            cancelOnTouchOutSide = arguments.getBoolean(EXTRA_CANCEL_ON_TOUCH_OUTSIDE, true);//默认启用取消
            isShowClose = arguments.getBoolean(EXTRA_SHOW_CLOSE, false);
            mWidth = arguments.getInt(EXTRA_WIDTH);
            mHeight = arguments.getInt(EXTRA_HEIGHT);
        }

        // 参数校验
        if (TextUtils.isEmpty(mUrl) && (employeeList == null || employeeList.isEmpty())) {
            throw new IllegalArgumentException("chat target or msg object is null!");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The style must be set before super.onCreateDialog builds the dialog for it to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.ThemeOverlay_AppCompat_Dialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutSide);
        // Width and height both come from showUrl; list mode leaves them 0, so its window keeps
        // the theme size.
        if (mWidth != 0 && mHeight != 0) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            dialog.getWindow().setAttributes(params);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setCancelable(true);
        // The transparent window background lets the rounded or transparent parts of the layout
        // and the web page show through.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        /**
         * h5页面透传开关，转圈时隐藏弹框
         */
        getDialog().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        return inflater.inflate(R.layout.dialog_today_birthday, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle = view.findViewById(R.id.tvTitle);
        viewPager = view.findViewById(R.id.viewPager);
        ivMore = view.findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this::flipNextPage);
        mWebLayout = view.findViewById(R.id.web_layout);
        mBirthdayLayout = view.findViewById(R.id.birthday_layout);
        mCloseIcon = view.findViewById(R.id.close_image);
        // Tints the close icon white regardless of the colours in its drawable.
        mCloseIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_IN);
        mCloseIcon.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        // The close button is shown only when showUrl passed isShowClose as 1; list mode always
        // hides it.
        if (!isShowClose) {
            mCloseIcon.setVisibility(View.GONE);
        }
        mWebView = view.findViewById(R.id.webview);
        // Registers a web callback whose methods all do nothing, so page events do not change the
        // dialog.
        mWebView.registerWebViewCallBack(new WebViewCallBack() {
            @Override
            public void onLoadNewUrl(String url) {
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void updateTitle(String title) {

            }

            @Override
            public void onPersonalAuthSuccess(String result) {

            }

            @Override
            public void pageStarted(String url) {

            }

            @Override
            public void pageFinished(String url) {

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {

            }
        }, getActivity());
        mWebView.registerJSCallBack(new JSClickCallBack() {
            @Override
            public void onJsClick(String method, String data, CallBackFunction function) {
                try {
                    if (!TextUtils.isEmpty(method) && function != null) {
                        if (method.equals("openModal")) {
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                if (jsonObject.has("showModal")) {
                                    String showModal = jsonObject.optString("showModal");
                                    if (!TextUtils.isEmpty(showModal) && "1".equals(showModal)) {
                                        AppLog.i("getBirthdayInfo", jsonObject.toString());
                                        getDialog().getWindow().getDecorView().setVisibility(View.VISIBLE);
                                        // Replies to the page through the bridge callback so its
                                        // script learns that the modal is now visible.
                                        function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Colour 0 is fully transparent, so the page is drawn over the transparent window
        // background.
        mWebView.setBackgroundColor(0);
        // The URL is normalised before the mode check, so the choice below depends on the handled
        // value and not on the raw argument.
        mUrl = Utils.handleUrlPrefix(mUrl);
        if (!TextUtils.isEmpty(mUrl)) {
            mWebLayout.setVisibility(View.VISIBLE);
            // The web layout gets the same size as the window so the page fills it.
            if (mWidth != 0 && mHeight != 0) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWebLayout.getLayoutParams();
                params.height = mHeight;
                params.width = mWidth;
                mWebLayout.setLayoutParams(params);
            }
            mBirthdayLayout.setVisibility(View.GONE);

            mWebView.loadUrl(mUrl);
        } else {
            getDialog().getWindow().getDecorView().setVisibility(View.VISIBLE);
            setTitle();
            initPager();
        }
    }

    private void setTitle() {
        // Title is today's month and day from getYearDateDisplay followed by the localized text;
        // since the time passed is the current one, the year is left out.
        tvTitle.setText(getYearDateDisplay(System.currentTimeMillis()) + LanguageUtil.getTextFromId(getActivity(), "64964", "还有这些寿星哦"));
    }

    /**
     * Formats time as month-day when it falls in the current year and as year-month-day otherwise,
     * padding month and day to two digits; Calendar months start at 0, hence the +1.
     */
    public static String getYearDateDisplay(long time) {
        Calendar calendar = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        if (calendar.get(Calendar.YEAR) == c.get(Calendar.YEAR)) {
            return pad(c.get(Calendar.MONTH) + 1) + "-" + pad(c.get(Calendar.DATE));
        } else {
            return c.get(Calendar.YEAR) + "-" + pad(c.get(Calendar.MONTH) + 1) + "-" + pad(c.get(Calendar.DATE));
        }
    }

    /**
     * Left-pads to two digits for values below 10: pad(7) gives "07", pad(12) gives "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + c;
    }

    private void initPager() {
        // Rounds up: 12 users gives 12/5 = 2 plus 1 for the remainder of 2, so 3 pages; 10 users
        // gives exactly 2.
        int pageCount = employeeList.size() / ITEM_COUNT + (employeeList.size() % ITEM_COUNT == 0 ? 0 : 1);
        // The next-page arrow is shown only when there is more than one page.
        ivMore.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(new PagerAdapter() {

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Page position p shows the users from p*ITEM_COUNT up to the smaller of
                // (p+1)*ITEM_COUNT and the list size; with 12 users, page 2 gets indices 10 and
                // 11. subList is a view onto employeeList, not a copy.
                TodayBirthdayMemberPager pager = new TodayBirthdayMemberPager(getActivity(), employeeList.subList(position * ITEM_COUNT,
                        Math.min(employeeList.size(), (position + 1) * ITEM_COUNT)));
                container.addView(pager);
                return pager;
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the page view that instantiateItem added, as the ViewPager requires.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page object is its own view, so identity comparison matches them.
                return view == object;
            }
        });
        // This fragment listens for page changes so onPageSelected can hide the arrow on the last
        // page.
        viewPager.addOnPageChangeListener(this);
    }

    private void flipNextPage(View view) {
        // Moves one page forward with animation; the arrow is hidden on the last page, so in
        // normal use this stays within range.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    /**
     * 设置销毁监听器
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Stores a listener that onDismiss forwards to after the fragment has handled the
        // dismissal.
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Forwards only when a listener was set; otherwise dismissal ends here.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Hides the arrow on the last page and shows it on the others, so it only appears when
        // there is another page to move to.
        ivMore.setVisibility(position == viewPager.getAdapter().getCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
