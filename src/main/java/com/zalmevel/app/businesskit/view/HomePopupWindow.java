/*
 * Dropdown popup listing menu items in a RecyclerView. Tapping an item dismisses the popup, then
 * forwards the item to the listener set with setOnItemClick, if there is one.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.businesskit.view.adapter.HomePopWindowAdapter;
import com.zalmevel.app.businesskit.view.adapter.OnItemClick;
import com.zalmevel.app.glide.util.Utils;

import java.util.List;

public class HomePopupWindow extends PopupWindow {

    private Context mContext;
    private OnItemClick mOnItemClick;
    private View mView;
    private List<TopBarMenuItem> mList;

    public HomePopupWindow(Context context, List<TopBarMenuItem> list) {
        this.mList = list;
        // Height in dp is 51 per item plus 10, so 4 items give 214. Beyond 10 items it stays at
        // 520, which equals the 10-item value.
        int height = 520;
        if (mList.size() <= 10) {
            height = mList.size() * 51 + 10;
        }
        mContext = context;
        setWidth(Utils.dp2px(context, 160));
        setHeight(Utils.dp2px(context, height));

        mView = LayoutInflater.from(context).inflate(R.layout.home_pop_window, null);
        // 设置popWindow的布局
        this.setContentView(mView);
        // 设置popWindow弹出窗体的动画效果
        this.setAnimationStyle(R.style.homePopupWindowAnim);
        // 设置popWindow触碰后消失
        this.setFocusable(true);
        // Being focusable and outside-touchable lets a touch outside the window dismiss it.
        this.setOutsideTouchable(true);
        this.update();
        // initView reads mView, so it must run after inflation.
        initView();
    }

    public void initView() {
        HomePopWindowAdapter adapter = new HomePopWindowAdapter(mContext, mList);
        adapter.setOnItemClick(new OnItemClick() {
            @Override
            public void onClickItem(TopBarMenuItem item) {
                // The popup closes before the listener runs, and also when no listener is set.
                HomePopupWindow.this.dismiss();
                if (mOnItemClick != null) {
                    mOnItemClick.onClickItem(item);
                }
            }
        });
        RecyclerView list = mView.findViewById(R.id.folder_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        list.setLayoutManager(linearLayoutManager);
        list.setAdapter(adapter);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }
}
