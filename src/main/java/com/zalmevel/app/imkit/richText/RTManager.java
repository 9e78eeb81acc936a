/*
 * RTManager links a rich-text editor, a formatting toolbar and an optional loading view for chat
 * input. The editor and toolbar call back into it through their listener interfaces. It sets
 * toolbar visibility from the chosen mode and the editor's formatting state, and applies toolbar
 * effects to the editor. It tracks active effects so they can be reset around @mention insertions
 * and re-applied afterwards. Picked images become spans first, then upload, and the returned media
 * ids are assigned by position. Register the editor and toolbar before relying on toolbar actions;
 * onDestroy detaches both listeners and drops RTApi.
 */
package com.zalmevel.app.imkit.richText;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.ATMemeberFragment;
import com.zalmevel.app.imkit.richText.api.RTApi;
import com.zalmevel.app.imkit.richText.effects.Effect;
import com.zalmevel.app.imkit.richText.effects.Effects;
import com.zalmevel.app.imkit.richText.effects.IntegerEffect;
import com.zalmevel.app.imkit.richText.image.MediaUtils;
import com.zalmevel.app.imkit.richText.image.RTImage;
import com.zalmevel.app.imkit.richText.spans.ImageSpan;
import com.zalmevel.app.imkit.richText.spans.LinkSpan;
import com.zalmevel.app.imkit.richText.spans.RTSpan;
import com.zalmevel.app.imkit.richText.toolbar.HorizontalRTToolbar;
import com.zalmevel.app.imkit.richText.toolbar.RTToolbar;
import com.zalmevel.app.imkit.richText.utils.Selection;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imkit.widget.SelectGroupMemberView;
import com.zalmevel.app.imkit.widget.SelectGroupMemberWindow;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.ImSdkException;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RTManager.
 * 这里不单拥有业务逻辑，而且持有业务处理的中介 RTApi。
 */
public class RTManager implements RTToolbarListener, RTEditTextListener {

    /**
     * AUTOMATIC ties the toolbar to the editor's rich-text mode, while SHOW and HIDE force it
     * regardless of the editor.
     */
    public enum ToolbarVisibility {AUTOMATIC, SHOW, HIDE}

    /**
     * Activity used for the fragment manager, the theme color, localized texts and binding the
     * upload subscription to its lifecycle.
     */
    private FragmentActivity mContext;

    /**
     * Only used here for the image-insert error toast; set to null by onDestroy.
     */
    private RTApi   mRTApi;


    @Nullable
    private RTToolbar mToolbar;

    @Nullable
    private RTEditText mEditor;

    private ToolbarVisibility mToolbarVisibility = ToolbarVisibility.AUTOMATIC;

    /**
     * Latest requested visibility, written even when no toolbar is registered and read again when
     * a fade animation ends.
     */
    private boolean mToolbarIsVisible;
    /**
     * Stays null with the single-argument constructor, so the @ action does nothing and the @ view
     * is disabled on every visibility update.
     */
    private ChatTarget mChatTarget;

    /**
     * Active formatting: boolean effects currently switched on, and the latest value of each
     * integer effect; selecting the same effect again replaces its entry.
     */
    private Map<Effect, Object> effects = new HashMap<>();

    private Selection mLinkSelection;

    /**
     * Optional; show and dismiss do nothing while it is not registered.
     */
    private View loadingView;

    public RTManager(@NonNull FragmentActivity context) {
        this.mContext = context;
        mRTApi = new RTApi(context);
    }

    public RTManager(@NonNull FragmentActivity context, ChatTarget target) {
        this.mContext = context;
        this.mChatTarget =target;

        mRTApi = new RTApi(context);
    }


    /**
     *  销毁。
     *  注销编辑器和工具栏的监听，并释放 RTApi。
     */
    public void onDestroy(boolean excludeContent) {

        // Detaches this manager from the editor before the editor releases its own resources.
        if (mEditor != null) {
            mEditor.unregister();
            mEditor.onDestroy();
        }

        if (mToolbar != null)
            mToolbar.removeToolbarListener();

        mRTApi = null;

    }

