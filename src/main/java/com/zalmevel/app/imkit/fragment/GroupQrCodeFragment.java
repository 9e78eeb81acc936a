/*
 * Shows a group's QR code image and lets the user save or share it. newInstance packs the group
 * id, name, avatar URI and outer-join flag into the arguments. onViewCreated sets the title, then
 * initView reads those arguments and asks the IM client for a group token, and initListener wires
 * the save and share clicks. The token is turned into a photo URL that Glide loads into the QR
 * image view. The bottom menu stays hidden until that load succeeds; the loaded bitmap is then
 * kept for sharing, while saving downloads again from the token's URL.
 */
package com.zalmevel.app.imkit.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imagepreview.tool.image.DownloadPictureUtil;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.BitmapUtil;
import com.zalmevel.app.imkit.utils.ScreenUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

/**
 * GroupQrCodeFragment
 *
 * 用于展示群的二维码，支持保存和分享
 */

public class GroupQrCodeFragment extends BaseFragment {


    public static final String GROUP_ID = "groupId";
    public static final String GROUP_NAME = "groupName";
    private static final String AVATAR_URI = "avatarUri";
    private static final String GROUP_ENABLE_OUTER_JOIN = "groupEnableOuterJoin";
    public static final String INVITER_UID = "inviterUid";
    public static final String INVITER_CID = "inviterCid";
    public static final String INVITER_NAME = "inviterName";
    public static final String SHARE_TOKEN = "shareToken";
    public static final String GROUP_SHARE = "groupShare";

    private long mGroupId;

    private String mGroupName;

    private Uri mAvatarUri;

