/*
 * Builds a 170dp-high emoji picker that pages emoji grids in a ViewPager, shows page dots, and
 * edits the EditText passed to setTargetView. init builds the pages from EmojiConversionUtil's
 * emojiLists, then one dot per page, then the pager adapter and listener. That order matters
 * because each step sizes itself from the list the previous step filled. A blank page pads each
 * end, and landing on one bounces back to the nearest grid. current tracks the visible grid's
 * index into mAdapterList. Grid taps insert an emoji span or, for the delete icon, remove a whole
 * emoji code or one character.
 */
package com.zalmevel.app.businesskit.view.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.EmojiConversionUtil;
import com.zalmevel.app.imkit.model.ChatEmoji;
import com.zalmevel.app.util.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class EmojiInputLayout extends LinearLayout implements AdapterView.OnItemClickListener {

    private EditText mTargetEditText;
    private List<List<ChatEmoji>> mEmojiList = new ArrayList<>();
    private List<View> mEmojiPagerViews = new ArrayList<>();
    private List<ImageView> mDotViewList = new ArrayList<>();
    private List<EmojiAdapter> mAdapterList = new ArrayList<>();
    private Context mContext;
    /**
     * Index of the visible grid in mAdapterList, equal to the pager position minus one because of
     * the leading blank page.
     */
    private int current = 0;

    ViewPager mEmojiPager;
    LinearLayout mEmojiDotLayout;


    public EmojiInputLayout(Context context) {
        this(context, null);
    }

    public EmojiInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiInputLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.eteams_view_grid_pager_layout, this);
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(context,170)));
        this.setOrientation(LinearLayout.VERTICAL);
        mEmojiPager = this.findViewById(R.id.pager_layout);
        mEmojiDotLayout = this.findViewById(R.id.dots_layout);
        mEmojiList = EmojiConversionUtil.getInstance().emojiLists;
        initViewPager();
        initPagerDots();
        initPagerData();
    }

    /**
     * Builds the pages as blank, grid 0 through grid n-1, then blank. With three emoji lists that
     * gives five pages, and grid k sits at page k+1 while its adapter is at mAdapterList index k.
     */
    private void initViewPager() {
        View view1 = new View(mContext);
        view1.setBackgroundColor(Color.TRANSPARENT);
        mEmojiPagerViews.add(view1);
        mAdapterList = new ArrayList<>();
        for (int i = 0; i < mEmojiList.size(); i++) {
            GridView itemGv = new GridView(mContext);
            EmojiAdapter adapter = new EmojiAdapter(mContext, mEmojiList.get(i));
            itemGv.setAdapter(adapter);
            mAdapterList.add(adapter);
            // Every grid reports to this same listener, so onItemClick depends on current to pick
            // the right adapter.
            itemGv.setOnItemClickListener(this);
            itemGv.setNumColumns(7);
            itemGv.setBackgroundColor(Color.TRANSPARENT);
            itemGv.setHorizontalSpacing(5);
            itemGv.setVerticalSpacing(5);
            itemGv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            itemGv.setCacheColorHint(0);
            itemGv.setPadding(5, 10, 5, 10);
            itemGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            itemGv.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemGv.setGravity(Gravity.CENTER);
            mEmojiPagerViews.add(itemGv);
        }
        View view = new View(mContext);
        view.setBackgroundColor(Color.TRANSPARENT);
        mEmojiPagerViews.add(view);
    }

    /**
     * Adds one dot per page and hides the dots of the two blank pages. Dot 1 starts highlighted
     * because the pager opens on page 1.
     */
    private void initPagerDots() {
        for (int i = 0; i < mEmojiPagerViews.size(); i++) {
            ImageView dot = new ImageView(mContext);
            dot.setBackgroundResource(R.drawable.gudie_point_w);
            LayoutParams mLayoutParams = new LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLayoutParams.leftMargin = 10;
            mLayoutParams.rightMargin = 10;
            mLayoutParams.width = 18;
            mLayoutParams.height = 18;
            mEmojiDotLayout.addView(dot, mLayoutParams);
            if(i == 0 || i == (mEmojiPagerViews.size() - 1)) {
                dot.setVisibility(View.GONE);
            }
            if (i == 1) {
                dot.setBackgroundResource(R.drawable.gudie_point_b);
            }
            mDotViewList.add(dot);
        }
    }

    private void initPagerData() {
        mEmojiPager.setAdapter(new EmojiViewPagerAdapter(mEmojiPagerViews));
        // Opens on the first grid rather than the leading blank page. current is set by hand
        // because the page listener is attached only afterwards.
        mEmojiPager.setCurrentItem(1);
        current = 0;

        // Removing earlier listeners keeps a single handler in charge of current and the dots.
        mEmojiPager.clearOnPageChangeListeners();
        mEmojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // With five pages, selecting page 3 gives current 2; the blank pages give -1 or n
                // until the bounce below selects a grid page and this line runs again.
                current = arg0 - 1;
                // 描绘分页点
                invalidateDots(arg0);
                // 如果是第一屏或者是最后一屏禁止滑动，其实这里实现的是如果滑动的是第一屏则跳转至第二屏，如果是最后一屏则跳转到倒数第二屏.
                if(arg0 == mDotViewList.size()-1 || arg0 == 0){
                    if(arg0 == 0){
                        mEmojiPager.setCurrentItem(arg0+1);//第二屏会再次实现该回调方法实现跳转.
                        mDotViewList.get(1).setBackgroundResource(R.drawable.gudie_point_b);
                    }else{
                        mEmojiPager.setCurrentItem(arg0 - 1);//倒数第二屏会再次实现该回调方法实现跳转.
                        mDotViewList.get(arg0 - 1).setBackgroundResource(R.drawable.gudie_point_b);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Highlights only the dot at position and starts at 1 because dot 0 belongs to the hidden
     * leading blank page.
     */
    public void invalidateDots(int position) {
        for (int i = 1; i < mDotViewList.size(); i++) {
            if (position == i) {
                mDotViewList.get(i).setBackgroundResource(R.drawable.gudie_point_b);
            } else {
                mDotViewList.get(i).setBackgroundResource(R.drawable.gudie_point_w);
            }
        }
    }

    /**
     * Must be called before any grid tap, because onItemClick and the key handler write straight
     * into mTargetEditText.
     */
    public void setTargetView(EditText editText) {
        mTargetEditText = editText;
        setupEditText();
    }

    private void setupEditText() {
        mTargetEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // On a delete key press with ":" just before the cursor, the handler searches back
                // for the previous ":". If the text between them, colons included, is a key of
                // emojiMap, it removes everything after the opening colon. For example, with
                // "hi:smile:" and the cursor at 9, lastIndex is 2, and if ":smile:" is a key,
                // indexes 3 to 9 go, leaving "hi:".
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    int selectionStart = mTargetEditText.getSelectionStart();
                    String content = mTargetEditText.getText().toString();
                    if (selectionStart > 0) {
                        String tempStr = content.substring(selectionStart - 1, selectionStart);
                        if (":".equals(tempStr) && content.length() > 2) {
                            String subStr = content.substring(0, selectionStart - 1);
                            if (subStr.contains(":")) {
                                int lastIndex = subStr.lastIndexOf(":");
                                if (lastIndex >= 0) {
                                    subStr = content.substring(lastIndex, selectionStart);
                                    if (EmojiConversionUtil.getInstance().emojiMap.get(subStr) != null) {
                                        // 保留开头的冒号，由系统默认的删除处理将其删掉
                                        mTargetEditText.getText().delete(lastIndex + 1, selectionStart);
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning false lets the default delete still run, which removes the one opening
                // colon left above, so the whole code disappears in one key press.
                return false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem takes the position within the tapped grid, which is the grid at index current,
        // since only the visible page can be tapped.
        ChatEmoji emoji = (ChatEmoji) mAdapterList.get(current).getItem(position);
        // The delete icon removes a whole emoji code ending at the cursor when the colon-delimited
        // text matches an emojiMap key, and returns. Otherwise it removes the single character
        // before the cursor, and at position 0 it removes nothing.
        if (emoji.getId() == R.drawable.icon_emoji_delete) {
            int selectionStart = mTargetEditText.getSelectionStart();
            String content = mTargetEditText.getText().toString();
            if (selectionStart > 0) {
                String tempStr = content.substring(selectionStart - 1, selectionStart);
                // The length test requires at least three characters, enough for two colons and a
                // name.
                if (":".equals(tempStr) && content.length() > 2) {
                    String subStr = content.substring(0, selectionStart - 1);
                    if (subStr.contains(":")) {
                        int lastIndex = subStr.lastIndexOf(":");
                        if (lastIndex >= 0) {
                            subStr = content.substring(lastIndex, selectionStart);
                            if (EmojiConversionUtil.getInstance().emojiMap.get(subStr) != null) {
                                mTargetEditText.getText().delete(lastIndex, selectionStart);
                                return;
                            }
                        }
                    }
                }
                mTargetEditText.getText().delete(selectionStart - 1, selectionStart);
            }

        }
        // Only entries with a non-empty pic insert anything. The span from addFace goes in at the
        // cursor, ahead of any text after it.
        if (!TextUtils.isEmpty(emoji.getPic())) {
            int index = mTargetEditText.getSelectionStart();
            SpannableString ss = EmojiConversionUtil.getInstance().addFace(getContext(), emoji.getId(), emoji.getName());
            mTargetEditText.getText().insert(index, ss);
        }
    }
}
