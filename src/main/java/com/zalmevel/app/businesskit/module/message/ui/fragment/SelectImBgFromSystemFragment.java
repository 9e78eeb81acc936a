/*
 * Shows a three-column grid of chat background pictures fetched from the server, with an extra
 * leading "empty" entry, and lets the user pick one for the conversation given by the "id"
 * argument. onViewCreated builds the grid, then initData reads the arguments, wires the click
 * handler and starts the fetch, whose result is added into the list that backs the adapter. A
 * click on a different entry posts an event with the picture path, stores or clears the local
 * copy, sends the choice to the server and returns to the conversation screen. The progress dialog
 * shown before the fetch closes when the fetch fails or when the adapter reports that its download
 * has finished.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.module.message.adapter.IMBackgroundListAdapter;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.event.IMSetViewBackGroundEvent;
import com.zalmevel.app.imkit.model.ImImageSystemDatas;
import com.zalmevel.app.imkit.model.ImImageSystemDatasList;
import com.zalmevel.app.imkit.utils.FileUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.response.BaseResponse;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements the adapter's download listener so the adapter can close this screen's progress
 * dialog.
 */
public class SelectImBgFromSystemFragment extends BaseFragment implements IMBackgroundListAdapter.DownFinishListener{
    public static final String TAG = "SelectImBgFromSystemFragment";
    private RecyclerView etRecyclerview;
    private String id;
    private String fileId;
    public static final String FILE_ID = "FILE_ID";

    private List<ImImageSystemDatas> imageSDatas = new ArrayList<>();
    /**
     * The adapter holds this same list instance, so items added to imageSDatas appear after
     * notifyDataSetChanged; assigning a new list would leave the adapter on the old one.
     */
    private IMBackgroundListAdapter adapter = new IMBackgroundListAdapter(imageSDatas);
    /**
     * Kept as a string and compared with "1" to choose the secure local storage location; initData
     * replaces this default with the argument.
     */
    private String isSecurityChat = "0";
    private boolean isActivityMode = false;

