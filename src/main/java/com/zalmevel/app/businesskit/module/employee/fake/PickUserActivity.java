/*
 * A user picker that returns the chosen UserInfo objects as an ArrayList under
 * PickUserContract.EXTRA_USER_LIST with RESULT_OK. It reads a PickUserParam from the intent, or
 * uses selectAll defaults. It shows rows in a RecyclerView whose adapter reads mParam and checkMap
 * when drawing. In single mode a tap returns that user at once. In multi mode taps toggle entries
 * in checkMap, and the top-bar confirm button returns every checked user. Users in
 * nonModifiableItems ignore taps and show a disabled checkbox.
 */
package com.zalmevel.app.businesskit.module.employee.fake;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class PickUserActivity extends PBaseActivity
    implements BaseQuickAdapter.OnItemClickListener {

  /**
   * Checked users keyed by row position. SparseArrayCompat keeps its keys sorted, so confirm
   * returns users in list order, not tap order.
   */
  private final SparseArrayCompat<UserInfo> checkMap = new SparseArrayCompat<>();
  private final List<UserInfo> userList = new ArrayList<>();
  private final Adapter mAdapter = new Adapter(userList);
  private PickUserParam mParam;

  /**
   * Passes no EXTRA_PARAM, so the picker runs with selectAll defaults: multi mode and no locked
   * users.
   */
  public static void launch(Activity activity, int requestCode) {
    activity.startActivityForResult(new Intent(activity, PickUserActivity.class), requestCode);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.et_recycler_view);

    RecyclerView mRecyclerView = findViewById(R.id.et_recycler_view);

    getTopBar().setTitle(LanguageUtil.getTextFromId("61976", "选择人员"));

    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setOnItemClickListener(this);

    getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());
    getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
      @Override
      public void onClick(View v, TopBar.Type type) {
        if (type == TopBar.Type.RIGHT_TYPE_1) {
          confirm();
        }
      }
    });

    Intent intent = getIntent();

    // The literal key equals PickUserContract.EXTRA_PARAM, which createIntent uses. mParam must be
    // set before rows bind or clicks arrive, and both happen only after onCreate returns.
    mParam = intent.getParcelableExtra("EXTRA_PARAM");

    if (mParam == null) {
      mParam = PickUserParam.selectAll();
    }
  }

  private void confirm() {
    Intent intent = new Intent();

    ArrayList<UserInfo> dataList = new ArrayList<>();

    // Walks checkMap in key order; for example, checking positions 5 and then 2 returns the user
    // at 2 first.
    for (int i = 0; i < checkMap.size(); ++i) {
      dataList.add(checkMap.get(checkMap.keyAt(i)));
    }

    intent.putExtra(PickUserContract.EXTRA_USER_LIST, dataList);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    UserInfo userInfo = userList.get(position);
    if (userInfo == null) {
      return;
    }

    // Locked users ignore taps, matching the disabled checkbox that convert draws for the same
    // test.
    if (mParam.nonModifiableItems != null && mParam.nonModifiableItems.contains(userInfo)) {
      return;
    }

    // Single mode finishes at once with a one-element list and never touches checkMap. MODE_NONE
    // matches neither branch, so its taps do nothing.
    if (mParam.selectMode == SelectMode.MODE_SINGLE) {
      Intent intent = new Intent();
      ArrayList<UserInfo> dataList = new ArrayList<>();
      dataList.add(userInfo);

      intent.putExtra(PickUserContract.EXTRA_USER_LIST, dataList);
      setResult(RESULT_OK, intent);
      finish();
    } else if (mParam.selectMode == SelectMode.MODE_MULTI) {

      // Toggles the row: the first tap on position 3 adds it and a second removes it.
      // notifyItemChanged then rebinds only that row, so convert redraws its checkbox.
      int index = checkMap.indexOfKey(position);
      if (index >= 0) {
        checkMap.delete(position);
      } else {
        checkMap.append(position, userInfo);
      }

      mAdapter.notifyItemChanged(position);
    }
  }

  private class Adapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {

    Adapter(List<UserInfo> list) {
      super(R.layout.list_simple_item, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, UserInfo userInfo) {

      // The checkbox state comes from checkMap at the holder's adapter position, so it follows the
      // row's position rather than the UserInfo object.
      baseViewHolder.setText(R.id.text, userInfo.getName())
          .setEnabled(R.id.checkbox,
              mParam.nonModifiableItems == null || !mParam.nonModifiableItems.contains(
                  userInfo))
          .setChecked(R.id.checkbox,
              checkMap.indexOfKey(baseViewHolder.getAdapterPosition()) >= 0);

    }
  }
}
