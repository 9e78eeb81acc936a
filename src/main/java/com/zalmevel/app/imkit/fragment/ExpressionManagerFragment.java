/*
 * Shows the user's collected stickers in a five-column grid for adding, reordering and deleting,
 * with a fixed add tile always at index 0. `initData`, the move and delete success paths and the
 * event handler all rebuild the adapter the same way: they take `StickerManager`'s current list
 * and insert `mAddItem` in front. Tapping a sticker toggles its `isSelected` flag and its
 * membership in `selectDatas`, and the bottom move and delete buttons act on that selection. After
 * a successful change the fragment posts `NotifyUserCollectEvent`; it also listens for that event
 * and reloads only when `inManagerView` is set. EventBus registration made in `onViewCreated` is
 * undone in `onDestroyView`.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.uber.autodispose.SingleSubscribeProxy;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.emoji.EmotionViewPagerAdapter;
import com.zalmevel.app.imkit.emoji.StickerManager;
import com.zalmevel.app.imkit.event.NotifyUserCollectEvent;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.ImSdkException;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpressionManagerFragment extends BaseFragment {

    /**
     * Marker tile marked by `fileId == ADD_MANAGER`; it opens the picture selector instead of
     * toggling selection, and it has no checkbox. It must be created before `initData`, which
     * inserts it.
     */
    private ExpressionDatas.ExpressionItem mAddItem;
    private RecyclerView ry_list;
    private RelativeLayout rl_operation;
    private TextView tv_move,tv_delete;
    /**
     * Holds exactly the items whose `isSelected` is true, as `changeCheckboxState` and
     * `clearSelection` keep it. It is passed straight to `StickerManager` by the move and delete
     * actions.
     */
    private CopyOnWriteArrayList<ExpressionDatas.ExpressionItem> selectDatas = new CopyOnWriteArrayList<>();
    private ManagerItemAdapter itemAdapter;

    /**
     * Arguments are an empty bundle; the fragment reads no arguments.
     */
    public static ExpressionManagerFragment newInstance() {
        final ExpressionManagerFragment fragment = new ExpressionManagerFragment();
        final Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ex_manager_fragment_layout;
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The add tile is built before `initData` because the adapter list needs it at position 0.
        mAddItem =  new ExpressionDatas.ExpressionItem();
        mAddItem.fileId = EmotionViewPagerAdapter.ADD_MANAGER;
        // Registered here and unregistered in `onDestroyView`, so events are only received while
        // the view exists.
        EventBus.getDefault().register(this);
        iniView(view);
        initData();
    }


    private void initData(){
        // Five columns, with the add tile in the first cell.
        ry_list.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        List<ExpressionDatas.ExpressionItem> adapterList = new ArrayList<>();
        adapterList.addAll(StickerManager.getInstance().getUserCollectExpressions());
        // The add tile goes in after the stickers, at index 0. For example, 3 collected stickers
        // give a 4-item list: the add tile, then stickers 1 to 3.
        adapterList.add(0, mAddItem);
        itemAdapter = new ManagerItemAdapter(R.layout.manager_ex_item_layout, adapterList);
        ry_list.setAdapter(itemAdapter);
    }

    /**
     * Normal-mode header showing the collected count in the title. No code here calls it.
     */
    private void setNormalViews(){
        rl_operation.setVisibility(View.GONE);
        getTopBar().setTitle(LanguageUtil.getTextFromId("95143","添加的单个表情")+"("+ StickerManager.getInstance().getUserCollectExpressionCount()+")");
        getTopBar().setRightText1(LanguageUtil.getTextFromId("95144","整理"));
    }

    /**
     * Gray delete and move labels signal an empty selection; `resetSelectModeHeadAndBottomViews`
     * changes them once something is selected.
     */
    private void setSelectModeViews() {
        rl_operation.setVisibility(View.VISIBLE);
        getTopBar().setTitle(LanguageUtil.getTextFromId("97587","个人表情管理"));
        tv_delete.setTextColor(getActivity().getColor(R.color.gray_red));
        tv_move.setTextColor(getActivity().getColor(R.color.gray));
    }

    private void iniView(View view) {
        ry_list = view.findViewById(R.id.ry_list);
        rl_operation = view.findViewById(R.id.rl_operation);
        tv_move = view.findViewById(R.id.tv_move);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_move.setText(LanguageUtil.getTextFromId("96423","移到前面"));
        tv_delete.setText(LanguageUtil.getTextFromId("56819","删除"));
        // The screen opens directly in selection mode, with the operation bar visible.
        setSelectModeViews();
        // The default back handling is turned off, so the left top-bar button goes through
        // `onBackClick` via the listener below.
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if(type == TopBar.Type.LEFT_TYPE){
                    onBackClick();
                }

            }
        });
        tv_move.setOnClickListener(operationClicklistener);
        tv_delete.setOnClickListener(operationClicklistener);
    }

    //上传图片并添加
    private void uploadImageAndAddExpression(List<String> mSelectImageList) {
        // If the service cannot be loaded, nothing happens: no dialog is shown and no upload
        // starts.
        IGetBusinessKitService getBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if(getBusinessKitService != null){
            showDelayProgressDialog(LanguageUtil.getTextFromId("97342","操作中"));
            // Uploads the local picks and emits the server file ids, which become the stickers'
            // `fileId`s.
            Single<List<String>> stringSingle = getBusinessKitService.uploadFileMethod(mSelectImageList, FileDownLoadConfig.DownLoadPermissionType.PERMISSION_DOWNLOAD);
            if(stringSingle != null){
                // `RxThreadUtils.singleToMain()` is applied before the callbacks touch dialogs and
                // toasts. `as()` goes through AutoDispose with a provider built from `mActivity`'s
                // lifecycle.
                SingleSubscribeProxy<List<String>> task =  stringSingle.compose(RxThreadUtils.singleToMain())
                        .as(RxLifecycleUtils.autoBindLifecycle(mActivity));


                task.subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> fileList) throws Exception {
                        // A null or empty result still dismisses the progress dialog but adds
                        // nothing.
                        if(fileList != null && !fileList.isEmpty()){
                            List<ExpressionDatas.ExpressionItem> datas = new ArrayList<>();
                            for(String fileId : fileList){
                                // Blank ids are skipped. For example, a result of ["a", "", "b"]
                                // adds two stickers.
                                if(!TextUtils.isEmpty(fileId)){
                                    ExpressionDatas.ExpressionItem  temp = new ExpressionDatas.ExpressionItem();
                                    temp.fileId = fileId;
                                    datas.add(temp);
                                }
                            }
                            // Only `StickerManager` is updated here; this method does not rebuild
                            // the grid itself.
                            StickerManager.getInstance().addExpressionDatas(datas, true);
                         }
                        dismissDelayProgressDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissDelayProgressDialog();
                        String tip = null;
                        // The message carried by an `ImSdkException` is preferred. Any other
                        // error, or an empty message, falls back to the generic failure text.
                        if(throwable instanceof ImSdkException){
                            ImSdkException e = (ImSdkException)throwable;
                            tip = e.errorMsg;
                        }

                        AppToast.toastShort(TextUtils.isEmpty(tip)?LanguageUtil.getTextFromId(getActivity(),"86131","操作失败"):tip);
                    }
                });
            }else{
                // A null upload `Single` means nothing will call back, so the dialog opened above
                // is closed here.
                dismissDelayProgressDialog();
            }
        }

    }





    /**
     * Serves both bottom buttons and tells them apart by identity.
     */
    View.OnClickListener operationClicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == tv_delete){
                deleteExpressions();
            }else if(view == tv_move){
                moveExpressions();
            }
        }
    };



    /**
     * Membership is changed using the flag's old value before the flag is flipped, so
     * `selectDatas` and `isSelected` stay in step. Only this row is re-bound, which redraws its
     * check icon.
     */
    private void changeCheckboxState(BaseViewHolder baseViewHolder, ExpressionDatas.ExpressionItem item) {
        ///处理状态的修改
        if (item.isSelected) {
            selectDatas.remove(item);
        } else {
            selectDatas.add(item);
        }
        item.isSelected = !item.isSelected;
        resetSelectModeHeadAndBottomViews();
        itemAdapter.notifyItemChanged(baseViewHolder.getAdapterPosition());
    }

    private void resetSelectModeHeadAndBottomViews(){
        // Any non-empty selection turns delete red and move black; an empty one restores the gray
        // colours used in `setSelectModeViews`.
        if (selectDatas.size() > 0) {
            tv_delete.setTextColor(Color.RED);
            tv_move.setTextColor(Color.BLACK);
        } else {
            tv_delete.setTextColor(getActivity().getColor(R.color.gray_red));
            tv_move.setTextColor(getActivity().getColor(R.color.gray));
        }
    }


    //未选中
    public Drawable getNormalSelectIcon(Context context, int color) {
        Drawable drawable = context.getResources().getDrawable(com.zalmevel.app.imkit.R.drawable.def_qq);
        if (color != 0) {
            drawable.setColorFilter(((BaseUIActivity) context).themeUtils.getColorPrimary(), PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    //选中
    public Drawable getSelectedIcon(Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.sel);
        drawable.setColorFilter(((BaseUIActivity) context).themeUtils.getColorPrimary(), PorterDuff.Mode.SRC_IN);
        return drawable;
    }



    private void moveExpressions(){
        // An empty selection does nothing: no dialog and no request.
        if(selectDatas != null && !selectDatas.isEmpty()){
            showDelayProgressDialog(LanguageUtil.getTextFromId("97342","操作中"));
            StickerManager.getInstance().setOrderExpressionDatas(selectDatas, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    dismissDelayProgressDialog();
                    // When the result is false, the dialog is closed and the grid and selection
                    // are left unchanged.
                    if(data){
                        List<ExpressionDatas.ExpressionItem> adapterList = itemAdapter.getData();
                        adapterList.clear();
                        // The list is reloaded from `StickerManager` so it reflects the new order,
                        // and the add tile is put back at index 0.
                        adapterList.addAll(StickerManager.getInstance().getUserCollectExpressions());
                        adapterList.add(0, mAddItem);
                        // Resets `isSelected` on the moved items before clearing the list, so they
                        // do not show as checked after the rebuild.
                        clearSelection();
                        itemAdapter.notifyDataSetChanged();
                        resetSelectModeHeadAndBottomViews();
                        // Tells other listeners, and this fragment's own handler, that the
                        // collection changed.
                        EventBus.getDefault().post(new NotifyUserCollectEvent());
                    }
                }

                @Override
                public void onError(ErrorMsg msg) {
                    dismissDelayProgressDialog();
                    AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(),"86131","操作失败"));
                }
            });
        }
    }


    private void deleteExpressions() {
        if (selectDatas != null && !selectDatas.isEmpty()) {
            // The confirmation dialog is attached to the top activity. The delete request runs
            // only when the positive button is clicked; no handler is passed for the other button.
            DialogUtils.showNomalDialog((FragmentActivity) ActivityUtils.getTopActivity(),
                    LanguageUtil.getTextFromId("56799","温馨提示"),
                    LanguageUtil.getTextFromId("98981","确定删除所选表情吗？"),
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            showDelayProgressDialog(LanguageUtil.getTextFromId("97342","操作中"));
                            StickerManager.getInstance().deleteExpressionDatas(selectDatas, new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {
                                    dismissDelayProgressDialog();
                                    if(data){
                                        // The local cache is cleared only after `StickerManager`
                                        // reports success.
                                        StickerManager.getInstance().deleteSomeExpressionsCache(selectDatas);
                                        List<ExpressionDatas.ExpressionItem> adapterList = itemAdapter.getData();
                                        adapterList.clear();
                                        adapterList.addAll(StickerManager.getInstance().getUserCollectExpressions());
                                        adapterList.add(0, mAddItem);
                                        // Only the list is cleared, without resetting flags,
                                        // because the selected items have just been deleted from
                                        // the collection.
                                        selectDatas.clear();
                                        itemAdapter.notifyDataSetChanged();
                                        resetSelectModeHeadAndBottomViews();
                                        EventBus.getDefault().post(new NotifyUserCollectEvent());
                                    }
                                }

                                @Override
                                public void onError(ErrorMsg msg) {
                                    dismissDelayProgressDialog();
                                    AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(),"86131","操作失败"));

                                }
                            });
                        }
                    }, null);

        }

    }

    /**
     * Binds each grid cell and attaches its click handling.
     */
    private class ManagerItemAdapter extends BaseQuickAdapter<ExpressionDatas.ExpressionItem, BaseViewHolder> {

        public ManagerItemAdapter(int layoutResId, List<ExpressionDatas.ExpressionItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ExpressionDatas.ExpressionItem item) {
            ImageView iv_exp =(ImageView) baseViewHolder.getView(R.id.iv_exp);
            View ll_check =  baseViewHolder.getView(R.id.ll_check);
            TextView check = (TextView) baseViewHolder.getView(R.id.check);
            // The check icon is always set from the item's flag, so a re-bind after a toggle
            // redraws it correctly.
            if (item.isSelected) {
                check.setBackground(getSelectedIcon(getActivity()));
            } else {
                check.setBackground(getNormalSelectIcon(getActivity(), Color.parseColor("#000000")));
            }
            // The add tile is found by its `fileId` marker. It shows a local drawable at 50 by 50
            // and has no checkbox.
            if(item.fileId.equals(EmotionViewPagerAdapter.ADD_MANAGER)){
                Glide.with(getActivity())  .load(R.drawable.expression_manager_add)  .placeholder(R.drawable.expression_manager_add).error(R.drawable.expression_manager_add)  .override(50,50)   .into(iv_exp);
                ll_check.setVisibility(View.GONE);
            }else{
                ll_check.setVisibility(View.VISIBLE);

                // The image is loaded from the large-image URL for the sticker's `fileId`.
                String url = WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(item.fileId);
                RequestOptions options = new RequestOptions();
                options.optionalTransform(new RoundedCorners(5));
                // Uses the view's current size at bind time as the target size.
                options.override(iv_exp.getWidth(), iv_exp.getHeight());
                // Decodes as RGB_565, without animation, and caches the transformed resource on
                // disk. The default icon is the placeholder and the error image.
                GlideApp.with(iv_exp).asDrawable().format(DecodeFormat.PREFER_RGB_565).dontAnimate().load(url).apply(options).placeholder(R.drawable.expression_default_icon).diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.drawable.expression_default_icon)
                        .into(iv_exp);
            }
            // A new listener is set on every bind and captures this `item` and holder, so a
            // recycled view always acts on its current item.
            baseViewHolder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add tile opens the gallery; any other cell toggles its selection.
                    if(item.fileId.equals(EmotionViewPagerAdapter.ADD_MANAGER)){
                        //click add
                        IPictureSelectorService iPictureSelectorService = EmobileServiceLoader.load(IPictureSelectorService.class);
                        if(iPictureSelectorService != null){
                            iPictureSelectorService.cretae(getActivity()).openGallery(1).selectionMode(2).isCamera(true).isGif(true).forResult(new CommonCallback<List<String>, Throwable>() {
                                @Override
                                public void onSuccess(List<String> data) {
                                    // A cancelled or empty pick does nothing. Selector failures
                                    // are ignored.
                                    if(data != null && !data.isEmpty()){
                                        uploadImageAndAddExpression(data);
                                    }
                                }
                                @Override
                                public void onFail(Throwable e) {}
                            });
                        }
                    }else{
                        changeCheckboxState(baseViewHolder, item);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Resets the flags on the still-selected items so they do not carry over.
        clearSelection();
    }

    //取消数据的选中状态
    private void clearSelection() {
        if(selectDatas != null && !selectDatas.isEmpty()){
            for(ExpressionDatas.ExpressionItem temp : selectDatas){
                temp.isSelected = false;
            }
            selectDatas.clear();
        }
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }




    /**
     * Runs on the main thread because it changes the adapter and the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NotifyUserCollectEvent(NotifyUserCollectEvent event) {
        // Events without `inManagerView` are ignored. The events this fragment posts use the
        // default constructor, so whether it reloads itself depends on that flag's default.
        if(event != null && event.inManagerView){
            List<ExpressionDatas.ExpressionItem> adapterList = itemAdapter.getData();
            adapterList.clear();
            adapterList.addAll(StickerManager.getInstance().getUserCollectExpressions());
            adapterList.add(0, mAddItem);
            itemAdapter.notifyDataSetChanged();
            // Clears the selection list without resetting flags, because the adapter now holds the
            // items freshly fetched from `StickerManager`.
            selectDatas.clear();
            resetSelectModeHeadAndBottomViews();

        }
    }


}