    /**
     * The bundle keys must match the ones initData reads back.
     */
    public static SelectImBgFromSystemFragment newInstance(String id, String fileId, String isSecurityChat){
        SelectImBgFromSystemFragment fragment = new SelectImBgFromSystemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString(FILE_ID, fileId);
        bundle.putString("isSecurityChat", isSecurityChat);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.et_fragment_system_bg;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        getTopBar().setTitle(LanguageUtil.getTextFromId("138916", "选择背景图"));
        if(getActivity() instanceof BaseUIActivity){
            // Decides which back-stack target the rollback after a click uses: the conversation
            // activity or the container fragment.
            isActivityMode = ((BaseUIActivity)getActivity()).isActivityLaunchMode();
        }
        etRecyclerview = rootView.findViewById(R.id.et_recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        etRecyclerview.setLayoutManager(gridLayoutManager);
        etRecyclerview.setAdapter(adapter);
        initData();
    }

    private void initData(){
        id = getArguments().getString("id");
        fileId = getArguments().getString(FILE_ID);
        isSecurityChat = getArguments().getString("isSecurityChat");
        adapter.setListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ImImageSystemDatas imageSystemDatas = imageSDatas.get(position);
                // fileId is the background already in use, so picking it again only goes back,
                // with no event, no file work and no server call.
                if(fileId.equals(imageSystemDatas.fileId)){
                    rollBackConversationFragment(isActivityMode?"ConversationActivity":ConversationContainerFragment.class.getSimpleName());
                } else {
                    // setSelectId marks the entry and lets the adapter report its picture path; if
                    // there is no path yet, the click is ignored and the screen stays open.
                    SelectImBgFromSystemFragment.this.adapter.setSelectId(imageSystemDatas.fileId, position);
                    if (SelectImBgFromSystemFragment.this.adapter.getSelectBm() == null) {
                        return;
                    }
                    String path = SelectImBgFromSystemFragment.this.adapter.getSelectBm();
                    // The conversation view is updated at once from the picture, before the server
                    // save completes.
                    EventBus.getDefault().post(new IMSetViewBackGroundEvent(id, path));
                    saveBg(imageSystemDatas.fileId);
                    rollBackConversationFragment(isActivityMode?"ConversationActivity":ConversationContainerFragment.class.getSimpleName());
                }
            }
        });
        getNetData();
    }
    private void getNetData() {
        // Skips the request when the fragment is not attached, since the dialog and lifecycle
        // binding need a host.
        if(!isAdded()) {
            return;
        }
        showDelayProgressDialog();
        AppRxTask.doWork(new AppCommonCallback<List<ImImageSystemDatas>>() {
            @Override
            public List<ImImageSystemDatas> doWork() throws Exception {
                // A failed request or an answer without data is passed on as an error, so that
                // onFail closes the progress dialog; a null result would end the stream silently.
                List<ImImageSystemDatas> m = EmOkHttp.get().url(NewAPIConst.getDefaultBackground).build().executeReturnBean(ImImageSystemDatasList.class).data;
                if (m == null) {
                    throw new IllegalStateException("no background list");
                }
                return m;
            }
        }).compose(RxThreadUtils.observableToMain()).as(autoBindLifecycle()).subscribe(new BaseObserver<List<ImImageSystemDatas>>() {
            @Override
            public void onSuccess(List<ImImageSystemDatas> data) {

                // The placeholder is inserted at index 0, so grid position 1 holds the first
                // server item; picking it sends an empty fileId in saveBg.
                ImImageSystemDatas systemDatas = new ImImageSystemDatas();
                systemDatas.fileId = "empty";
                data.add(0, systemDatas);
                imageSDatas.addAll(data);
                // Preselects the entry whose fileId matches the current background. The dialog
                // stays open here until the adapter calls BgDownFinish(true).
                adapter.setSelectId(fileId);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Throwable e) {
                AppLog.e(TAG, "onFail");
                dismissDelayProgressDialog();
            }
        });
    }

    private void saveBg(String fileId) {
        try{
            String realFileId;
            // The "empty" entry is mapped to "", which both clears the local copy and is sent to
            // the server as the fileId.
            boolean isEmpty = "empty".equals(fileId);
            if(isEmpty){
                realFileId = "";
            } else{
                realFileId = fileId;
            }
            if(TextUtils.isEmpty(realFileId)) {

                // The cache holds a JSON background list; the first entry with the same targetId
                // and the same security flag is removed. For id "42" and flag "1", an entry for
                // "42" with flag "0" is kept.
                String cacheStr = AppCacheUtils.get("KEY_IM_BG_CACHE_FILE_NAME", "");
                if(!TextUtils.isEmpty(cacheStr)) {
                    Gson gson = new Gson();
                    ImImageSystemDatasList t = gson.fromJson(cacheStr, ImImageSystemDatasList.class);
                    List<ImImageSystemDatas> m = t.data;
                    if(m != null && m.size() > 0) {
                        for (Iterator<ImImageSystemDatas> iterator = m.iterator(); iterator.hasNext(); ) {
                            ImImageSystemDatas temp = iterator.next();
                            if(id.equals(temp.targetId) && isSecurityChat.equals(temp.isSecurityChat)) {
                                iterator.remove();
                                break;
                            }
                        }
                        // The list is written back whenever it was non-empty, even if no entry
                        // matched.
                        AppCacheUtils.putString("KEY_IM_BG_CACHE_FILE_NAME", gson.toJson(t));
                    }
                }
                // The local file key is the login uid followed directly by the conversation id;
                // for example uid "7" and id "42" give "742".
                FileUtils.deleteFile(LoginClient.getLoginUid()+id, "1".equals(isSecurityChat));
            } else{
                // Copies the selected picture to the same key and storage area that the clearing
                // branch deletes from, so later loads can find it.
                FileUtils.copyFileDio(adapter.getSelectBm(), LoginClient.getLoginUid()+id, "1".equals(isSecurityChat), fileId);
            }

            // realFileId is sent rather than fileId, so the placeholder reaches the server as an
            // empty string.
            JSONObject params = new JSONObject();
            params.put("fileId", realFileId);
            params.put("targetId", id);
            params.put("isSecurityChat", isSecurityChat);

            EmOkHttp.postJson().url(NewAPIConst.saveBackground).content(params.toString())
                    .build().enqueue(new BeanCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse response, int id) {
                    // A save counts as done only when the code is 200 and the status flag is set;
                    // the saved background list is then reloaded.
                    if (response.getCode() == 200 && response.isStatus()) {
                        SelectImBgFragment.getMsgBgList();
                    } else{
                        // The view was already updated by the event, so a refused save only shows
                        // a toast here.
                        AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                    }
                }

                @Override
                public void onError(NetException exception) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("40316", "设置失败"));
                    // On a network error the local copy is deleted so it does not outlive a save
                    // the server never got. The secure flag matches where the copy was written.
                    FileUtils.deleteLocalImBg(LoginClient.getLoginUid()+id, "1".equals(isSecurityChat));
                }
            });

        } catch (Exception e){
            // An exception thrown while reading the cache, parsing the JSON or copying the file
            // stops the method before the request is sent; the view event has already been posted
            // by then.
            e.printStackTrace();
        }
    }

    @Override
    public void BgDownFinish(boolean isFinish) {
        // Only a finished download closes the dialog; a false value leaves it open.
        if(isFinish){
            dismissDelayProgressDialog();
        }
    }
}