    private boolean mGroupEnableOuterJoin;
    private TextView mGroup_qr_save;
    private TextView mGroup_qr_share;
    /**
     * Group token from getGroupToken; it stays null until that call succeeds, and both the QR
     * image load and the save click build the photo URL from it.
     */
    private String qr_id;
    /**
     * Bitmap delivered by Glide in onResourceReady, set just before the bottom menu is shown; the
     * share click writes it to a file.
     */
    private Bitmap qrBitmap;
    private ImageView qr_new;
    private LinearLayout group_qr_bottom_menu;

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_group_qrcode;
    }

    /**
     * avatarUri must be non-null because its toString() is stored here, and initView parses it
     * back with Uri.parse.
     */
    public static GroupQrCodeFragment newInstance(long groupId, String groupName, Uri avatarUri,
            boolean enableOuterJoin) {
        GroupQrCodeFragment fragment = new GroupQrCodeFragment();

        Bundle bundle = new Bundle();
        bundle.putLong(GROUP_ID, groupId);
        bundle.putString(GROUP_NAME, groupName);
        bundle.putString(AVATAR_URI, avatarUri.toString());
        bundle.putBoolean(GROUP_ENABLE_OUTER_JOIN, enableOuterJoin);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle(LanguageUtil.getTextFromId("91973","群二维码"));
        initView(view);
        initListener();
    }

    private void initView(View view) {
        mGroup_qr_save = view.findViewById(R.id.group_qr_save);
        mGroup_qr_share = view.findViewById(R.id.group_qr_share);
        mGroup_qr_save.setText(LanguageUtil.getTextFromId("63661","保存"));
        mGroup_qr_share.setText(LanguageUtil.getTextFromId("57051","分享"));
        IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (iGetBusinessKitService!=null){
            // When the business service is available, the share button gets a solid background in
            // the app's primary color with 5dp rounded corners; otherwise it keeps its layout
            // background.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(iGetBusinessKitService.getColorPrimary(getActivity()));
            gradientDrawable.setCornerRadius(SizeUtils.dp2px(5f));
            mGroup_qr_share.setBackground(gradientDrawable);
        }
        group_qr_bottom_menu = view.findViewById(R.id.group_qr_bottom_menu);
        // Hidden until the QR bitmap is ready in onResourceReady; both failure paths leave it
        // hidden.
        group_qr_bottom_menu.setVisibility(View.GONE);
        qr_new = view.findViewById(R.id.qr_new);
        // On phones the QR view is sized to the screen width minus 32dp, with height 4/3 of width;
        // e.g. a 1080px screen at density 3 gives 1080 - 96 = 984px wide and 984 * 4 / 3 = 1312px
        // tall. Tablets keep the layout's size.
        if (!ScreenUtils.isTablet()){
            ViewGroup.LayoutParams layoutParams = qr_new.getLayoutParams();
            layoutParams.width =ScreenUtils.getScreenWidth()-SizeUtils.dp2px(32f);
            layoutParams.height = layoutParams.width*4/3;
            qr_new.setLayoutParams(layoutParams);
        }
        Bundle arguments = getArguments();
        // Without arguments nothing is loaded and no progress dialog is shown.
        if(arguments != null) {
            showDelayProgressDialog(LanguageUtil.getTextFromId("125716", "加载中"));
            mGroupId = arguments.getLong(GROUP_ID);
            mGroupName = arguments.getString(GROUP_NAME);
            mAvatarUri = Uri.parse(arguments.getString(AVATAR_URI));
            mGroupEnableOuterJoin = arguments.getBoolean(GROUP_ENABLE_OUTER_JOIN);
            // The progress dialog shown above is dismissed in onError, onLoadFailed and
            // onResourceReady.
            WeaverIMClient.getInstance().getGroupToken(0, mGroupId, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    qr_id = data;
                    // FIT_XY stretches the downloaded image to the view's bounds; the error paths
                    // switch to CENTER_INSIDE so the error drawable keeps its proportions.
                    qr_new.setScaleType(ImageView.ScaleType.FIT_XY);
                    try {
                        GlideApp.with(GroupQrCodeFragment.this)
                                .asBitmap()
                                .load(NewAPIConst.getPhotoUrl(data))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .addListener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        dismissDelayProgressDialog();
                                        qr_new.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                        qr_new.setImageResource(R.drawable.qr_load_err);
                                        qr_new.setBackgroundColor(getContext().getColor(R.color.white));
                                        group_qr_bottom_menu.setVisibility(View.GONE);
                                        // Returning true marks the failure as handled, so Glide
                                        // does not apply its own error handling over the error
                                        // drawable set here.
                                        return true;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        qrBitmap = resource;
                                        dismissDelayProgressDialog();
                                        // On tablets the bottom menu is given a fixed 300dp width
                                        // before it is shown.
                                        if (ScreenUtils.isTablet()){
                                            ViewGroup.LayoutParams layoutParams = group_qr_bottom_menu.getLayoutParams();
                                            layoutParams.width = SizeUtils.dp2px(300f);
                                            group_qr_bottom_menu.setLayoutParams(layoutParams);
                                        }
                                        group_qr_bottom_menu.setVisibility(View.VISIBLE);
                                        // Returning false lets Glide still deliver the bitmap into
                                        // qr_new.
                                        return false;
                                    }
                                })
                                .into(qr_new);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    // A token failure shows the server's error text and the error drawable on
                    // white; the bottom menu stays hidden because initView hid it.
                    dismissDelayProgressDialog();
                    AppToast.toastShort(errorMsg.getErrorMsg());
                    qr_new.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    qr_new.setImageResource(R.drawable.qr_load_err);
                    qr_new.setBackgroundColor(qr_new.getContext().getColor(R.color.white));
                }
            });
        }
    }

    private void initListener() {
        mGroup_qr_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Saving downloads the image again from the token's photo URL rather than writing
                // qrBitmap, and shows the localized success text.
                DownloadPictureUtil.downloadPictureWithToastMsg(getActivity(),
                        NewAPIConst.getPhotoUrl(qr_id),LanguageUtil.getTextFromId(mContext, "52815", "保存成功"));
            }
        });
        mGroup_qr_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用分享接口
                String filePath = BitmapUtil.saveImage(getActivity(),
                        qrBitmap, 100, "JPG", true);
                // The file path comes from writing qrBitmap as a JPG at quality 100 just above; if
                // the business service is missing, the file is still written but nothing is
                // shared.
                IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                if (iGetBusinessKitService!=null){
                    iGetBusinessKitService.groupQRShareForwardImg(getActivity(),filePath);
                }
            }
        });

    }

}
