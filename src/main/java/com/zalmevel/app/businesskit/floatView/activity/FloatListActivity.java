/*
 * Shows the saved page floats in a translucent full-screen list where the user can open one,
 * remove one or clear them all. onCreate inflates the views, loads the list from FloatViewUtil
 * into floatDataList, and hands that list to FloatListAdapter, whose taps come back through the
 * FloatClickListener methods. Each removal or clear is applied to PageFloatManage first and then
 * to the local list, followed by an adapter refresh. The activity finishes when the list becomes
 * empty, when an item is opened, when the list is cleared, or when the backdrop is tapped.
 */
package com.zalmevel.app.businesskit.floatView.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.floatView.adapter.FloatListAdapter;
import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.businesskit.floatView.util.FloatViewUtil;
import com.zalmevel.app.businesskit.floatView.view.PageFloatWindow;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FloatListActivity extends PBaseActivity implements
    FloatListAdapter.FloatClickListener {

    private TextView tvClear;
    private RecyclerView rvFloat;
    private FrameLayout flRoot;

    private List<FloatData> floatDataList;
    private FloatListAdapter adapter;

    /**
     * A null context is ignored. FLAG_ACTIVITY_NEW_TASK lets this be started from a context that
     * is not an Activity.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, FloatListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the translucent style is in
        // effect when the layout is inflated.
        setTheme(R.style.TotalTranslucent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float_list_layout);
        // The order matters: initData needs rvFloat from initView, and initListener needs tvClear
        // and flRoot.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvClear = findViewById(R.id.tv_clear);
        // The key is looked up through LanguageUtil, and the literal is the fallback text.
        tvClear.setText(LanguageUtil.getTextFromId(this, "40723", "清空"));
        rvFloat = findViewById(R.id.rv_float);
        flRoot = findViewById(R.id.fl_root);
        
        // The cast requires tvClear's parent to be a RelativeLayout. The button is pinned to the
        // same side as the float window.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvClear.getLayoutParams();
        if(PageFloatWindow.getInstance().isOnLeft()){
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }else{
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        tvClear.setLayoutParams(layoutParams);
        
    }
    
    private void initData() {
        floatDataList = FloatViewUtil.getPageFloatList(this);
        // A null result becomes an empty list, so the adapter and the removal code always have a
        // list to work on.
        if (floatDataList == null) {
            floatDataList = new ArrayList<>();
        }
        // The activity later edits this same list object and then calls notifyDataSetChanged to
        // redraw the rows.
        adapter = new FloatListAdapter(this, floatDataList, this);
        rvFloat.setLayoutManager(new LinearLayoutManager(this));
        rvFloat.setAdapter(adapter);
    }

    private void initListener() {
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manager's stored list is cleared before the on-screen copy.
                PageFloatManage.getInstance().clearFloatDataList();
                clearAndNotify();
            }
        });
        // A tap on the root backdrop, outside the list, closes the screen.
        flRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * This empties the local list, refreshes the adapter and finishes, so the user returns to the
     * previous screen.
     */
    private void clearAndNotify(){
        if(floatDataList == null){
            return;
        }
        floatDataList.clear();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        finish();
    }
    
    /**
     * Removes every entry whose id equals the given item's id. Entries that are null or have a
     * null id are skipped, and an argument with a null id matches nothing. Once nothing is left,
     * the screen finishes.
     */
    private void removeAndNotify(FloatData floatData){
        if(floatDataList == null || floatData == null){
            return;
        }
        // An explicit iterator is used because removing through a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<FloatData> iterator = floatDataList.iterator();
        while (iterator.hasNext()) {
            FloatData next = iterator.next();
            if(next == null || next.getId() == null){
                continue;
            }
            if(next.getId().equals(floatData.getId())){
                iterator.remove();
            }
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        if(floatDataList.size() <= 0){
            finish();
        }
    }
    

    @Override
    public void onFloatClick(FloatData floatData) {
        // The last float activity is closed and this list is finished before the web view for the
        // chosen item is started.
        PageFloatManage.getInstance().closeLastFloatActivity();
        finish();
        PageFloatManage.getInstance().startWebViewActivity(floatData);
    }

    @Override
    public void onFloatRemove(FloatData floatData) {
        if(floatData == null){
            return;
        }
        // The manager is updated first, then the on-screen list is updated to match.
        PageFloatManage.getInstance().removeFloatDataList(floatData);
        removeAndNotify(floatData);
    }

    @Override
    public void onFloatListClose() {
        finish();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
