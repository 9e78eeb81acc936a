package com.zalmevel.app.businesskit.module.me.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.me.model.AccountVo;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 账号管理列表item
 */

public class AccountManageAdapter extends BaseQuickAdapter<AccountVo, BaseViewHolder> {
    private Context               mContext;
    private boolean               isDeleteMode = false;
    private OnItemClickListener   mOnItemClickListener;

    public AccountManageAdapter(List<AccountVo> items, Context context) {
        super(R.layout.account_manage_item_layout, items);
        this.mContext = context;
    }

    /**
     * This only stores the flag. The caller must refresh the list for rows to redraw.
     */
    public void setDeleteMode(boolean show) {
        isDeleteMode = show;
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountVo item) {
        if (item == null) {
            return;
        }
        RoundedImageView avatar = helper.getView(R.id.et_image);
        TextView title          = helper.getView(R.id.et_tv_title);
        TextView serverTitle    = helper.getView(R.id.server_title);
        TextView accountTitle   = helper.getView(R.id.account_title);
        RelativeLayout newUser  = helper.getView(R.id.add_account_layout);
        RelativeLayout topLayout= helper.getView(R.id.top_layout);
        ImageView currentIcon   = helper.getView(R.id.current_icon);
        TextView delete         = helper.getView(R.id.tv_delete);
        View divider            = helper.getView(R.id.divider_line);
        TextView tvAccountTime=helper.getView(R.id.account_time);
        LinearLayout unReadLayout=helper.getView(R.id.unread_number_layout);
        TextView tvUnReadTime=helper.getView(R.id.unread_number_tv);
        delete.setText(LanguageUtil.getTextFromId("56819", "删除"));
        TextView addAccount     = helper.getView(R.id.add_account);
        addAccount.setText(LanguageUtil.getTextFromId("144180", "添加或注册账号"));
        // The last row is the add-account entry, so the row just above it hides its divider. With
        // 5 rows, position 3 hides it.
        if (helper.getLayoutPosition() == getData().size() - 2) {//最后一个是 添加账号
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        // A row with a uid is a saved account. A row with an empty uid is the add-or-register
        // entry.
        if (!TextUtils.isEmpty(item.getUid())) {
            newUser.setVisibility(View.GONE);
            // In delete mode the current account shows its marker and no delete button. INVISIBLE
            // keeps the button's space, so rows stay aligned.
            if (isDeleteMode) {
                currentIcon.setVisibility(View.GONE);
                tvAccountTime.setVisibility(View.GONE);
                unReadLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                if (isCurrentUser(item)) {
                    delete.setVisibility(View.INVISIBLE);
                    currentIcon.setVisibility(View.VISIBLE);
                } else {
                    currentIcon.setVisibility(View.GONE);
                    delete.setVisibility(View.VISIBLE);
                }
            } else {
                delete.setVisibility(View.INVISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                if (isCurrentUser(item)) {
                    currentIcon.setVisibility(View.VISIBLE);
                    unReadLayout.setVisibility(View.GONE);
                    tvAccountTime.setVisibility(View.GONE);
                } else {
                    currentIcon.setVisibility(View.GONE);
                    unReadLayout.setVisibility(View.VISIBLE);
                    tvAccountTime.setVisibility(View.VISIBLE);
                }
            }
            // The badge is handled only if the mode branch above left it visible, which means a
            // non-current account outside delete mode.
            if (unReadLayout.getVisibility()==View.VISIBLE){
                // Counts above 99 show "99+" on the wider ellipse background. Counts 1 to 99 use
                // the round background. Zero or below hides the badge.
                if (item.getUnReadCount()>99){
                    unReadLayout.setVisibility(View.VISIBLE);
                    tvUnReadTime.setText("99+");
                    unReadLayout.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.basekit.R.drawable.ellipse_sharp_red_ding));
                }else if (item.getUnReadCount()>0){
                    unReadLayout.setVisibility(View.VISIBLE);
                    tvUnReadTime.setText(String.valueOf(item.getUnReadCount()));
                    unReadLayout.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.basekit.R.drawable.round_sharp_red_ding));
                }else {
                    tvUnReadTime.setText("");
                    unReadLayout.setVisibility(View.GONE);
                }
            }
            if (tvAccountTime.getVisibility()==View.VISIBLE){
                // An unread time of 0 shows empty text. Other values are multiplied by 1000 before
                // formatting, so the stored value is treated as seconds.
                tvAccountTime.setText(String.valueOf(item.getUnReadTime()==0?"": DateTimeUtils.getSimpleDateTimeDisplay(item.getUnReadTime()*1000)));
            }

            if (!TextUtils.isEmpty(item.getName())) {
                title.setText(item.getName());
            }
            if (!TextUtils.isEmpty(item.getAccount())) {
                accountTitle.setText(LanguageUtil.getTextFromId("204258", "账号：") + item.getAccount());
            }
            if (!TextUtils.isEmpty(item.getRealHost())){
                serverTitle.setText(LanguageUtil.getTextFromId("204259", "服务地址：") + item.getRealHost());
            }
            if (!TextUtils.isEmpty(item.getUrl())) {
                GlideApp.with(mContext).load(item.getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(com.zalmevel.app.imkit.R.drawable.et_ic_default_group_avatar)
                    .transform(new CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4f)))
                    .into(avatar);
            } else {
                int color = item.getColor();
                // A color of 0 counts as unset and falls back to the theme's primary color for the
                // generated avatar.
                if (color == 0) {
                    color = ImThemeUtils.getPrimaryColor(avatar.getContext());
                }
                avatar.setImageDrawable(new BitmapDrawable(avatar.getContext().getResources(), getDefaultAvatar(item.getAvatarName(), color)));
            }
        } else {
            topLayout.setVisibility(View.GONE);
            // In delete mode the add-account entry is hidden as well, so that row shows nothing.
            if (isDeleteMode) {
                currentIcon.setVisibility(View.GONE);
                newUser.setVisibility(View.GONE);
            } else {
                newUser.setVisibility(View.VISIBLE);
            }
        }
        // Click handlers are rebound on every bind so they refer to the item now shown in this
        // recycled view. A null argument means "add account".
        RxBindingUtils.setViewClicks(newUser, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null);
                }
            }
        });
        RxBindingUtils.setViewClicks(topLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Tapping the current account or any row in delete mode does nothing. Deletion
                // goes only through the delete button.
                if (isCurrentUser(item) || isDeleteMode) {
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(item);
                }
            }
        });
        RxBindingUtils.setViewClicks(delete, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDeleteItem(item);
                }
            }
        });
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AccountVo accountVo);

        void onDeleteItem(AccountVo accountVo);
    }

    /**
     * Ids follow the row position, not the account, so they change when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取账户默认头像
     */
    private Bitmap getDefaultAvatar(String name, int color) {
        return WeaverIM.getPersonalAvatarGenerator().generate(name, color);
    }

    /**
     * An account is current only if uid, cid and host are all non-empty, uid and cid equal the
     * logged-in ones, and host equals the active API host. Any empty field gives false.
     */
    boolean isCurrentUser(AccountVo accountVo) {
        return accountVo != null && !TextUtils.isEmpty(accountVo.getUid()) && !TextUtils.isEmpty(accountVo.getCid())
            && LoginClient.getLoginUid().equals(accountVo.getUid()) && LoginClient.getLoginCid().equals(accountVo.getCid()) &&
            !TextUtils.isEmpty(accountVo.getHost())&& accountVo.getHost().equals(NewAPIConst.HOST);
    }
}
