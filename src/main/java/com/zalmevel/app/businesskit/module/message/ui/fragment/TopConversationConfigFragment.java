/*
 * Shows the conversations that can be pinned to the top, each with a switch, and sends pin changes
 * through MessageManager. On view creation it sets up the list, a title that depends on whether
 * the user is in multiple teams, and an empty view that shows loading, no data or end of list.
 * Each toggle submits the new state. On success it posts a TopConversationChangedEvent on
 * EventBus. On refusal or error it flips the switch back with the listener detached and shows a
 * toast.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.adapter.TopConversationConfigAdapter;
import com.zalmevel.app.businesskit.module.message.event.TopConversationChangedEvent;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.glide.util.Utils;
import com.zalmevel.app.imkit.widget.ListStatusView;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.widget.view.HorizontalDividerItemDecoration;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public class TopConversationConfigFragment extends BaseFragment implements TopConversationConfigAdapter.AdapterListener {
    /**
     * Created once per fragment instance, so it outlives the view. onViewCreated reattaches it to
     * each new RecyclerView.
     */
    final private TopConversationConfigAdapter mAdapter = new TopConversationConfigAdapter();
    public static final String TAG = "TopConversationConfigFragment";

    public static TopConversationConfigFragment newInstance() {
        return new TopConversationConfigFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_setting;
    }

    /**
     * Rebuilt in every onViewCreated and installed as the adapter's empty view. It shows loading
     * text until getMessageSetting answers.
     */
    private ListStatusView emptyView;

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Draws a divider between rows, using the theme divider color, the et_divider_width
        // dimension and dp margins of 16 and 10.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(requireActivity())
                .color(ContextCompat.getColor(requireActivity(), R.color.divider_color))
                .size(ResourcesUtils.getDimensionPixelSize(R.dimen.et_divider_width))
                .margin(Utils.dp2px(requireActivity(), 16f), Utils.dp2px(requireActivity(), 10f))
                .build());

        emptyView = new ListStatusView(view.getContext());
        mAdapter.setEmptyView(emptyView);
        mAdapter.setAdapterListener(this);
        recyclerView.setAdapter(mAdapter);

        emptyView.showLoadingText();
        String indexTitle = LanguageUtil.getTextFromId("79560", "显示设置");
        // Multi-team users keep the default title bar. Otherwise the title is left-aligned with
        // 16dp padding and the back button is hidden.
        if (CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.isMultiTeam()) {
            getTopBar().setTitle(indexTitle);
        } else {
            getTopBar().setTitle(indexTitle)
                    .setCenterViewAlignLeft().setBackImageVisibility(View.GONE);
            getTopBar().getCenterView().setPadding(SizeUtils.dp2px(16f), 0, 0, 0);
        }
        getMessageSetting();
    }

    @SuppressLint("CheckResult")
    private void getMessageSetting() {
        LogUtils.d(TAG, "<----- getMessageSetting");
        // An empty itemList only shows the no-data text and leaves the adapter untouched. A
        // non-empty list shows the end-of-list text and fills the adapter. On error the empty view
        // keeps its loading text.
        MessageManager.getInstance().getTopConversationWithCache(true)
                .as(autoBindLifecycle()).subscribe(topConversationInfo -> {
                    LogUtils.d(TAG, "-----> getMessageSetting");
                    if (topConversationInfo.itemList.isEmpty()) {
                        emptyView.showNoDataText();
                    } else {
                        emptyView.showNoMoreDataText();
                        mAdapter.setTopConversationInfo(topConversationInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        LogUtils.e(TAG, "-----> getMessageSetting error");
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "40317", "接口异常"));
                        e.printStackTrace();
                    }
                });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemCheckedChanged(ConversationItem conversationItem, CompoundButton buttonView, boolean isChecked) {
        LogUtils.d(TAG, conversationItem.title + " -----> onItemCheckedChanged, checked: " + isChecked);
        // Dismissed again in both the success and the error path.
        showDelayProgressDialog();
        // 提交置顶状态修改
        MessageManager.getInstance().setTopConversation(conversationItem.id, isChecked)
                .as(autoBindLifecycle()).subscribe(success -> {
                    dismissDelayProgressDialog();
                    if (success) {
                        EventBus.getDefault().post(new TopConversationChangedEvent(conversationItem, isChecked));
                    } else {
                        // 取消监听
                        mAdapter.setAdapterListener(null);
                        buttonView.setChecked(!isChecked);
                        // 重新添加监听
                        mAdapter.setAdapterListener(this);
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "40316", "设置失败"));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // 取消监听
                        mAdapter.setAdapterListener(null);
                        buttonView.setChecked(!isChecked);
                        // 重新添加监听
                        mAdapter.setAdapterListener(TopConversationConfigFragment.this);
                        dismissDelayProgressDialog();
                        // Uses the interface-error text, which differs from the "设置失败" text shown
                        // when the server answers with false.
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "40317", "接口异常"));
                        e.printStackTrace();
                    }
                });
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
