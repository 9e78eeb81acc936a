/*
 * Emoji and sticker panel with a horizontal tab strip above a ViewPager of emotion pages, keeping
 * the two selections in step. Its content is built lazily: every size change clears the children,
 * inflates et_emotion_layout, rebuilds the tab list and a new EmotionViewPagerAdapter, and
 * registers the page listener again. The selected-emotion listener and the edit text must
 * therefore be set before that first layout to reach the pager. selectedTab stores a pager index;
 * when the ADD tab is shown it sits at strip position 0, so strip positions run one ahead of pager
 * indexes. Taps on ADD and SETTING go to the ext click listener instead of the pager.
 */
package com.zalmevel.app.imkit.emoji;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

import java.util.ArrayList;
import java.util.List;

public class EmotionLayout extends LinearLayout
        implements ViewPager.OnPageChangeListener,
        BaseQuickAdapter.OnItemChildClickListener {

    public static final int EMOJI_COLUMNS = 7;
    public static final int STICKER_COLUMNS = 5;

    private RecyclerView tabContainer;
    private ViewPager mVpEmotion;
    /**
     * Created anew by each initPagers call, so it is null until the first size change.
     */
    public EmotionViewPagerAdapter mPage_adapter;
    /**
     * Backs tabAdapter directly; each change is followed by a notify call so the strip redraws.
     */
    private List<EmotionTab> tabList = new ArrayList<>();
    /**
     * Pager index of the highlighted tab, or -1 before any selection; the strip position is this
     * plus one when ADD is shown.
     */
    private int selectedTab = -1;
    private EditText mMessageEditText;
    private IEmotionSelectedListener mEmotionSelectedListener;
    private IEmotionExtClickListener mEmotionExtClickListener;

    /**
     * Loads each tab icon through Glide, with the default expression icon as placeholder and error
     * image, and registers icon taps for onItemChildClick.
     */
    private BaseQuickAdapter<EmotionTab, BaseViewHolder> tabAdapter = new BaseQuickAdapter<EmotionTab, BaseViewHolder>(R.layout.et_emotion_tab, tabList) {
        @Override
        protected void convert(BaseViewHolder helper, EmotionTab item) {
            ImageView iv = helper.addOnClickListener(R.id.et_iv_icon)
                    .getView(R.id.et_iv_icon);
            // Converts the pager index into a strip position: with ADD shown and selectedTab 0,
            // the row at position 1 (EMOJI) gets the pressed background and every other row has
            // its background cleared.
            int offset = 0;
            if (mEmotionAddVisible) {
                offset++;
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.expression_default_icon)
                    .error(R.drawable.expression_default_icon)
                    .override(iv.getWidth(), iv.getHeight())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            GlideApp.with(EmotionLayout.this.getContext()).load(item.icon).apply(options).into(iv);
            if (selectedTab + offset == helper.getAdapterPosition()) {
                helper.itemView.setBackgroundResource(R.drawable.et_shape_tab_press);
            } else {
                helper.itemView.setBackground(null);
            }
        }
    };

    /**
     * Read at bind, click and select time to convert between strip positions and pager indexes.
     */
    private boolean mEmotionAddVisible = false;
    private boolean mEmotionSettingVisible = false;
    //隐藏表情标题栏
    private boolean unableShowHeaders = false;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept for init's inflater and the strip's layout manager.
        this.mContext = context;
        tabAdapter.setOnItemChildClickListener(this);
    }

    public void attachEditText(EditText messageEditText) {
        this.mMessageEditText = messageEditText;
    }

    public void setEmotionSelectedListener(IEmotionSelectedListener listener) {
        // A null argument leaves the current listener in place, so this cannot clear it.
        if (listener != null) {
            this.mEmotionSelectedListener = listener;
        }
    }

    public void setEmotionExtClickListener(IEmotionExtClickListener listener) {
        if (listener != null) {
            this.mEmotionExtClickListener = listener;
        }
    }

    /**
     * 设置表情添加可见
     *
     * @param visible 表情添加可见
     */
    public void setEmotionAdd(boolean visible) {
        // Inserts or removes ADD at strip position 0 now; initTabs reads the flag again when the
        // panel is rebuilt.
        this.mEmotionAddVisible = visible;
        switchTabVisible(EmotionTab.ADD, visible);
    }

    /**
     * 隐藏列表头
     */
    public void unableEmotionHeaders() {
        // Only initTabs and initPagers read this flag, so it takes effect at the next size change.
        this.unableShowHeaders = true;
    }

    /**
     * 设置表情设置可见
     *
     * @param visible 是否显示
     */
    public void setEmotionSettingVisible(boolean visible) {
        // SETTING is appended at the end of the strip, and initTabs places it last again on
        // rebuild.
        this.mEmotionSettingVisible = visible;
        switchTabVisible(EmotionTab.SETTING, visible);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs on every size change, including the first layout, so all children, tabs and the
        // pager adapter are recreated each time.
        init();
        initListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the LinearLayout's own measured size with measureWidth and measureHeight; the
        // children were already measured by super.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec); // 获取自定义VIew的宽的模式
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec); // 获取自定义VIew宽的逻辑大小
        // EXACTLY takes the given size, AT_MOST caps a 200dp default at the given size (a 150dp
        // limit gives 150dp), and UNSPECIFIED uses 200dp.
        switch (widthMode) {
            case MeasureSpec.EXACTLY: // 确切的值:MATCH_PARENT、精确值:XXdp
                result = widthSize; // parentWidthSize
                break;
            case MeasureSpec.AT_MOST: // WRAP_CONTENT
                int defWidth = LQREmotionKit.dip2px(200); // 但是必须保证自定义View的最大宽度不能超过父亲提供的布局宽度大小
                // 父亲留给自己的大小(只能是小于或等于)
                result = Math.min(defWidth, widthSize);
                break;
            case MeasureSpec.UNSPECIFIED: // 不确定的
                result = LQREmotionKit.dip2px(200);
                break;
        }
        return result;
    }

    /**
     * Applies the same rule as measureWidth to the height.
     */
    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                result = heightSize; // parentHeightSize;
                break;
            case MeasureSpec.AT_MOST:
                int defHeight = LQREmotionKit.dip2px(200);
                result = Math.min(defHeight, heightSize);
                break;
            case MeasureSpec.UNSPECIFIED:
                result = LQREmotionKit.dip2px(200);
                break;
        }
        return result;
    }

    private Context mContext;

    private void init() {
        // Drops views from any earlier build before inflating again.
        removeAllViews();
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.et_emotion_layout, this);

        mVpEmotion = this.findViewById(R.id.et_vpEmotion);

        tabContainer = findViewById(R.id.et_tabRecyclerView);
        tabContainer.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        tabContainer.setAdapter(tabAdapter);
        // Adds ADD to tabList if the flag is set; initTabs clears the list right after and adds it
        // back, so the final order comes from initTabs.
        setEmotionAdd(mEmotionAddVisible);

        // Tabs are built first; selectTab(0, false) in initTabs only sets the highlight and does
        // not touch the pager, whose adapter initPagers creates next.
        initTabs();
        initPagers();
    }

    private void initTabs() {
        tabList.clear();
        // With headers hidden, one EMOJI tab is selected and the strip is hidden, so ADD, COLLECT,
        // custom groups and SETTING are skipped.
        if (unableShowHeaders) {
            tabList.add(EmotionTab.EMOJI);
            tabAdapter.notifyDataSetChanged();
            selectTab(0, false);
            tabContainer.setVisibility(GONE);
            return;
        }
        if (mEmotionAddVisible) {
            tabList.add(EmotionTab.ADD);
        }
        tabList.add(EmotionTab.EMOJI);
        // COLLECT is shown when no business service is found or when the service allows emoji in
        // chat info.
        final IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
        boolean available = true;
        if (service != null && !service.isChatInfoAllowEmoji()) {
            available = false;
        }
        if (available) {
            tabList.add(EmotionTab.COLLECT);
        }
        // Adds one tab per non-null custom group, with the icon URI built from the group cover; a
        // null config, data or group list adds none.
        ExpressionDatas config = StickerManager.getInstance().getExecuteReturnBean();
        if (config != null && config.data != null && config.data.customEmojiGroup != null) {
            for (int i = 0; i < config.data.customEmojiGroup.size(); i++) {
                ExpressionDatas.CustomExpGroup group = config.data.customEmojiGroup.get(i);
                if (group != null) {
                    tabList.add(new EmotionTab(Uri.parse(NewAPIConst.getPhotoUrl(group.groupCover))));
                }
            }
        }
        if (mEmotionSettingVisible) {
            tabList.add(EmotionTab.SETTING);
        }
        // Resulting order is ADD if enabled, EMOJI, COLLECT if allowed, the custom groups, then
        // SETTING if enabled; pager index 0 is highlighted.
        if (!tabList.isEmpty()) {
            tabContainer.setVisibility(VISIBLE);
            tabAdapter.notifyDataSetChanged();
            selectTab(0, false);
        } else {
            tabContainer.setVisibility(GONE);
        }

    }

    private void initPagers() {
        // The listener, header flag and edit text are passed as they are now; later setter calls
        // do not reach the pager until the next rebuild.
        mPage_adapter = new EmotionViewPagerAdapter(mEmotionSelectedListener, unableShowHeaders);
        mVpEmotion.setAdapter(mPage_adapter);
        mPage_adapter.bindViewPager(mVpEmotion);
        mPage_adapter.attachEditText(mMessageEditText);
    }

    public void notifyCollectExpressionPager() {
        // Needs mPage_adapter, which exists only after the first size change.
        mPage_adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position is a strip position and indexes tabList directly.
        EmotionTab tab = tabList.get(position);
        if (tab == EmotionTab.ADD) {
            if (this.mEmotionExtClickListener != null) {
                this.mEmotionExtClickListener.onEmotionAddClick(view);
            }
        } else if (tab == EmotionTab.SETTING) {
            if (this.mEmotionExtClickListener != null) {
                this.mEmotionExtClickListener.onEmotionSettingClick(view);
            }
        } else {
            // Example: with strip [ADD, EMOJI, COLLECT], a tap on COLLECT at position 2 selects
            // pager index 1 and scrolls the pager there with animation.
            selectTab(position - (mEmotionAddVisible ? 1 : 0), true);
        }
    }

    /**
     * @Description: ViewPager滑动监听
     */

    private void initListener() {
        // Removing before adding keeps this view registered at most once on the pager.
        mVpEmotion.removeOnPageChangeListener(this);
        mVpEmotion.addOnPageChangeListener(this);
    }

    private void selectTab(int position, boolean setCurrent) {
        // Notifies the old and the new strip row so both rebind; when they rebind, only the row
        // matching the new selectedTab keeps the pressed background.
        int line = selectedTab;
        selectedTab = -1;
        tabAdapter.notifyItemChanged(line + (mEmotionAddVisible ? 1 : 0));
        selectedTab = position;
        tabAdapter.notifyItemChanged(position + (mEmotionAddVisible ? 1 : 0));

        if (setCurrent) {
            // Passed as false from onPageSelected, where the pager is already on that page, and
            // from initTabs, where the pager has no adapter yet.
            mVpEmotion.setCurrentItem(position, true);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe only moves the strip highlight to match the new page.
        selectTab(position, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void switchTabVisible(EmotionTab tab, boolean visible) {
        if (visible) {
            if (!tabList.contains(tab)) {
                // ADD always goes first and SETTING last, and a tab already in the list is not
                // added twice.
                tabList.add(tab == EmotionTab.ADD ? 0 : tabList.size(), tab);
            }
        } else {
            tabList.remove(tab);
        }
        tabAdapter.notifyDataSetChanged();
    }
}
