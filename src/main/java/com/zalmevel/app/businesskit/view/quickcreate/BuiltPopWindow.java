/*
 * A full-screen popup that shows a four-column grid of quick-create shortcuts over a blurred
 * screenshot of the activity. refreshList fetches shortcut groups from the quick-create API, pads
 * each group to a multiple of four with placeholder items and appends them to group1Shortcuts.
 * showMoreWindow stays closed while that list is empty; otherwise it captures and blurs the decor
 * view, builds a two-page pager and shows the window. Page 0 binds group1Shortcuts through
 * page1Adapter, which refreshList notifies while the popup is open on that page. The close button
 * plays closing animations and then dismisses, and destroy releases the screenshot bitmaps.
 */
package com.zalmevel.app.businesskit.view.quickcreate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuiltPopWindow extends PopupWindow {
    //截屏及模糊后的bitmap，需要在退出的时候进行回收
    private Bitmap mBitmap = null;
    /**
     * Downscaled, blurred copy of the screenshot that becomes the window background; blur()
     * recycles the previous one before each new capture.
     */
    private Bitmap overlay = null;
    /**
     * All groups flattened in response order, each padded to a multiple of 4, so every group
     * starts on a new row of the 4-column grid.
     */
    private List<CreateDisplayItem> group1Shortcuts;
    private List<CreateDisplayItem> group2Shortcuts;
    /**
     * Recreated by every initView call, so it is null until showMoreWindow first runs.
     */
    private NonSwipeableViewPager viewpage;
    private Activity activity;
    /**
     * Adapter of page 0, kept so refreshList can redraw the grid while the popup is open.
     */
    private ActionsAdapter page1Adapter;

    /**
     * Both lists start empty, so showMoreWindow declines to open until refreshList has loaded
     * data.
     */
    public BuiltPopWindow(Activity activity) {
        this.activity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        group1Shortcuts = new ArrayList<>();
        group2Shortcuts = new ArrayList<>();
    }

    /**
     * Asynchronous GET; the stored list changes only when a non-empty "data" array arrives, so an
     * error or empty response keeps the previous shortcuts.
     */
    public void refreshList() {
        EmOkHttp.get()
                .url(NewAPIConst.getQuickCreateApi)
                .build()
                .enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int rawRspCode) {
                        try {
                            if (jsonObject == null || !jsonObject.has("data")) {
                                return;
                            }
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            if (jsonArray == null || jsonArray.length() <= 0) {
                                return;
                            }
                            // Clearing happens only after the response is validated, so the old
                            // list survives a bad response.
                            group1Shortcuts.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject group = jsonArray.optJSONObject(i);
                                if (group == null || !group.has("createList")) {
                                    continue;
                                }
                                JSONArray listData = group.optJSONArray("createList");
                                if (listData == null || listData.length() <= 0) {
                                    continue;
                                }
                                // A TypeToken carries the generic element type that erasure would
                                // lose, letting Gson build CreateDisplayItem objects.
                                Type listType = new TypeToken<ArrayList<CreateDisplayItem>>() {
                                }.getType();
                                List<CreateDisplayItem> result = new Gson().fromJson(listData.toString(), listType);
                                if (result == null || result.size() <= 0) {
                                    continue;
                                }
                                // Padding is applied per group before appending, so groups of 5
                                // and 2 items become 8 and 4, giving 12 cells in three full rows.
                                dealWithListData(result);
                                group1Shortcuts.addAll(result);
                            }
                            // A non-null page1Adapter means initView has run, so viewpage is set;
                            // changes are shown without the entrance animation.
                            if (isShowing() && page1Adapter != null && viewpage.getCurrentItem() == 0) {
                                //刷新菜单的时候不需要动画
                                page1Adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            // A parse failure is only logged and may leave group1Shortcuts holding
                            // the groups read before it.
                            e.printStackTrace();
                        }
                    }

                    // Network errors are ignored and the earlier list stays in place.
                    @Override
                    public void onError(NetException e) {

                    }
                });
    }

    /**
     * Pads the list in place with null-object items up to the next multiple of 4; empty and
     * already-aligned lists are left unchanged.
     */
    private void dealWithListData(List<CreateDisplayItem> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        if (list.size() % 4 == 0) {
            return;
        }
        int nullObjectCount;
        // Both branches give the same count, since 4 - size % 4 equals 4 - size when size is below
        // 4: 3 items get 1 placeholder, 6 items get 2 (to 8).
        if (list.size() < 4) {
            //总数不足4，就补到4个
            nullObjectCount = 4 - list.size();
        } else {
            //可以补齐到4的倍数
            nullObjectCount = 4 - list.size() % 4;
        }
        for (int i = 0; i < nullObjectCount; i++) {
            list.add(CreateDisplayItem.getNullObject());
        }
    }

    /**
     * The activity's decor view must already be laid out, because blur() sizes its bitmap from the
     * view's width and height.
     */
    public void showMoreWindow(View anchor) {

        // Nothing has loaded yet, so the window is closed instead of showing an empty grid.
        if (group1Shortcuts.isEmpty()) {
            dismiss();
            return;
        }

        // The background is the 1/8-scale blurred bitmap stretched over the full-screen window.
        Bitmap b = blur();
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), b);
        setBackgroundDrawable(drawable);

        // Content is rebuilt on every show, so the pager restarts on page 0 with fresh adapters.
        initView();

        // The anchor supplies the window token; the window covers the screen from the top.
        showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        viewpage = (NonSwipeableViewPager) inflater.inflate(R.layout.new_create_popwindow, null);
        // Swiping is disabled, so pages change only through setCurrentItem.
        viewpage.setPagingEnabled(false);
        setContentView(viewpage);
        // With outside touches and focus enabled, the back key and touches outside the content
        // dismiss the window.
        setOutsideTouchable(true);
        setFocusable(true);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                // Page 0 shows group1Shortcuts and page 1 shows group2Shortcuts.
                return 2;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {

                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(final ViewGroup container, int position) {

                Context context = container.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);

                // Inflated without attaching, then added at the end, as the PagerAdapter contract
                // requires instantiateItem to add its view to the container.
                View view = inflater.inflate(R.layout.newcreate_popwindow, container, false);
                TextView tvDayOfMonth = view.findViewById(R.id.tv_day_of_month);
                TextView tvWeek = view.findViewById(R.id.tv_week);
                TextView tvDate = view.findViewById(R.id.tv_date);
                Calendar calendar = Calendar.getInstance();
                tvDayOfMonth.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                tvWeek.setText(Utils.getWeekChineseDisplay(context, calendar));
                // Calendar.MONTH is zero-based, so a value of 2 becomes 3 and is shown as "03/"
                // followed by the year.
                int monthOfYear = calendar.get(Calendar.MONTH) + 1;
                tvDate.setText((monthOfYear < 10 ? "0" : "") + monthOfYear + "/" + calendar.get(Calendar.YEAR));
                //init recyclerview
                RecyclerView recyclerView = view.findViewById(R.id.grid_view_actions);
                // Four columns match the padding done in dealWithListData.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(context, 4);
                recyclerView.setLayoutManager(mLayoutManager);
                if (position == 0) {
                    view.findViewById(R.id.newcreate_pop_back).setVisibility(View.GONE);
                    // The adapter holds group1Shortcuts by reference, so refreshList's later edits
                    // appear once page1Adapter is notified.
                    recyclerView.setAdapter(page1Adapter = new ActionsAdapter(group1Shortcuts));
                } else if (position == 1) {
                    recyclerView.setAdapter(new ActionsAdapter(group2Shortcuts));
                }

                // Positioning is deferred until the grid's parent has a height.
                adjustPosition(recyclerView);

                // The grid's entrance animation plays on its next layout pass.
                recyclerView.scheduleLayoutAnimation();
                //回到第一页
                view.findViewById(R.id.newcreate_pop_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back button, hidden on page 0, smoothly returns to the first page.
                        viewpage.setCurrentItem(0, true);
                    }
                });

                ImageView dismiss = view.findViewById(R.id.newcreate_pop_dissmis);

                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing waits for the animations instead of dismissing at once.
                        showClosingAnimation(dismiss, recyclerView);
                    }
                });
                // The close button on page 0 gets the opening rotation when the page is created.
                if (position == 0) {
                    Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.sat_main_rotate_right);
                    dismiss.startAnimation(rotate);
                }
                container.addView(view);
                return view;
            }

        };
        viewpage.setAdapter(pagerAdapter);
    }

    /**
     * 动态调整位置
     */
    private void adjustPosition(final View view) {
        // Posting delays the work until after layout, when the parent's height is known.
        view.post(new Runnable() {
            @Override
            public void run() {
                // An AT_MOST spec with a very large bound lets the grid report its full content
                // height; width spec 0 is UNSPECIFIED.
                int height = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
                view.measure(0, height);
                int gridHeight = view.getMeasuredHeight();
                ViewGroup group = (ViewGroup) view.getParent();
                // Centres the grid in the parent height minus 75dp, never less than 108dp from the
                // top: with parent 2000px, grid 800px and 3x density, (2000 - 800 - 225) / 2 = 487
                // beats 324.
                int topMargin = Math.max((group.getHeight() - gridHeight - Utils.dip2px(view.getContext(), 75)) / 2, Utils.dip2px(view.getContext(), 108));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.topMargin = topMargin;
                // The margin was changed on the existing params object, so the parent must be
                // asked to lay out again for it to apply.
                view.getParent().requestLayout();
            }
        });
    }

    /**
     * Does nothing once the window is closed, so repeated taps cannot start a second closing
     * sequence.
     */
    private void showClosingAnimation(View dismiss, final RecyclerView gridView) {
        if (!isShowing()) {
            return;
        }

        if (dismiss != null) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.sat_main_rotate_left);
            dismiss.startAnimation(animation);
        }
        if (gridView != null) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity, R.anim.grid_layout_out_animation);
            // Each grid child starts 0.3 of the animation's duration after the previous one.
            controller.setDelay(0.3F);
            gridView.setLayoutAnimation(controller);
            gridView.startLayoutAnimation();
            gridView.setLayoutAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The listener is cleared first and the grid hidden, so it stays hidden when
                    // the out animation ends and the window is dismissed.
                    gridView.setLayoutAnimationListener(null);
                    gridView.setVisibility(View.GONE);
                    dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Releases both screenshot bitmaps; overlay is the background drawable's bitmap, so call this
     * only once the window will not be drawn again.
     */
    public void destroy() {
        if (overlay != null) {
            overlay.recycle();
            overlay = null;
        }
        Utils.recycleBitmap(mBitmap);
    }

    /**
     * Captures the decor view, crops off the area above the visible frame, scales it to 1/8 size
     * and blurs it with radius 20.
     */
    private Bitmap blur() {
        /*模糊图片*/
        long start = System.currentTimeMillis();
        View view = activity.getWindow().getDecorView();
        // The previous capture is released first so repeated shows don't pile up bitmaps.
        Utils.recycleBitmap(mBitmap);
        Utils.recycleBitmap(overlay);
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        // frame.top is the height above the visible window area, taken as the status bar and
        // cropped from the capture.
        int statusBarHeight = frame.top;
        mBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        view.draw(canvas);
        if (statusBarHeight > 0) {
            mBitmap = Bitmap.createBitmap(mBitmap, 0, statusBarHeight,
                    view.getWidth(), view.getHeight() - statusBarHeight);
        }
        // 得到模糊后的图像
        overlay = Bitmap.createScaledBitmap(mBitmap, mBitmap.getWidth() / 8,
                mBitmap.getHeight() / 8, false);
        // doBlur writes into the bitmap it is given and returns that same bitmap.
        overlay = StackBlurUtil.doBlur(overlay, 20, activity);
        view.destroyDrawingCache();
        return overlay;
    }

    /**
     * Binds a shortcut list by reference; padding placeholders occupy cells like real items.
     */
    private class ActionsAdapter extends RecyclerView.Adapter<ActionsViewHolder> {
        List<CreateDisplayItem> mList;

        private ActionsAdapter(List<CreateDisplayItem> list) {
            mList = list;
        }

        @Override
        public ActionsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ActionsViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_popwin_action, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ActionsViewHolder actionsViewHolder, int position) {
            final CreateDisplayItem item = mList.get(position);
            ImageView imageView = actionsViewHolder.icon;
            boolean hasIcon = !TextUtils.isEmpty(item.getIcon());
            if (hasIcon) {
                imageView.setVisibility(View.VISIBLE);
                AppGlide.loadCircleImage(activity, item.getIcon(), imageView);
            } else {
                // INVISIBLE rather than GONE keeps the cell's size so grid rows stay aligned.
                imageView.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(item.getName())) {
                actionsViewHolder.tvAction.setVisibility(View.VISIBLE);
                actionsViewHolder.tvAction.setText(item.getName());
            } else {
                actionsViewHolder.tvAction.setVisibility(View.INVISIBLE);
            }
            //跳转到对应的url
            RxBindingUtils.setViewClicks(actionsViewHolder.itemView, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    IWebViewService webView = EmobileServiceLoader.load(IWebViewService.class);
                    if (webView != null) {
                        if (!TextUtils.isEmpty(item.getUrl())) {
                            webView.startWebViewActivity(activity, item.getUrl());
                        }
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    private static class ActionsViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView tvAction;

        private ActionsViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            tvAction = itemView.findViewById(R.id.tv_action);
        }
    }
}
