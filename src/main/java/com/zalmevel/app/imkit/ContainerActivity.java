/*
 * Hosts one of several fragments in one activity, chosen by the string passed under TYPE in the
 * launching intent. initData sets up the fragment manager and top bar, then initFragment reads
 * TYPE and any filter parameter. It dispatches to a switch method that builds the fragment from
 * intent extras and adds it to the content view. The member editing screen reads its list and role
 * from static fields the caller fills before launch. Back key handling and the exit animation both
 * depend on which fragment is shown.
 */
package com.zalmevel.app.imkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.imkit.fragment.CommonEditFragment;
import com.zalmevel.app.imkit.fragment.EditGroupNumberFragment;
import com.zalmevel.app.imkit.fragment.ExternalContactJoinFragment;
import com.zalmevel.app.imkit.fragment.ExternalContactSendFragment;
import com.zalmevel.app.imkit.fragment.LoginClientListFragment;
import com.zalmevel.app.imkit.fragment.SystemMessageFilterFragmentNew;
import com.zalmevel.app.imkit.fragment.VoiceInputFragment;
import com.zalmevel.app.imkit.model.SystemMessageFilterParam;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据传递的类型不同 显示不同的fragment
 */
public class ContainerActivity extends BaseActivity {
  /**
   * Intent extra key holding one of the TYPE_ values below; an absent, empty or unknown value
   * shows no fragment.
   */
  public static final String TYPE = "TYPE";
  //群成员编辑
  public static final String TYPE_DELETE_MENMBER = "TYPE_DELETE_MEMBER";
  //语音转化文字
  public static final String TYPE_VOICE_INPUT = "TYPE_VOICE_INPUT";
  //添加外部联系人
  public static final String TYPE_EXTERNAL_CONTACT_JOIN = "TYPE_EXTERNAL_CONTACT_JOIN";
  //外部联系人申请消息
  public static final String TYPE_EXTERNAL_CONTACT_SEND = "TYPE_EXTERNAL_CONTACT_SEND";
  //系统消息过滤
  public static final String TYPE_EXTERNAL_SYSTEM_MESSAGE_FILTER = "TYPE_EXTERNAL_SYSTEM_MESSAGE_FILTER";
  //多设备列表
  public static final String TYPE_CLIENT_LIST = "TYPE_CLIENT_LIST";
  //公共的修改页面
  public static final String TYPE_COMMON_EDIT = "TYPE_COMMON_EDIT"; //通用的edit页面
  //公共的修改页面所需要的数据
  public static final String TYPE_COMMON_EDIT_BUNDLE_DATA =
      "TYPE_COMMON_EDIT_BUNDLE_DATA"; //通用的edit所需要传递的数据
  //系统消息过滤参数
  public static final String SYSTEM_MESSAGE_FILTER_PARAMS =
      "SYSTEM_MESSAGE_FILTER_PARAMS"; //系统消息过滤时需要传递的参数
  /**
   * Static inputs for the member editing fragment, set by the caller before starting this
   * activity. Because they are static, they outlive the activity and are shared by every instance.
   */
  public static int mMyRoleType;
  public static List<GroupMember> mMemberList;
  public static List<GroupMember> mReturnBackList;
  private FragmentManager mFragmentManager;
  private String mFragmentName;
  private String mType;
  /**
   * Kept so onKeyDown can read the text back out or forward the back press.
   */
  private VoiceInputFragment mVoiceFragment;
  private CommonEditFragment mCommonEditFragment;
  /**
   * Fallback target for back presses. The contact join, contact send and filter screens never set
   * it, so on those screens back falls through to the default handling.
   */
  private BaseFragment currentFragment;
  private SystemMessageFilterParam mSysFilterParam;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (TYPE_VOICE_INPUT.equals(mType)) {
      overridePendingTransition(R.anim.translate_dialog_in, R.anim.translate_dialog_out);
    }
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setContentView(-1);
    mFragmentManager = getSupportFragmentManager();
    themeTopBar();
    // Must come after mFragmentManager is assigned, because every switch method adds its fragment
    // through it.
    initFragment();
  }

  private void initFragment() {
    mType = getIntent().getStringExtra(TYPE);
    // Read before the switch although only the filter screen uses it; for other types it stays
    // null.
    if (getIntent().getSerializableExtra(SYSTEM_MESSAGE_FILTER_PARAMS) != null) {
      mSysFilterParam =
          (SystemMessageFilterParam) getIntent().getSerializableExtra(SYSTEM_MESSAGE_FILTER_PARAMS);
    }
    if (!TextUtils.isEmpty(mType)) {

      // A switch on a String compares with equals, so matching is exact and case-sensitive.
      switch (mType) {
        case TYPE_DELETE_MENMBER:
          switchDeleteMemberFragment();
          break;
        case TYPE_VOICE_INPUT:
          switchVoiceInputFragment();
          break;
        case TYPE_EXTERNAL_CONTACT_JOIN:
          switchExternalContactFragment();
          break;
        case TYPE_EXTERNAL_CONTACT_SEND:
          switchExternalContactSendFragment();
          break;
        case TYPE_EXTERNAL_SYSTEM_MESSAGE_FILTER:
          switchSystemMessageFilterFragment(mSysFilterParam);
          break;
        case TYPE_CLIENT_LIST:
          switchClientListFragment();
          break;
        case TYPE_COMMON_EDIT:
          switchCommonEditFragment();
          break;
        default:
          break;
      }
    }
  }

  private void switchClientListFragment() {
    // The device list comes as a raw serializable List under "dataList", and its element type is
    // not checked here.
    List list = (List) getIntent().getSerializableExtra("dataList");
    LoginClientListFragment fragment = LoginClientListFragment.newInstance(list);
    addFragment(fragment);
    currentFragment = fragment;
  }

  /**
   * 外部联系人申请入口
   */
  private void switchExternalContactFragment() {
    // JOIN_TYPE defaults to 0 when the extra is absent.
    Fragment fragment = ExternalContactJoinFragment.newInstance(
        getIntent().getIntExtra("JOIN_TYPE", 0));
    addFragment(fragment);
  }

  private void switchExternalContactSendFragment() {
    // Each extra is passed through as is, and any missing one becomes null.
    Fragment fragment = ExternalContactSendFragment.newInstance(
        getIntent().getStringExtra("CURRENT_NAME"), (User) getIntent().getParcelableExtra("APPLY_USER"),
        (Group) getIntent().getParcelableExtra("APPLY_GROUP"));
    addFragment(fragment);
  }

  private void switchSystemMessageFilterFragment(SystemMessageFilterParam param) {
    Fragment fragment = SystemMessageFilterFragmentNew.newInstance(param);
    addFragment(fragment);
  }

  private void switchCommonEditFragment() {
    mCommonEditFragment =
        CommonEditFragment.newInstance(getIntent().getBundleExtra(TYPE_COMMON_EDIT_BUNDLE_DATA));
    addFragment(mCommonEditFragment);
    currentFragment = mCommonEditFragment;
  }

  private void switchDeleteMemberFragment() {
    // edit_type defaults to 0. The cast needs mMemberList to be an ArrayList or null; any other
    // List type throws ClassCastException.
    int edit_type = getIntent().getIntExtra("edit_type", 0);
    EditGroupNumberFragment fragment = EditGroupNumberFragment.newInstance(
        (ArrayList<GroupMember>) mMemberList, mMyRoleType, edit_type);
    addFragment(fragment);
    currentFragment = fragment;
  }

  /**
   * 语音转化文字
   */
  private void switchVoiceInputFragment() {
    String mDefaultTestStr =
        getIntent().getStringExtra("DEFAULT_TEST_STRING");
    int height = getIntent().getIntExtra("VOICE_LAYOUT_HEIGHT", 0);
    // Only the voice input screen sets the top bar title.
    getTopBar().setTitle(
        LanguageUtil.getTextFromId(this, "54783", "编辑内容"));
    mVoiceFragment = VoiceInputFragment.newInstance(mDefaultTestStr, height);
    addFragment(mVoiceFragment);
    currentFragment = mVoiceFragment;
  }

  /**
   * Adds rather than replaces, tagging the fragment with its simple class name, e.g.
   * "VoiceInputFragment", which is also kept in mFragmentName.
   */
  private void addFragment(Fragment fragment) {
    mFragmentName = fragment.getClass().getSimpleName();
    mFragmentManager.beginTransaction()
        .add(R.id.content_view, fragment, mFragmentName)
        .commit();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back priority: voice input returns its text as DEFAULT_TEST_STRING with RESULT_OK and
    // closes; the common edit screen handles back itself; otherwise currentFragment gets
    // onBackClick. Each of these consumes the event, and only when none is set does the superclass
    // handle it.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (mVoiceFragment != null) {
        Intent intent = new Intent();
        intent.putExtra("DEFAULT_TEST_STRING", mVoiceFragment.getString());
        setResult(Activity.RESULT_OK, intent);
        finish();
        return true;
      } else if (mCommonEditFragment != null) {
        mCommonEditFragment.onBack();
        return true;
      } else if (null != currentFragment) {
        currentFragment.onBackClick();
        return true;
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void finish() {
    super.finish();
    // Voice input closes with the same dialog slide onCreate uses; every other type uses the
    // left-in/right-out pair.
    if (TYPE_VOICE_INPUT.equals(mType)) {
      overridePendingTransition(R.anim.translate_dialog_in, R.anim.translate_dialog_out);
    } else {
      overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
    }
  }
}