    /**
     * Registers this as the editor's listener and sets its mode, then recomputes visibility
     * because AUTOMATIC depends on the editor's formatting state.
     */
    public void registerEditor(@NonNull RTEditText editText, boolean richTextEditing) {
        this.mEditor = editText;
        editText.register(this);
        editText.setRichTextEditing(richTextEditing);
        updateToolbarVisibility();
    }

    /**
     * The container passed here is the view that is faded in and out, not the toolbar itself.
     */
    public void registerToolbar(@NonNull ViewGroup container, @NonNull RTToolbar toolbar) {
        this.mToolbar = toolbar;
        toolbar.setToolbarListener(this);
        toolbar.setToolbarContainer(container);
        updateToolbarVisibility();
    }

    public void registerLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    @MainThread
    private void showLoadingDialog() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires registerLoadingView to have been called; true between showLoadingDialog and a
     * dismiss from the upload callbacks.
     */
    public boolean isImageLoading() {
        return loadingView.getVisibility() == View.VISIBLE;
    }

    @MainThread
    private void dismissLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
    /**
     * This can be used to force the visibility of the toolbar.
     * 设置工具栏是否隐藏，可设置成显示、隐藏或自动显示。
     * @param toolbarVisibility the new visibility
     */
    public void setToolbarVisibility(@NonNull final ToolbarVisibility toolbarVisibility) {
        // Setting the current mode again does nothing, so no fade is restarted.
        if (mToolbarVisibility != toolbarVisibility) {
            mToolbarVisibility = toolbarVisibility;
            updateToolbarVisibility();
        }
    }

    /**
     * Updates the visibility of the toolbar. In automatic mode the toolbar is shown only while
     * the editor uses rich text formatting.
     */
    private void updateToolbarVisibility() {
        // SHOW always shows the toolbar, HIDE always hides it.
        // AUTOMATIC shows it only if the editor is registered and uses rich text formatting.

        boolean show = (mToolbarVisibility == ToolbarVisibility.SHOW);

        // Example: AUTOMATIC with no editor registered yields false, so the toolbar hides.
        if (mToolbarVisibility == ToolbarVisibility.AUTOMATIC) {
            show = (mEditor != null && mEditor.usesRTFormatting());
        }


        // The toolbar may still be null here when only the editor has been registered.
        setToolbarVisibility(mToolbar, show);
    }

