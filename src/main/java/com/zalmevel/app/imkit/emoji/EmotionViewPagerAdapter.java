/*
 * Supplies the pages of the emoji panel's ViewPager. Page 0 is a 7-column emoji grid with a delete
 * button. Each later page is a 5-column sticker grid read from StickerManager. When the user has
 * collected stickers, page 1 shows that collection, headed by a synthetic entry that opens the
 * sticker manager. Emoji taps go both to the IEmotionSelectedListener and into the EditText given
 * to attachEditText. Sticker taps and long presses find their category from the bound ViewPager's
 * current page, so bindViewPager must be called before the user can tap a sticker.
 */
package com.zalmevel.app.imkit.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.widget.ExpressionPopupWindow;
import com.zalmevel.app.imkit.widget.stickyheader.StickyDecoration;
import com.zalmevel.app.imkit.widget.stickyheader.listener.GroupListener;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情布局滑动界面：第一页为 Emoji 表情，其后各页为表情包分组（含用户收藏）。
 * 选中的表情通过 IEmotionSelectedListener 回调，并插入到绑定的输入框中。
 */

public class EmotionViewPagerAdapter extends PagerAdapter {

    /**
     * Used as the fileId of the synthetic first item on the collection page, so that item can be
     * told apart from real stickers.
     */
    public static String ADD_MANAGER = "add_manager";
    /**
     * Keeps the most recent long-press popup so that dismissExpressionPopupWindow can close it
     * later.
     */
    private ExpressionPopupWindow expressionPopupWindow;

    /**
     * 插入Emoji表情的EditText
     */
    private EditText mMessageEditText;

    private ViewPager viewPager;

    /**
     * When true, the adapter shows only the emoji page and adds no section headers to it.
     */
    private boolean unableShowHeaders = false;

    /**
     * Emoji 表情监听器，监听着 Item 的触发
     */
    private IEmotionSelectedListener listener;

    public EmotionViewPagerAdapter(IEmotionSelectedListener listener, boolean unableShowHeaders) {
        this.listener = listener;
        this.unableShowHeaders = unableShowHeaders;
    }

    /**
     * 绑定需要插入字符的EditText组件
     *
     * @param mMessageEditText 输入框
     */
    public void attachEditText(EditText mMessageEditText) {
        this.mMessageEditText = mMessageEditText;
    }

