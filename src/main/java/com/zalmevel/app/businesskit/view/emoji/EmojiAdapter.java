/*
 * Feeds one page of ChatEmoji entries to a GridView and shows each entry's id as an image resource
 * in a row inflated from eteams_gv_item_chatemoji_img. New rows store a MyGridViewHolder as their
 * view tag, and recycled rows read it back. Child views are therefore looked up once per row, not
 * once per getView call.
 */
package com.zalmevel.app.businesskit.view.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.imkit.model.ChatEmoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<ChatEmoji> mUI = new ArrayList<ChatEmoji>();

    public EmojiAdapter(Context context, List<ChatEmoji> data) {
        mLayoutInflater = LayoutInflater.from(context);
        // The list is shared with the caller rather than copied, so getCount and getItem follow
        // any later changes to it.
        this.mUI = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mUI.size();
    }

    @Override
    public Object getItem(int position) {
        return mUI.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because entries carry no separate key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder holder;
        if (convertView == null) {
            holder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.eteams_gv_item_chatemoji_img, parent, false);
            holder.imageView = convertView.findViewById(R.id.iv_user_img);
            holder.tv_more = convertView.findViewById(R.id.tv_more);
            convertView.setTag(holder);
        } else {
            // A recycled row has already gone through the branch above, so its tag is always a
            // MyGridViewHolder.
            holder = (MyGridViewHolder) convertView.getTag();
        }
        // 设置表情图片，然后返回这个View，用于GridView的Item
        holder.imageView.setImageResource( mUI.get(position).getId());
        return convertView;
    }

    /**
     * 描述：GridView条目的ViewHolder.
     */
    private class MyGridViewHolder {
        /**
         * 图片
         */
        ImageView imageView;
        TextView tv_more;
    }
}