    /**
     * Sets the toolbar to visible or invisible.
     * 设置工具栏容器是否可见，切换时带渐变动画。
     * @param toolbar 持有工具栏
     * @param visible 是否可见
     */
    private void setToolbarVisibility(@Nullable RTToolbar toolbar, final boolean visible) {
        // Stored before the null check so the animation listener and later calls see the newest
        // request.
        mToolbarIsVisible = visible;

        if (toolbar == null) {
            return;
        }

        // The cast requires the registered toolbar to be a HorizontalRTToolbar; outside group
        // chats the @ view is turned off on each call.
        if (mChatTarget == null || mChatTarget.getConversationType()!= ConversationType.GROUP) {
            ((HorizontalRTToolbar) toolbar).enableAtView(false);
        }

        final ViewGroup toolbarContainer = toolbar.getToolbarContainer();

        final int currentVisibility;

        // The container's visibility is read and written under its own lock, matching the write in
        // the animation listener.
        synchronized(toolbarContainer) {
            currentVisibility = toolbarContainer.getVisibility();
        }

        // Animates only a real change: GONE to shown or VISIBLE to hidden. Example: container
        // VISIBLE and visible true goes to the else branch and only clears animations; an
        // INVISIBLE container also lands there.
        if (currentVisibility == View.GONE && visible
                || currentVisibility == View.VISIBLE && !visible) {

            AlphaAnimation anim;
            if (visible) {
                anim = new AlphaAnimation(0, 1);
            } else {
                anim = new AlphaAnimation(1, 0);
            }

            // Fade lasts 400 ms; the container's visibility is only changed once it ends.
            anim.setDuration(400);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(final Animation animation) {
                    synchronized(toolbarContainer) {
                        // Reads the field rather than the captured flag, so a request made during
                        // the fade decides the final state.
                        toolbarContainer.setVisibility(mToolbarIsVisible ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {
                }

                @Override
                public void onAnimationStart(final Animation animation) {
                }
            });
            toolbarContainer.startAnimation(anim);
        } else {
            // cancel any previous running animations
            toolbarContainer.clearAnimation();
        }
    }

    /**
     * Boolean true is stored and false removed; integer effects keep their latest value; any other
     * effect is applied but not tracked. Nothing happens without a registered editor.
     */
    @Override
    public <V, C extends RTSpan<V>> void onEffectSelected(final Effect<V, C> effect,
            final V effectValue) {

        // remember the active effects so they can be cleared and re-applied around @ insertions
        if (mEditor != null) {

            if (effectValue instanceof Boolean){
                if ((Boolean) effectValue) {
                    effects.put(effect, effectValue);
                } else {
                    effects.remove(effect);
                }
            }else if (effect instanceof IntegerEffect){
                effects.put(effect, effectValue);
            }
            mEditor.applyEffect(effect, effectValue);
        }
    }

    /**
     * Called when the at button is clicked.
     * 仅在群聊中生效：先隐藏键盘，延迟后打开群成员选择弹窗。
     */
    @Override
    public void onSelectAtSomeone() {
        // Only in group chats with a registered editor; waits 250 ms after hiding the keyboard
        // before opening the member picker.
        if (mChatTarget != null && mEditor != null && mChatTarget.getConversationType() == ConversationType.GROUP) {
            KeyboardUtils.hideSoftInput(mEditor);
            mEditor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAtFragment();
                }
            }, 250);
            return;
        }

    }

    /**
     * 选择完@成员后，在editor的选中位置插入link span，
     * 显示文本为“@昵称 ”，链接值为“cid,id,昵称”。
     */
    private void showAtFragment() {
        // Relies on mChatTarget being set, which the caller's group check ensures.
        final ATMemeberFragment atMemeberFragment = new ATMemeberFragment(mChatTarget.getGroupId(), new SelectGroupMemberWindow.Listener() {
            @Override
            public void onGroupMemberSelected(GroupMember... users) {
                if (users == null || users.length == 0) {
                    return;
                }

                ArrayList<AtTarget> atTargetList = new ArrayList<>();
                for (GroupMember user : users) {
                    // Identity check against the picker's ALL sentinel, which becomes an at-all
                    // target instead of a user target.
                    if (user == SelectGroupMemberView.ALL) {
                        atTargetList.add(AtTarget.getAtAllTarget());
                    } else {
                        atTargetList.add(AtTarget.getAtUserTarget(user.getCid(), user.getUid(), user.getName()));
                    }
                }

                // Switches tracked styles off before inserting, so the mention text is not
                // formatted with them; the effects map itself is kept.
                cleanStyle(true);

                for (AtTarget item : atTargetList) {

                    // Example: a member named Ann with cid 3 and id 7 gives the text "@Ann " and
                    // the link value "3,7,Ann"; the trailing space separates what follows.
                    String nameText = "@" + item.name + " ";

                    StringBuilder shareMessagecontent = new StringBuilder()
                            .append(item.cid)
                            .append(",")
                            .append(item.id)
                            .append(",")
                            .append(item.name);

                    // Each insertion leaves the cursor after its link, so several selected members
                    // are inserted one after another.
                    insertUrlSpan(nameText, shareMessagecontent.toString());
                }

                if (mEditor != null) {

                    // 插入@消息后，重新应用插入前已选中的样式。
                    for (Map.Entry<Effect, Object> entry : effects.entrySet()) {
                        // Re-applies the stored values so text typed after the mentions regains
                        // the earlier formatting.
                        mEditor.applyEffect(entry.getKey(), entry.getValue());
                    }

                }
            }

            @Override
            public void onDismiss() {
                // Reopens the keyboard 200 ms after the picker closes.
                mEditor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtils.openSoftKeyboard(mEditor);
                    }
                }, 200);
            }
        });
        atMemeberFragment.show(mContext.getSupportFragmentManager(), atMemeberFragment.getClass().getSimpleName());
    }

    /**
     * 依效果类型清除已选中的样式
     * @param light true 时字体颜色恢复为主题主色，否则恢复为黑色
     */
    public void cleanStyle(boolean light) {
        // Boolean entries are switched off; each other entry resets font color and background
        // regardless of which integer effect it is. Example: light true sets font to the theme's
        // primary color and background to white. Entries are not removed.
        if (mEditor != null && effects.size() > 0) {
            for (Map.Entry<Effect, Object> entry : effects.entrySet()) {
                if (entry.getValue() instanceof Boolean){
                    mEditor.applyEffect(entry.getKey(), false);
                }else {
                    mEditor.applyEffect(Effects.FONTCOLOR, light ? ImThemeUtils.getPrimaryColor(mContext) : Color.parseColor("#000000"));
                    mEditor.applyEffect(Effects.BGCOLOR, Color.parseColor("#FFFFFF"));
                }

            }
        }
    }

    /**
     * Called when the capture button is clicked.
     */
    @Override
    public void onCaptureImage() {
    }

    @Override
    public void onSelectEmoji() {
    }

    /**
     * Called when the picker button is clicked.
     */
    @Override
    public void onPickImage() {
        // Both services come from the service loader; nothing happens when no picture selector is
        // available.
        IThemeUtilsService theme = EmobileServiceLoader.load(IThemeUtilsService.class);
        IPictureSelectorService pictureFun = EmobileServiceLoader.load(IPictureSelectorService.class);
        if (null != pictureFun) {
            pictureFun.cretae(ActivityUtils.getTopActivity())
                    .openGallery(1)
                    .selectionMode(2)
                    .isCamera(false)
                    .setTitleBarBackgroundColor(theme.getBackgroundColor())
                    .forResult(new CommonCallback<List<String>, Throwable>() {

                        /**
                         * 获得图片。
                         */
                        @Override
                        public void onSuccess(final List<String> data) {

                            // An empty or null selection inserts and uploads nothing.
                            if (data == null || data.isEmpty() || data.size() <= 0) {
                                return;
                            }

                            final IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
                            // Without the upload service no spans are inserted at all.
                            if (getBusinessKitService == null) {
                                return;
                            }


                            // Spans are collected in selection order and only for images whose
                            // span was created.
                            final List<ImageSpan> imgSpans = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                // The instanceof check also filters out a null result.
                                RTImage image = MediaUtils.createImage(data.get(i));
                                if (mEditor != null && image instanceof RTImage) {
                                    ImageSpan imgSpan = showSelectorImageViews(i, mEditor, image);
                                    if (imgSpan != null) {
                                        imgSpans.add(imgSpan);
                                    }
                                }
                            }


                            // Shown before the upload starts and hidden in every result branch
                            // below.
                            showLoadingDialog();

                            // Uploads every selected path, including any whose span could not be
                            // created.
                            Single<List<String>> mediaSingle = getBusinessKitService.uploadFileForFullInput(data,
                                    mChatTarget.getGroupId(), mChatTarget.getCid(), mChatTarget.getUid(), FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD);
                            if (mediaSingle != null) {
                                // Results arrive on the main thread, and the subscription is bound
                                // to the activity's lifecycle.
                                mediaSingle.compose(RxThreadUtils.singleToMain())
                                        .as(RxLifecycleUtils.autoBindLifecycle(mContext))
                                        .subscribe(
                                                new Consumer<List<String>>() {
                                                    @Override
                                                    public void accept(List<String> mediaIdList) throws Exception {
                                                        // Ids are matched to spans by position, so any count
                                                        // mismatch is reported as failure and no span gets a
                                                        // media id.
                                                        if (mediaIdList == null || mediaIdList.isEmpty() || mediaIdList.size() != imgSpans.size()) {
                                                            AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "208399", "上传失败"));
                                                        } else {
                                                            for (int i = 0; i < imgSpans.size(); i++) {
                                                                imgSpans.get(i).setMediaId(mediaIdList.get(i));
                                                            }
                                                        }
                                                        dismissLoadingView();
                                                    }
                                                },
                                                new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        dismissLoadingView();
                                                        String error = null;
                                                        // An ImSdkException supplies its own message;
                                                        // otherwise, or when that message is empty, the
                                                        // localized fallback text is shown.
                                                        if ((throwable instanceof ImSdkException)) {
                                                            ImSdkException exception = (ImSdkException) throwable;
                                                            error = exception.errorMsg;
                                                        }
                                                        AppToast.toastShort(TextUtils.isEmpty(error) ? LanguageUtil.getTextFromId(mContext, "208399", "上传失败") : error);
                                                    }
                                                });
                            } else {
                                // With no upload Single, the loading view is just hidden again.
                                dismissLoadingView();
                            }
                        }

                        @Override
                        public void onFail(Throwable error) {

                        }
                    });
        }
    }

    /**
     * 在编辑框中插入所选图片
     * @param position 图片在所选列表中的位置
     * @param text 目标编辑框
     * @param image 要插入的图片
     * @return 创建的图片span，参数为空时返回null
     */
    @Nullable
    private ImageSpan showSelectorImageViews(int position, final RTEditText text, final RTImage image) {

        // Returns null without touching the text when either argument is missing.
        if (image == null || text == null) {
            return null;
        }

        // 插入第一张图片前，若文本不以换行结尾则先换行

        if (position == 0 && isImgChangeLineStart()) {
            // Only before the first image, and only when the text is non-empty and does not
            // already end with a line break.
            text.append("\n");
        }

        Selection selection = new Selection(text);
        final Editable editable = text.getText();
        // Inserts a placeholder character and a line break at the selection start, so each image
        // gets a line of its own.
        editable.insert(selection.start(), "\uFFFC\n");

        ImageSpan imageSpan = null;
        try {
            imageSpan = new ImageSpan(image, null);
            // With a collapsed cursor at 5, the span covers 5 to 6, the placeholder alone;
            // exclusive flags keep text typed at its edges outside the span.
            editable.setSpan(imageSpan, selection.start(), selection.end() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (OutOfMemoryError error) {
            // On out of memory the inserted placeholder and its line break are removed again so no
            // bare placeholder is left without an image span, and null is returned.
            editable.delete(selection.start(), selection.start() + 2);
            mRTApi.makeText(R.string.rte_add_image_error, Toast.LENGTH_LONG).show();
        }
        return imageSpan;
    }

    /**
     * 判断插入图片前是否需要换行
     * @return true: 需要换行 false: 不需要换行
     */
    private boolean isImgChangeLineStart() {
        // Assumes a registered editor; null or empty text needs no leading line break.
        final Spannable textSpan = mEditor.getText();

        if (textSpan == null || (textSpan != null && textSpan.length() == 0 && TextUtils.isEmpty(textSpan.toString()))) {
            return false;
        }

        // Example: "hi" returns true, "hi\n" returns false.
        return !textSpan.toString().endsWith("\n");
    }

    /**
     * Call this method to insert a URL in the selection of the RTEditText
     *  @param title title of the url
     * @param url link url
     */
    private void insertUrlSpan(@NonNull final String title, @NonNull final String url) {
        // Without an editor the mention is dropped silently.
        if (mEditor == null) {
            return;
        }

        if (!TextUtils.isEmpty(title)) {
            Selection selection = new Selection(mEditor);
            // Replaces the current selection with the title, then selects exactly the title so the
            // link effect covers only it.
            mEditor.getText().replace(selection.start(), selection.end(), title);
            mEditor.setSelection(selection.start(), selection.start() + title.length());

            // The url becomes the link span's value, such as the "cid,id,name" string built for
            // mentions.
            mEditor.applyEffect(Effects.LINK, url);

            // Moves the cursor right after the link so following mentions and typing continue
            // there.
            mEditor.setSelection(selection.start() + title.length());

        }
    }

    /**
     * Called when a span is clicked in the RTEditText.
     *
     * @param editText The RTEditText where clicking occured.
     * @param span The span that was clicked.
     */
    @Override
    public void onClick(@Nullable final RTEditText editText, @NonNull final LinkSpan span) {
        // A click only logs the link value; no navigation happens.
        if (editText == null) {
            return;
        }

        Log.e("RTManager", "span click url = " + span.getValue());

    }

    /**
     * Called when the mode is switched in the RTEditText.
     *
     * @param editText The RTEditText where the rich text editing mode changed.
     * @param enabled  When true, the mode has switched to rich text editing.
     */
    @Override
    public void onRichTextEditingChanged(@Nullable final RTEditText editText,
            final boolean enabled) {
        // A mode switch can flip the toolbar when the visibility mode is AUTOMATIC.
        updateToolbarVisibility();
    }

}
