/*
 * Shows the profile of a user from another company and lets the viewer message them or ask to add
 * them as a friend. onViewCreated reads the User from the arguments, binds the views and starts
 * three independent requests through WeaverIMClient: user detail, the relation between the
 * signed-in user and this user, and corp info. Each success callback fills only its own fields and
 * views, and errors are ignored. The top-right button stays hidden until the detail arrives. Its
 * icon, the contact row and the click action all follow the same nonzero-relation test. The nested
 * provider builds the fragment from a cid and uid.
 */
package com.zalmevel.app.businesskit.module.employee;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.common.FragmentProvider;
import com.zalmevel.app.businesskit.module.app.AppContainerActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.ImkitBaseFragment;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.CorpInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.model.UserRelationData;

import java.util.Collections;
import java.util.List;

/**
 * Implements View.OnClickListener so the fragment itself handles taps on the top-right button.
 */
public class OtherCorpContactFragment extends ImkitBaseFragment
    implements View.OnClickListener {

  /**
   * User data
   **/
  public static final String EXTRA_USER = "EXTRA_USER";

  /**
   * User data
   **/
  private User mUser;

  /**
   * User info data
   **/
  private UserDetail mUserDetail;

  /**
   * user 和 当前企业其他成员的关系数据
   **/
  private UserRelationData mUserRelationData;

  /**
   * CorpInfo 信息
   **/
  private CorpInfo mCorpInfo;

  /**
   * 成员头像
   **/
  private ImageView ivIcon;

  /**
   * 成员昵称
   **/
  private TextView tvName;

  /**
   * 成员公司
   **/
  private TextView tvCorpName;

  /**
   * 成员联系方式栏
   **/
  private View contactDetail;

  /**
   * 成员手机号
   **/
  private TextView tvMobile;

  /**
   * 成员座机
   **/
  private TextView tvPhone;

  /**
   * 成员邮箱
   **/
  private TextView tvEmail;

  /**
   * 右上角操作按钮
   **/
  private ImageView ivOperate;

  /**
   * Puts the user in the arguments bundle, which onViewCreated requires; creating the fragment
   * without this factory makes onViewCreated throw.
   */
  public static OtherCorpContactFragment newInstance(User user) {
    Bundle args = new Bundle();
    args.putParcelable(EXTRA_USER, user);
    OtherCorpContactFragment fragment = new OtherCorpContactFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle args = getArguments();
    // Every request below needs mUser, so a missing bundle fails here instead of inside a
    // callback.
    if (args == null) {
      throw new IllegalArgumentException("need pass user");
    }
    mUser = args.getParcelable(EXTRA_USER);

    ivIcon = view.findViewById(R.id.iv_icon);
    tvName = view.findViewById(R.id.tv_name);
    tvCorpName = view.findViewById(R.id.tv_corp_name);
    contactDetail = view.findViewById(R.id.contact_detail);
    tvMobile = view.findViewById(R.id.tv_mobile);
    tvPhone = view.findViewById(R.id.tv_phone);
    tvEmail = view.findViewById(R.id.tv_email);

    ivOperate = view.findViewById(R.id.iv_operate);
    // GONE views receive no clicks, so the button cannot be tapped before renderUserDetail shows
    // it.
    ivOperate.setVisibility(View.GONE);
    ivOperate.setOnClickListener(this);

    // The three requests run back to back and may complete in any order, which is why no render
    // method depends on another having run.
    getUserInfo();
    getUserRelation();
    getCorpInfo();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_outer_contact;
  }

  /**
   * 获取user信息
   **/
  private void getUserInfo() {
    // The returned handle is added to compositeCallbackWrapper from the base fragment; on error
    // nothing is drawn and the button stays hidden.
    compositeCallbackWrapper.add(WeaverIMClient
        .getInstance().getUserInfo(mUser, new ResultCallback<UserDetail>() {
          @Override
          public void onSuccess(@Nullable UserDetail entry) {
            renderUserDetail(entry);
          }

          @Override
          public void onError(@Nullable ErrorMsg errorMsg) {

          }
        }));
  }

  /**
   * 渲染user信息
   **/
  private void renderUserDetail(UserDetail data) {
    mUserDetail = data;
    UserInfoRenderTask.with(mContext).render(data.getUser(), ivIcon);
    tvName.setText(data.getName());

    tvMobile.setText(data.getMobile());
    tvPhone.setText(data.getTel());
    tvEmail.setText(data.getEmail());

    // Shown here rather than in renderUserRelation, so the button can appear before the relation
    // arrives; onClick then ignores taps until it does.
    ivOperate.setVisibility(View.VISIBLE);
  }

  /**
   * 获取user与持有人的关系
   **/
  private void getUserRelation() {
    // Queries the signed-in user against a one-element list holding this user, so only the first
    // result is meaningful.
    compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserRelation(
        WeaverIMClient.getInstance().getCurrentUserInfo(), Collections.singletonList(mUser),
        new ResultCallback<List<UserRelationData>>() {
          @Override
          public void onSuccess(@Nullable List<UserRelationData> entry) {
            // An empty list leaves mUserRelationData null, so the button keeps its layout image
            // and its clicks are ignored.
            if (!entry.isEmpty()) {
              renderUserRelation(entry.get(0));
            }
          }

          @Override
          public void onError(@Nullable ErrorMsg errorMsg) {

          }
        }));
  }

  /**
   * 渲染关系数据
   **/
  private void renderUserRelation(UserRelationData data) {
    mUserRelationData = data;
    // Any nonzero relation shows the message icon and the mobile, phone and email row; zero shows
    // the friend icon and hides that row.
    if (data.getRelation() != 0) {
      ivOperate.setImageResource(R.drawable.ic_outer_contact_msg);
      contactDetail.setVisibility(View.VISIBLE);
    } else {
      ivOperate.setImageResource(R.drawable.ic_outer_contact_friend);
      contactDetail.setVisibility(View.GONE);
    }
  }


  /**
   * 获取user所在的公司信息
   **/
  private void getCorpInfo() {
    // The corp is looked up by the user's cid, the same value later used for chat and friend
    // requests.
    compositeCallbackWrapper.add(WeaverIMClient.getInstance().getCorpInfo(mUser.getCid(),
        new ResultCallback<CorpInfo>() {
          @Override
          public void onSuccess(@Nullable CorpInfo entry) {
            mCorpInfo = entry;
            tvCorpName.setText(entry.getName());
          }

          @Override
          public void onError(@Nullable ErrorMsg errorMsg) {

          }
        }));
  }

  @Override
  public void onClick(View v) {
    if (v == ivOperate) {
      if (mUserRelationData == null) {
        return;
      }
      // Uses the same test as renderUserRelation, so the action matches the icon: nonzero opens a
      // single chat for this cid and uid, and zero opens ApplyFriendFragment in a container screen
      // for the same pair.
      if (mUserRelationData.getRelation() != 0) {
        WeaverIM.startConversation(mContext,
            ChatTarget.getSingleMsgTarget(mUser.getCid(), mUser.getUid()));
        Utility.animateActivityInOut(mContext);
      } else {
        AppContainerActivity.launch(mContext,
            new ApplyFriendFragment.ApplyFriendFragmentProvider(mUser.getCid(), mUser.getUid()),
            getString(R.string.other_corp_user));
      }
    }
  }

  /**
   * Lets other screens build this fragment from just a cid and uid; newFragment wraps them in a
   * User and goes through newInstance, so the arguments are always present.
   */
  public static class OtherCorpContactFragmentProvider implements FragmentProvider {

    // cid
    private String cid;
    // uid
    private String uid;

    public OtherCorpContactFragmentProvider(String cid, String uid) {
      this.cid = cid;
      this.uid = uid;
    }

    @Override
    public Fragment newFragment() {
      return OtherCorpContactFragment.newInstance(new User(cid, uid));
    }
  }
}
