/*
 * Hosts one fragment, chosen by the caller, in a generic screen. Callers build the Intent through
 * launch or getIntent, passing a serializable FragmentProvider along with a title string or a
 * parcelable TopBarInfo. onCreate reads these extras back, styles the top bar, asks the provider
 * for a fragment and places it in the content_view container. When that fragment is a
 * ConversationListFragment, it is also wired to an unread-sum callback and a MessageCenterListener
 * that the activity creates.
 */
package com.zalmevel.app.businesskit.module.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.common.FragmentProvider;
import com.zalmevel.app.businesskit.event.TopConversationUnreadCountChangedEvent;
import com.zalmevel.app.businesskit.module.main.MessageCenterListener;
import com.zalmevel.app.businesskit.module.main.model.TopBarInfo;
import com.zalmevel.app.businesskit.module.message.event.TopConversationChangedEvent;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopConversationConfigFragment;
import com.zalmevel.app.businesskit.util.ActivityFilterHelper;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.listener.OnUnreadSumChangeListener;
import com.zalmevel.app.imkit.utils.Utility;

import org.greenrobot.eventbus.Subscribe;

public class AppContainerActivity extends PBaseActivity {

  /**
   * 日志标记
   */
  public static final String TAG = "AppContainerActivity";

  /**
   * Extra key for a string that onCreate reads into contentName; only the textId variant of
   * getIntent sets it.
   */
  public static final String EXTRA_CONTENT_NAME = "EXTRA_CONTENT_NAME";


  /**
   * fragment提供者
   */
  public static final String EXTRA_FRAGMENT_PROVIDER = "EXTRA_FRAGMENT_PROVIDER";

  public static final String EXTRA_TITLE = "EXTRA_TITLE";

  /**
   * Extra key for a parcelable TopBarInfo; only the launch overload that takes a TopBarInfo sets
   * it.
   */
  public static final String EXTRA_TOP_BAR_INFO = "EXTRA_TOP_BAR_INFO";

  public static final String EXTRA_BACK_FINISH = "EXTRA_BACK_FINISH";

  public static final String NAME_ATTEND_TRACK = "NAME_ATTEND_TRACK";


  /**
   * Fragment created by the provider in onCreate; it stays null when the provider extra is absent
   * or the provider returns null.
   */
  private Fragment mFragment;

  private static final int REQUEST_CODE_ADD_USER = 1;

  private ActivityFilterHelper activityFilterHelper;

  private boolean backFinish;

  private MessageCenterListener messageCenterListener;


  private ConversationListFragment messageCenterFragment;

  public static void launch(
      @NonNull Context context,
      @NonNull FragmentProvider fragmentProvider,
      @NonNull TopBarInfo topBarInfo
  ) {
    Intent intent = new Intent(context, AppContainerActivity.class);
    // This overload sets no title extra; the top bar is styled from topBarInfo instead.
    intent.putExtra(EXTRA_TOP_BAR_INFO, topBarInfo);
    intent.putExtra(EXTRA_FRAGMENT_PROVIDER, fragmentProvider);
    context.startActivity(intent);

    Utility.animateActivityInOut(context);
  }

  public static void launch(@NonNull Context context, @NonNull FragmentProvider fragmentProvider,
      @NonNull String title) {
    context.startActivity(getIntent(context, fragmentProvider, title));
    Utility.animateActivityInOut(context);
  }

  public static void launch(@NonNull Context context, @NonNull FragmentProvider fragmentProvider) {
    context.startActivity(getIntent(context, fragmentProvider, ""));
    Utility.animateActivityInOut(context);
  }

  public static Intent getIntent(@NonNull Context context, @NonNull FragmentProvider fragmentProvider,
      @NonNull String title) {
    Intent intent = new Intent(context, AppContainerActivity.class);
    intent.putExtra(EXTRA_FRAGMENT_PROVIDER, fragmentProvider);
    intent.putExtra(EXTRA_TITLE, title);
    return intent;
  }


  public static Intent getIntent(@NonNull Context context,
      @NonNull String textId, @NonNull String title, boolean backFinish) {
    // This variant carries no FragmentProvider, so onCreate adds no fragment for it and uses only
    // its content name and backFinish extras.
    Intent intent = new Intent(context, AppContainerActivity.class);
    intent.putExtra(EXTRA_TITLE, title);
    intent.putExtra(EXTRA_CONTENT_NAME, textId);
    intent.putExtra(EXTRA_BACK_FINISH, backFinish);
    return intent;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(-1);


    boolean themeTopBar = true;
    Intent intent = getIntent();
    FragmentProvider fragmentProvider = (FragmentProvider) intent
        .getSerializableExtra(EXTRA_FRAGMENT_PROVIDER);
    TopBarInfo topBarInfo = intent.getParcelableExtra(EXTRA_TOP_BAR_INFO);
    if (topBarInfo != null) {
      getTopBar().setTitle(topBarInfo.text);
      getTopBar().setTitleTextColorInt(topBarInfo.textColor);
      int bg = topBarInfo.backgroundColor;
      // A background of 0 counts as unset. For example, backgroundColor 0 keeps the title set
      // above but still falls through to themeTopBar(); any other value colors both the top bar
      // and the status bar.
      if (bg != 0) {
        getTopBar().setBackgroundColor(bg);
        setStatusBarColorInt(bg);
        themeTopBar = false;
      }
    }

    if (themeTopBar) {
      themeTopBar();
    }

    String contentName = intent.getStringExtra(EXTRA_CONTENT_NAME);

    backFinish = intent.getBooleanExtra(EXTRA_BACK_FINISH, false);

    // With no provider mFragment stays null, and no fragment is added.
    if (fragmentProvider != null) {
      mFragment = fragmentProvider.newFragment();
    }
    // replace removes any fragment already in content_view, including one restored after
    // recreation, so only the new fragment remains.
    if (mFragment != null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.content_view, mFragment)
          .commit();
    }

    // Only a conversation list gets the unread and message-center listeners; other fragments are
    // shown as they are.
    if (mFragment instanceof ConversationListFragment) {
      messageCenterFragment = (ConversationListFragment) mFragment;
      initConversationFragment(messageCenterFragment);
    }
  }

  /**
   * Sets an unread-sum callback that ignores the count, then builds a MessageCenterListener from
   * this activity and the fragment, stores it and registers it as the fragment's listener.
   */
  private void initConversationFragment(@NonNull ConversationListFragment conversationListFragment) {
    getResolvedCustomSessionList();
    OnUnreadSumChangeListener onUnreadSum = new OnUnreadSumChangeListener() {
      @Override
      public void onUnreadSumChange(int sum) {
      }
    };
    conversationListFragment.setOnUnreadSumChangeListener(onUnreadSum);
    messageCenterListener = new MessageCenterListener(this, conversationListFragment);
    conversationListFragment.setFragmentListener(messageCenterListener);
  }

  private void addTopConversationConfig() {

    activityFilterHelper.replaceLeftFragment(
        TopConversationConfigFragment.class.getSimpleName(),
        TopConversationConfigFragment.newInstance());
  }

  private void getResolvedCustomSessionList() {

  }


  /**
   * After this activity is registered, EventBus calls this on the posting thread for each
   * TopConversationChangedEvent; the body does nothing.
   */
  @Subscribe
  public void onTopConversationChanged(TopConversationChangedEvent event) {

  }


  @Subscribe
  public void onTopConversationUnreadCountChanged(TopConversationUnreadCountChangedEvent event) {

  }


}
