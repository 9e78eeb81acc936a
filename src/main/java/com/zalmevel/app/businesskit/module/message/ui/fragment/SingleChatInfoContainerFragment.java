/*
 * Hosts the IM library's single-chat info fragment inside the app's top-bar container and answers
 * its behavior callbacks with app actions. onCreate builds the child fragment from the URI
 * argument and loads the business-kit service. onViewCreated places the child in the layout root
 * and registers this fragment as its listener, so callbacks only arrive after that step. Adding
 * members opens the user picker with the login user and the peer preset, then returns the picked
 * users through the library's provider. Adding to the launcher loads or generates an avatar bitmap
 * on a background task, then builds a shortcut on the main thread whose intent carries the chat
 * target and the login identity.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectChatHistoryParam;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.SingleChatInfoFragment;
import com.zalmevel.app.imkit.listener.SingleChatInfoBehaviorListener;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.AppExecutors;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 可作为APP的单聊页面信息入口
 *
 */
public class SingleChatInfoContainerFragment extends PBaseFragment implements SingleChatInfoBehaviorListener {
    public static final int REQUEST_CODE_SELECT_GROUP_CHAT_TARGET = 1;
    private final static String EXTRA_URI = "EXTRA_URI";
    /**
     * Holds the provider from the latest add-member click; the picker callback itself uses the
     * captured parameter.
     */
    private Provider<List<? extends User>> tempProviderCallback;

