/*
 * Hosts the IM library's group info screen inside a fragment with a top bar, and answers that
 * screen's behavior callbacks by opening app screens: avatar preview, avatar pick-and-crop, member
 * card, member list, message search, QR code and a desktop shortcut. onCreate builds the child
 * fragment from the Uri in the arguments. onViewCreated attaches the child, registers this as its
 * listener and subscribes to EventBus and a broadcast receiver. onDestroyView undoes both
 * subscriptions and clears the stored chat-record state that canSyncChatRecord reads. Adding
 * members hands the existing members to a selection helper and answers the child's Provider with
 * the chosen users.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.zalmevel.app.basekit.tempStorage.model.GroupIdChatRecordStorage;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.event.GroupNumberRefreshEvent;
import com.zalmevel.app.businesskit.module.employee.fake.PickUserContract;
import com.zalmevel.app.businesskit.module.employee.fake.PickUserParam;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectChatHistoryParam;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.EtFileUtils;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.imkit.fragment.GroupInfoFragment;
import com.zalmevel.app.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.CommonCallback;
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
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupInfoContainerFragment extends PBaseFragment implements GroupInfoBehaviorListener {

	/**
	 * Bundle key under which newInstance stores the group Uri and onCreate reads it back.
	 */
	private static final String EXTRA_URI = "EXTRA_URI";

	public static final int REQUEST_CODE_ADD_MEMBER = 1;

	/**
	 * The Uri travels in the fragment arguments rather than a field, so it is still available when
	 * the system re-creates the fragment and calls onCreate again.
	 */
	public static GroupInfoContainerFragment newInstance(Uri uri) {
		GroupInfoContainerFragment fragment = new GroupInfoContainerFragment();
		Bundle args = new Bundle();
		args.putParcelable(EXTRA_URI, uri);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Created in onCreate, so it exists before any view callback uses it; the null check in
	 * onTeamChange guards events arriving before that.
	 */
	private GroupInfoFragment groupInfoFragment;
	/**
	 * May be null if the service loader finds no implementation; addShortCut then does nothing.
	 */
	private IGetBusinessKitService mService;

	private ActivityResultLauncher<PickUserParam> pickUserLauncher;
	/**
	 * Holds the child's provider between a request and the pickUserLauncher result; it is cleared
	 * after one delivery so a later result cannot reach a stale provider.
	 */
	private Provider<List<? extends User>> tempUserProvider;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_container_layout;
	}

	@Override
	protected boolean showFragTopBar() {
		return true;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		groupInfoFragment = new GroupInfoFragment();
		if (getArguments() != null) {
			// The Uri is set before the child is attached in onViewCreated, so the child has it
			// when its own lifecycle starts.
			groupInfoFragment.setUri((Uri) getArguments().getParcelable(EXTRA_URI));
		}
		mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTopBar().setTitle(LanguageUtil.getTextFromId(requireActivity(), "56601", "聊天信息"));

		// EventBus throws if a subscriber is registered twice, for example when the view is
		// re-created; the exception is only logged.
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Unregistered from the activity in onDestroyView.
		WeaverIM.registerAfterAddNoticeListener(getActivity(), mReceiver);
		// The child is attached before this fragment registers as its behavior listener.
		getChildFragmentManager().beginTransaction().replace(R.id.fl_root, groupInfoFragment).commit();
		groupInfoFragment.registerBehaviorListener(this);

		initPickUserLauncher();
	}

	@Override
	public void onViewCreated(View view) {

	}

	/**
	 * Delivered on the main thread; any GroupNumberRefreshEvent makes the child reload its member
	 * list.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTeamChange(GroupNumberRefreshEvent event) {
		if (groupInfoFragment != null) {
			groupInfoFragment.getGroupMemberList();
		}
	}

	@Override
	public void onGroupAvatarClick(ImageView view, Uri uri, GroupInfo groupInfo) {
		onImageClick(uri, 0);
	}

	public void onImageClick(Uri uri, int position) {
		try {
			boolean defaultBg = false;
			// 当前默认头像
			if (uri == null) {
				Resources res = mContext.getResources();
				uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +  "://" +
						res.getResourcePackageName(R.drawable.et_ic_default_group_avatar_round) + "/" +
						res.getResourceTypeName(R.drawable.et_ic_default_group_avatar_round) + "/" +
						res.getResourceEntryName(R.drawable.et_ic_default_group_avatar_round)
				);
			} else {
				defaultBg = true;
			}

			List<ImageInfo> imageInfoList = new ArrayList<>();
			ImageInfo imageInfo = new ImageInfo();
			String uris = uri.toString();
			// A trailing "?type=big" is removed for the full-size URL, so "avatar?type=big"
			// becomes "avatar", while the thumbnail keeps the full string.
			imageInfo.setOriginUrl(uris.endsWith("?type=big") ? uris.replace("?type=big", "") : uris);
			imageInfo.setThumbnailUrl(uri.toString());
			imageInfoList.add(imageInfo);

			ImagePreview.getInstance()
					.setContext(mContext)
					.setIndex(0)
					.setErrorPlaceHolder(R.drawable.et_ic_default_group_avatar)
					.setEnableDragClose(true)
					.setShowDownButton(defaultBg)
					.setImageInfoList(imageInfoList)
					.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onGroupAvatarLongClick(View view, Uri uri, GroupInfo info) {
		// Only users allowed to edit the group name may change the avatar; returning true consumes
		// the long click, false leaves it unhandled.
		if (GroupMemberRoleHelper.canEditGroupName(info)) {
			// Single-image gallery selection with camera, cropping and compression; compressed
			// files go to the picture-compress path and camera shots to the camera path.
			PictureSelector.create(requireActivity())
					.openGallery(1)
					.isCamera(true)
					.selectionMode(1)
					.enableCrop(true)// 是否裁剪 true or false
					.scaleEnabled(true)
					.isDragFrame(true)
					.showCropFrame(true)
					.showCropGrid(true)
					.compress(true)// 是否压缩 true or false
					.compressSavePath(EtFileUtils.getPictureCompressPath())
					.setOutputCameraPath(EtFileUtils.getPictureCarmerPath())
					.glideOverride(160, 160)
					.forResult(new CommonCallback<List<LocalMedia>, Throwable>() {
						@Override
						public void onSuccess(List<LocalMedia> data) {
							if (data != null && !data.isEmpty()) {
								LocalMedia media = data.get(0);
								// Path preference: a compressed item uses its compress path, then
								// its AndroidQToPath, then its raw path; an uncompressed item
								// skips the compress path. The first non-empty value is passed to
								// the child to upload.
								String path;
								if (media.isCompressed()) {
									if (!TextUtils.isEmpty(media.getCompressPath())) {
										path = media.getCompressPath();
									} else if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
										path = media.getAndroidQToPath();
									} else {
										path = media.getPath();
									}
								} else {
									if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
										path = media.getAndroidQToPath();
									} else {
										path = media.getPath();
									}
								}
								groupInfoFragment.modifyGroupAvatar(path);
							}
						}

						@Override
						public void onFail(Throwable throwable) {
							throwable.printStackTrace();
						}
					});
			return true;
		}
		return false;
	}

	@Override
	public boolean onGroupNameClick(View view, long groupId) {
		return false;
	}

	@Override
	public void onGroupMemberClick(View view, GroupMember groupMember) {
		// Opens the member's card using the member's getCid and getUid values.
		OfflineAppHelper.openCard(groupMember.getCid(), groupMember.getUid(), getActivity());
	}

	private void initPickUserLauncher() {
		// The provider is copied to a local before delivery, so clearing the field afterwards
		// cannot affect the call in progress.
		pickUserLauncher = registerForActivityResult(new PickUserContract(), result -> {
			Provider<List<? extends User>> userProvider = tempUserProvider;
			if (userProvider != null) {
				userProvider.onReturn(result);
				tempUserProvider = null;
			}
		});
	}

	@Override
	public void onAddGroupMemberClick(View view, @Nullable GroupInfo groupInfo, @NonNull List<GroupMember> existingMemberList, @NonNull Provider<List<? extends User>> userProvider) {
		// The provider is stored before the checks; when groupInfo is null or the member list is
		// empty, the method returns without ever answering it.
		tempUserProvider = userProvider;
		if (groupInfo == null) {
			return;
		}
		if (existingMemberList.isEmpty()) {
			return;
		}
		ArrayList<String> existingUidList = new ArrayList<>();
		ArrayList<String> existingCidList = new ArrayList<>();
		// Members whose cid equals the logged-in cid have their uid put in existingCidList, others
		// in existingUidList. Example: with login cid "A", member (A, u1) adds u1 to the first
		// list and (B, u2) adds u2 to the second.
		for (GroupMember m :
				existingMemberList) {
			if (m.getCid().equals(LoginClient.getLoginCid())) {
				existingCidList.add(m.getUid());
			}else {
				existingUidList.add(m.getUid());
			}
		}
		SelectChatHistoryParam selectChatHistoryParam = null;
		// A history-sync parameter is built only when the group allows it; otherwise null is
		// passed and the selector offers no sync.
		if (canSyncChatRecord(groupInfo)) {
			 selectChatHistoryParam = new SelectChatHistoryParam();
			selectChatHistoryParam.setIsSyncGroup(1);
			selectChatHistoryParam.setSyncCount(String.valueOf(getGroupInfoHistory(groupInfo)));
			selectChatHistoryParam.setScgid(groupInfo.groupId);
		}

		// The selected users are returned straight to the child's provider as a list, independent
		// of pickUserLauncher.
		SelectUserHelper.selectUser(requireActivity(), selectChatHistoryParam, null, null, existingCidList,  null,existingUidList,null, new SelectUserHelper.SelectUserCallback() {
			@Override
			public void onSelectCallback(HashSet<User> users) {
				userProvider.onReturn(new ArrayList<>(users));
				return;
			}
		});
	}



	/**
	 * Prefers the cached copy of the group. Returns false for a null group, type 1, history of -1
	 * or 0, or when the stored chat-record state for this same group id says its messages are
	 * empty; true otherwise.
	 */
	private boolean canSyncChatRecord(GroupInfo groupInfo) {
		if (groupInfo != null) {
			GroupInfo cacheGroupInfo = AppCache.getCachedGroup(groupInfo.groupId);
			if (cacheGroupInfo != null) {
				groupInfo = cacheGroupInfo;
			}

			GroupIdChatRecordStorage gcs = commonTempStorage.getGroupIdChatRecordStorage();
			boolean messageEmpty = false;
			if (gcs != null && gcs.getGroupId() == groupInfo.groupId) {
				messageEmpty = gcs.isMessageEmpty();
			}
			if (groupInfo.type == 1
					|| groupInfo.history == -1
					|| groupInfo.history == 0
					|| messageEmpty) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Reads the cached group when present; a history of 0 or a null group gives -1, otherwise the
	 * stored history value is returned, e.g. 50 stays 50.
	 */
	private int getGroupInfoHistory(GroupInfo groupInfo) {
		if (groupInfo != null) {
			GroupInfo cacheGroupInfo = AppCache.getCachedGroup(groupInfo.groupId);
			if (cacheGroupInfo != null) {
				groupInfo = cacheGroupInfo;
			}
			// 历史为0时返回-1
			if (groupInfo.history == 0) {
				return -1;
			}else {
				return groupInfo.history;
			}
		} else {
			return -1;
		}
	}

	@Override
	public void onRemoveGroupMemberClick(View view, @Nullable GroupInfo groupInfo, @NonNull List<GroupMember> existingMemberList, Provider<List<User>> userProvider) {
	}

	@Override
	public void onGroupMembersClick(View view, long groupId, int myGroupRole, boolean canChangeGroupRole) {
		// Opens the member list for this group with the caller's role and whether roles may be
		// changed.
		AppLandModeManager.getInstance().startGroupMemberList(requireActivity(), groupId, 0, myGroupRole, canChangeGroupRole);
	}

	@Override
	public void startEditGroupNumber(Activity activity, GroupInfo groupInfo, int canChangeRoleOfGroupNumber) {
		AppLandModeManager.getInstance().startEditGroupNumber(activity, groupInfo, canChangeRoleOfGroupNumber);
	}

	@Override
	public void onChatHistoryClick(View view, long groupId) {
		AppLandModeManager.getInstance().startSearchMessageMain(requireActivity(), ChatTarget.getGroupMsgTarget(groupId));
	}

	@Override
	public void onGroupQrcodeClick(View view, Uri uri, GroupInfo groupInfo) {
		AppLandModeManager.getInstance().startQRcode(requireActivity(), uri, groupInfo);
	}

	/**
	 * Exiting and destroying the group both leave this screen the same way, through onBackClick.
	 */
	@Override
	public void onExitGroup() {
		onBackClick();
	}

	@Override
	public void onDestroyGroup() {
		onBackClick();
	}

	/**
	 * A bitmap is built off the main thread and delivered on it. With no avatar, a circle-cropped
	 * avatar is generated from the group name and the theme's primary color. With an avatar, a
	 * failed ping shows a toast on the main thread and yields null, so no shortcut is added.
	 */
	@Override
	public void onAddToLauncher(GroupInfo groupInfo) {
		try {
			Uri avatar = groupInfo.avatar;
			AppRxTask.doWork(new AppCommonCallback<Bitmap>() {
				@Override
				public Bitmap doWork() throws Exception {
					if (avatar == null) {
						return getCircledBitmap(WeaverIM.getPersonalAvatarGenerator().generate(groupInfo.groupName, ImThemeUtils.getPrimaryColor(mContext)));
					} else {

						String imageUrl = avatar.toString();
						if (!NetworkUtils.isAvailableByPing()) {
							AppExecutors.getInstance().mainThread().execute(new Runnable() {
								@Override
								public void run() {
									AppToast.toastShort(LanguageUtil.getTextFromId(mContext, "61516", "网络或者服务器无响应"));
								}
							});
							return null;
						} else {
							// The favicon fetch is the first candidate. If the avatar downloads to
							// group.png in the public download path and decodes, that bitmap
							// replaces it. If both fail, a generated circle avatar is used.
							Bitmap avatarBitmap = ImageUtils.fetchFavicon(imageUrl);
							File resource = EmOkHttp.get().url(imageUrl).build().executeReturnFile(FilePathType.downloadPublicPath, "group.png");
							if (resource != null) {
								Bitmap fileBitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
								if (fileBitmap != null) {
									avatarBitmap = fileBitmap;
								}
							}
							if (avatarBitmap == null) {
								avatarBitmap = getCircledBitmap(WeaverIM.getPersonalAvatarGenerator().generate(groupInfo.groupName, ImThemeUtils.getPrimaryColor(mContext)));
							}
							return avatarBitmap;
						}
					}
				}
			}).compose(RxThreadUtils.observableToMain()).subscribe(new BaseObserver<Bitmap>() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					// A null bitmap, from the offline branch, adds no shortcut; failures are
					// ignored.
					if (bitmap != null) {
						addShortCut(groupInfo, bitmap);
					}
				}

				@Override
				public void onFail(Throwable throwable) {

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws a filled circle of radius width/2 centered on the bitmap, then draws the source with
	 * SRC_IN so only pixels inside the circle remain. A 200x200 input gives a circle at (100,100)
	 * with radius 100; for 200x300, the top and bottom 50 rows are cut away.
	 */
	public static Bitmap getCircledBitmap(Bitmap bitmap) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2,
				bitmap.getWidth() / 2, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * The shortcut launches the service's empty activity with the group chat target as JSON, with
	 * its secret mode taken from groupOpenAuthentication, plus the logged-in uid and cid and an
	 * EMPTY_TYPE of 2. The group id string is the shortcut id.
	 */
	private void addShortCut(GroupInfo groupInfo, Bitmap icon) {
		if (mService != null) {
			Intent mainIntent = mService.getEmptyActivityIntent(mContext);
			Bundle bundle = new Bundle();
			ChatTarget chatTarget = ChatTarget.getGroupMsgTarget(groupInfo.type, groupInfo.groupId);
			chatTarget.setSecretMode(groupInfo.groupOpenAuthentication);
			bundle.putString("EMPTY_CHAT_TARGET_KEY", GsonUtils.toJson(chatTarget));
			bundle.putString("EMPTY_CURRENT_UID", LoginClient.getLoginUid());
			bundle.putString("EMPTY_CURRENT_CID", LoginClient.getLoginCid());
			bundle.putInt("EMPTY_TYPE", 2);
			mainIntent.putExtras(bundle);
			Utils.addShortCut(getActivity(), groupInfo.groupName, String.valueOf(groupInfo.groupId), mainIntent, icon);
		}
	}

	/**
	 * Closes this screen when the after-add-notice action arrives; other actions are ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (IntentActions.ACTION_AFTER_ADD_NOTICE.equals(intent.getAction())) {
				finish();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each unregistration sits in its own try, so a failure in one does not skip the other or the
	 * storage clearing.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clears the group chat-record state that canSyncChatRecord compares against the group id.
		commonTempStorage.clearGroupIdChatRecordStorage();
	}
}