    /**
     * 设置当前所在的 ViewPager
     *
     * @param viewPager 承载本适配器的 ViewPager
     */
    public void bindViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        if (unableShowHeaders) {
            return 1;
        }
        // One emoji page plus one page per expression counted by StickerManager; for example, a
        // count of 3 gives 4 pages.
        return StickerManager.getInstance().getExpressionCount() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.et_emoji_pager, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.et_recycler_view);
        View et_delete = view.findViewById(R.id.et_delete);
        // Page 0 is the emoji grid; every other position is a sticker page.
        if (position == 0) {
            et_delete.setVisibility(View.VISIBLE);
            // 回删按钮
            et_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Delete sends the "/DEL" key to the listener, and onEmojiSelected turns
                        // that key into a delete key press in the attached EditText.
                        listener.onEmojiSelected("/DEL");
                    }
                    onEmojiSelected("/DEL");
                }
            });
            GridLayoutManager layoutManager = new GridLayoutManager(context, 7);
            recyclerView.setLayoutManager(layoutManager);
            // The same entries list backs both the header decoration and the adapter, so a
            // header's position index lines up with the emoji at that position. Entries whose
            // itemType is 1 fall under the recently used header, and all others fall under the
            // all-emoji header.
            final List<EmojiManager.Entry> entries = EmojiManager.initAllEntry(unableShowHeaders);

            StickyDecoration stickyDecoration = StickyDecoration.Builder.init(new GroupListener() {
                @Override
                public String getGroupName(int position) {
                    return entries.get(position).itemType == 1 ? LanguageUtil.getTextFromId(context, "68155", "最近使用") : LanguageUtil.getTextFromId(context, "66583", "所有表情");
                }
            }).resetSpan(recyclerView, layoutManager)
                    .setGroupBackground(ContextCompat.getColor(context, R.color.grey4))
                    .setGroupTextColor(Color.BLACK).setTextSideMargin(SizeUtils.dp2px(10)).setGroupTextSize(SizeUtils.dp2px(15)).setSticky(false).build();
            recyclerView.setLayoutManager(layoutManager);
            // The decoration is always built, but it is attached only when headers are allowed.
            if (!unableShowHeaders) {
                recyclerView.addItemDecoration(stickyDecoration);
            }
            EmojiAdapter emojiAdapter = new EmojiAdapter(entries);
            // 设置表情 Item 点击事件
            emojiAdapter.setOnItemChildClickListener(emojiListener);

            recyclerView.setAdapter(emojiAdapter);
        } else {
            et_delete.setVisibility(View.GONE);
            GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
            recyclerView.setLayoutManager(layoutManager);
            ExpressionDatas expressionDatas = StickerManager.getInstance().getExecuteReturnBean();
            List<ExpressionDatas.CustomExpGroup> customEmojiGroup = expressionDatas.data.customEmojiGroup;
            List<ExpressionDatas.ExpressionItem> customEmojiList = new ArrayList<>();
            // 添加用户的表情收藏
            if (position == 1 && StickerManager.getInstance().hasUserCollectData()) {
                customEmojiList.addAll(expressionDatas.data.userEmojiList);
                ExpressionDatas.ExpressionItem addCustomItem = new ExpressionDatas.ExpressionItem();
                addCustomItem.fileId = ADD_MANAGER;
                customEmojiList.add(0, addCustomItem);
            } else {
                // The group index skips the emoji page, plus the collection page when it exists.
                // With a collection, page 2 reads group 0; without one, page 1 reads group 0.
                customEmojiList.addAll(customEmojiGroup.get(StickerManager.getInstance().hasUserCollectData() ? position - 2 : position - 1).customEmojiList);
            }
            StickerAdapter stickerAdapter = new StickerAdapter(customEmojiList);
            stickerAdapter.setOnItemChildClickListener(stickerListener);
            stickerAdapter.setOnItemChildLongClickListener(stickerLongListener);
            recyclerView.setAdapter(stickerAdapter);
        }

        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager destroy and rebuild every page on
        // notifyDataSetChanged, so changes in StickerManager's data become visible.
        return POSITION_NONE;
    }

    public BaseQuickAdapter.OnItemChildClickListener emojiListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The tapped position is resolved through EmojiManager rather than through the
            // adapter's own data. Text is only inserted when it is non-empty, but any entry found
            // is still recorded as recently used.
            String text = EmojiManager.getDisplayText(position);
            if (!TextUtils.isEmpty(text)) {
                if (listener != null) {
                    listener.onEmojiSelected(text);
                }
                onEmojiSelected(text);
            }
            // 保存使用最近的数据
            EmojiManager.Entry entry = EmojiManager.getDisplayEntry(position);

            if (entry != null) {
                EmojiManager.saveRecentUse(entry);
            }
        }
    };

    public BaseQuickAdapter.OnItemChildClickListener charMojiListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // Kaomoji text is inserted exactly as stored, with no emoji conversion and no call to
            // the listener.
            String text = EmojiManager.kaoMoji.get(position);
            if (!TextUtils.isEmpty(text)) {
                onCharMojiSelected(text);
            }
        }
    };

    public BaseQuickAdapter.OnItemChildClickListener stickerListener = new BaseQuickAdapter.OnItemChildClickListener() {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            // The category index is the current page minus 1, which drops the emoji page. With a
            // collection, page 1 maps to category 0, which is the collection itself.
            List<ExpressionDatas.ExpressionItem> expressionItems = StickerManager.getInstance().getStickerCategories(viewPager.getCurrentItem() - 1);

            // On the collection page, adapter position 0 is the manager entry; any other position
            // is shifted back by one, so tapping position 3 reads expressionItems index 2.
            if (StickerManager.getInstance().hasUserCollectData() && (viewPager.getCurrentItem() - 1 == 0)) {
                if (position == 0) {
                    /**
                     * 进入表情管理页面
                     */
                    IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                    if (service != null) {
                        service.startExpressionManagerView(ActivityUtils.getTopActivity());
                    }
                    return;
                } else {
                    position--;
                }
            }
            ExpressionDatas.ExpressionItem expressionItem = expressionItems.get(position);

            // A sticker is forwarded only when both its width and its height are non-zero.
            if (listener != null && expressionItem.width != 0 && expressionItem.height != 0) {
                listener.onStickerSelected(expressionItem);
            }
        }
    };

    public BaseQuickAdapter.OnItemChildLongClickListener stickerLongListener = new BaseQuickAdapter.OnItemChildLongClickListener() {
        @Override
        public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
            // 判断是否为用户收藏页面
            boolean isUserCollect = false;
            List<ExpressionDatas.ExpressionItem> expressionItems = StickerManager.getInstance()
                    .getStickerCategories(viewPager.getCurrentItem() - 1);

            // Applies the same page-to-category mapping and the same one-item shift as the tap
            // listener, and also records whether the popup is for a collected sticker.
            if (StickerManager.getInstance().hasUserCollectData() && (viewPager.getCurrentItem() - 1 == 0)) {
                // 是否是用户的表情收藏
                isUserCollect = true;
                if (position == 0) {
                    // 第一个为表情管理入口，直接返回即可
                    return true;
                }
                position--;
            }

            ExpressionDatas.ExpressionItem expressionItem = expressionItems.get(position);
            expressionPopupWindow = ExpressionPopupWindow.show(ActivityUtils.getTopActivity(),
                    view,
                    expressionItem,
                    isUserCollect);
            // Returning true after showing the popup consumes the long click. Returning
            // true for the manage entry consumes it without showing anything.
            return true;
        }
    };

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so each view serves as its own key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 关闭表情收藏弹窗
     */
    public void dismissExpressionPopupWindow() {
        // Safe to call when no popup has been shown yet, or when the popup is already closed.
        if (expressionPopupWindow != null && expressionPopupWindow.isShowing()) {
            expressionPopupWindow.dismiss();
        }
    }

    /**
     * Does nothing until an EditText has been attached. For any other key, the key is converted
     * with EmojiUtils.getEmojiHex and replaces the current selection.
     */
    private void onEmojiSelected(String key) {
        if (mMessageEditText == null) {
            return;
        }
        Editable mEditable = mMessageEditText.getText();
        if (key.equals("/DEL")) {
            // A synthetic delete key press lets the EditText remove the character before the
            // cursor, or the selected text, the same way the keyboard would.
            mMessageEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = mMessageEditText.getSelectionStart();
            int end = mMessageEditText.getSelectionEnd();
            // A negative selection start or end, meaning there is no cursor, is clamped to 0 so that
            // replace inserts at the beginning. The emoji key is converted to its character form
            // before insertion.
            start = Math.max(start, 0);
            end = Math.max(end, 0);
            mEditable.replace(start, end, EmojiUtils.getEmojiHex(key));
            // Reads the selection end after the replacement and sets it again, which collapses any
            // remaining selection into a single cursor at that point.
            int newSelection = mMessageEditText.getSelectionEnd();
            mMessageEditText.setSelection(newSelection);
        }
    }

    /**
     * Matches onEmojiSelected, except that it has no "/DEL" handling and inserts the key text
     * unchanged.
     */
    private void onCharMojiSelected(String key) {
        if (mMessageEditText == null) {
            return;
        }
        Editable mEditable = mMessageEditText.getText();
        int start = mMessageEditText.getSelectionStart();
        int end = mMessageEditText.getSelectionEnd();
        start = Math.max(start, 0);
        end = Math.max(end, 0);
        mEditable.replace(start, end, key);
        int newSelection = mMessageEditText.getSelectionEnd();
        mMessageEditText.setSelection(newSelection);
    }

    /**
     * Adds empty space under the last row of a grid so that the final items are not flush with the
     * bottom edge.
     */
    private static class BottomDecoration extends RecyclerView.ItemDecoration {

        /**
         * The padding is 48dp, converted to pixels once for each decoration instance.
         */
        private final int bottomSpace = LQREmotionKit.dip2px(48);

        public BottomDecoration() {
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int itemCount = state.getItemCount();
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int spanCount = layoutManager.getSpanCount();

            // The formula gives the first position of the row after the full rows. For example,
            // with 10 items and 7 columns, (10/7 + 1) * 7 - 7 = 7, so positions 7 to 13 are
            // treated as the last row, and items 7 to 9 get the bottom space.
            int startPositionForLastLine = (itemCount / spanCount + 1) * spanCount - spanCount;
            if (startPositionForLastLine <= position && position < startPositionForLastLine + spanCount) {
                // 这里是最后一行
                outRect.set(0, 0, 0, bottomSpace);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