    /**
     * The URI is stored under EXTRA_URI and later forwarded to the child fragment in onCreate.
     */
    public static SingleChatInfoContainerFragment newInstance(Uri uri) {
        SingleChatInfoContainerFragment fragment = new SingleChatInfoContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_URI, uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SingleChatInfoFragment singleChatInfoFragment;
    /**
     * Loaded in onCreate; addShortCut does nothing while this is null.
     */
    private IGetBusinessKitService mService;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child is built once per instance and gets its URI before onViewCreated attaches it.
        singleChatInfoFragment = new SingleChatInfoFragment();
        if(getArguments() != null) {
            singleChatInfoFragment.setUri((Uri) getArguments().getParcelable(EXTRA_URI));
        }

        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    /**
     * Kept empty; all view setup happens in the two-argument overload below.
     */
    @Override
    public void onViewCreated(@NonNull View view) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title comes from a language text id, with the Chinese string as the fallback.
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "56601","聊天信息"));
        getChildFragmentManager().beginTransaction().replace(R.id.fl_root, singleChatInfoFragment).commit();
        // Registration binds this fragment to the child instance, so it does not wait for the
        // asynchronous commit above.
        singleChatInfoFragment.registerBehaviorListener(this);
    }

    @Override
    public void onBaseInfoClick(UserInfo userInfo) {
        AppToast.info("user name: " + userInfo.getName());
    }

    @Override
    public void onAddChatTargetClick(View view, Provider<List<? extends User>> provider) {
        //拉人的时候，如果是密聊，将token缓存给拉取历史消息页面
        tempProviderCallback = provider;
        ArrayList<String> selectedUserList = new ArrayList<>();
        ArrayList<String> unSelectedImmutableUserList = new ArrayList<>();
        ArrayList<String> unSelectedMutableUserList = new ArrayList<>();

        // The login uid goes into both the selected list and the mutable list.
        selectedUserList.add(LoginClient.getLoginUid()); //必须添加自己
        unSelectedMutableUserList.add(LoginClient.getLoginUid()); //自己不可变更

        UserInfo userInfo = singleChatInfoFragment.getUserInfo();
        // Requires a non-null user info and cid; for example, login cid "A" with peer cid "A"
        // gives selected [me, peer], while peer cid "B" gives selected [me] and immutable [peer].
        if (userInfo.getCid().equals(LoginClient.getLoginCid())) { //相同实例
            selectedUserList.add(userInfo.getUid());
        } else { //不同实例
            unSelectedImmutableUserList.add(userInfo.getUid());
        }
        ChatTarget chatTarget = singleChatInfoFragment.getChatTarget();
        SelectChatHistoryParam selectChatHistoryParam = null;
        // With no chat target the history parameter stays null and the picker gets no history
        // sync.
        if(chatTarget != null) {
            //如果私聊时，点击拉人，则可以同步拉人的聊天记录
            selectChatHistoryParam = new SelectChatHistoryParam();
            selectChatHistoryParam.setIsSyncSimple(1);
            selectChatHistoryParam.setScuid(chatTarget.getUid());
            selectChatHistoryParam.setSccid(chatTarget.getCid());
        }

        if(chatTarget != null && chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
            // The key is the prefix followed directly by cid then uid with no separator, and it
            // stores the current cached secret token.
            AppCacheUtils.putString("KEY_SECRET_SINGLE_CHAT" + chatTarget.getCid() + chatTarget.getUid(), SecretChatAuthManager.getInstance().getCacheSecretToken());
        }

        // The three trailing nulls pass no further options; the chosen HashSet is copied into a
        // list, so its order is not defined.
        SelectUserHelper.selectUser(requireActivity(), selectChatHistoryParam, selectedUserList, unSelectedImmutableUserList, unSelectedMutableUserList, null, null, null,
                new SelectUserHelper.SelectUserCallback() {
                    @Override
                    public void onSelectCallback(@NonNull HashSet<User> userSet) {
                        provider.onReturn(new ArrayList<>(userSet));
                    }
                });
    }

    @Override
    public void onGroupCreateSuccess(GroupInfo group) {
        ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(group.groupId);
        // A newly created group is opened right away as a group conversation.
        AppLandModeManager.getInstance().startConversation(requireActivity(), chatTarget);
    }

    @Override
    public void onAvatarClick(View view) {
        // Opens the card for the peer shown by the child fragment, identified by its cid and uid.
        OfflineAppHelper.openCard(singleChatInfoFragment.getUserInfo().getCid(), singleChatInfoFragment.getUserInfo().getUid(), requireActivity());
    }

    @Override
    public boolean onAvatarLongClick(View view) {
        // Returning true consumes the long click without any action.
        return true;
    }

    @Override
    public void onAddToLauncher(@NonNull UserInfo user, @NonNull ChatTarget chatTarget) {
        AvatarInfo avatar = user.getAvatarInfo();
        try {
            // The bitmap is produced off the main thread and delivered on the main thread through
            // observableToMain; the catch only covers errors raised while building the chain.
            AppRxTask.doWork(new AppCommonCallback<Bitmap>() {
                @Override
                public Bitmap doWork() throws Exception {
                    Bitmap loadedImage;
                    if (avatar != null && avatar.avatar != null) {
                        String uriStr = avatar.avatar.toString();
                        // The ping runs on the worker thread; on failure a toast is posted to the
                        // main thread and null is returned, which onSuccess skips, so no shortcut
                        // is made.
                        if (!NetworkUtils.isAvailableByPing()) {
                            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                                @Override
                                public void run() {
                                    AppToast.toastShort(LanguageUtil.getTextFromId(mContext,"61516","网络或者服务器无响应"));
                                }
                            });
                            return null;
                        }

                        // For http or https, a favicon is fetched first, then replaced by the
                        // downloaded file if that file decodes to a bitmap.
                        if (uriStr.startsWith("http:") || uriStr.startsWith("https:")) {
                            loadedImage = ImageUtils.fetchFavicon(uriStr);
                            File imgFile = EmOkHttp.get().url(uriStr).build().executeReturnFile(FilePathType.downloadPublicPath, "group.png");
                            if (imgFile != null) {
                                Bitmap fileBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                if (fileBitmap != null) {
                                    loadedImage = fileBitmap;
                                }
                            }
                        } else {
                            // Any other URI scheme is read through the content resolver, and
                            // try-with-resources closes the stream; this needs the fragment to
                            // still be attached.
                            try (InputStream in = getActivity().getContentResolver().openInputStream(avatar.avatar)) {
                                loadedImage = BitmapFactory.decodeStream(in);
                            }
                        }
                        // When nothing decodes, a generated avatar built from the user name and
                        // the theme primary color is used, cut to a circle.
                        if (loadedImage == null) {
                            loadedImage = getCircledBitmap(WeaverIM.getPersonalAvatarGenerator().generate(user.getName(), ImThemeUtils.getPrimaryColor(mContext)));
                        }
                    } else {
                        loadedImage = getCircledBitmap(WeaverIM.getPersonalAvatarGenerator().generate(user.getName(), ImThemeUtils.getPrimaryColor(mContext)));
                    }
                    return loadedImage;
                }
            }).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<Bitmap>() {
                @Override
                public void onFail(Throwable throwable) {

                }

                @Override
                public void onSuccess(Bitmap loadedImage) {
                    // A null bitmap here means the network check failed.
                    if (loadedImage != null) {
                        addShortCut(user, chatTarget, loadedImage);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 截取圆形图片
     */
    public static Bitmap getCircledBitmap(Bitmap bitmap) {
        // The output keeps the source size in ARGB_8888, so the pixels outside the circle can stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // The centre and radius use integer halves of the width, so a 100x60 bitmap gets centre
        // (50,30) and radius 50 and the circle is clipped at the top and bottom.
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
        // SRC_IN keeps the source pixels only where the circle was already drawn, giving the round
        // crop.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Builds the launch intent only when the service loaded; otherwise no shortcut is created.
     */
    private void addShortCut(UserInfo user, ChatTarget chatTarget, Bitmap bitmap) {
        if (mService != null) {
            Intent intent = mService.getEmptyActivityIntent(mContext);
            Bundle bundle = new Bundle();
            // The chat target travels as JSON together with the login uid and cid, and the type is
            // set to 2.
            bundle.putString("EMPTY_CHAT_TARGET_KEY", GsonUtils.toJson(chatTarget));
            bundle.putString("EMPTY_CURRENT_UID", LoginClient.getLoginUid());
            bundle.putString("EMPTY_CURRENT_CID", LoginClient.getLoginCid());
            bundle.putInt("EMPTY_TYPE", 2);
            intent.putExtras(bundle);
            // The shortcut label is the user name and its id is "cid:uid", for example "c1:u9", so
            // each contact maps to one id.
            Utils.addShortCut(getActivity(), user.getName(), user.getCid() + ":" + user.getUid(), intent, bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
