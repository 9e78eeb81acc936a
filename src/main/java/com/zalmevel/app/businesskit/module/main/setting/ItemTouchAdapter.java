package com.zalmevel.app.businesskit.module.main.setting;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 拖动和滑动的接口契约
 */
public interface ItemTouchAdapter {

    /**
     * 当一个Item被移动时返回true
     * 一个条目在拖动是被初始化时调用
     * @param fromPosition 拖动的源索引
     * @param toPosition 拖动的目标索引
     * @return 拖动成功或失败
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     *拖动动作结束时调用
     */
    void onFinish();

    /**
     * Whether the holder's row may be dragged at all. It gates both the movement flags and onMove.
     */
    boolean allowMove(RecyclerView.ViewHolder viewHolder);
}
