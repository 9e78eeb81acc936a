/*
 * Loads avatar images into ImageViews for users, groups and chat targets through one shared
 * instance. User and group rendering first show a default drawable and store the bound model as a
 * view tag under R.id.et_id_tag_avatar. The info is then fetched asynchronously and drawn on the
 * main thread only if that tag still matches. Avatar info without an image URL is drawn either as
 * an entity drawable or as a bitmap generated from the name and a color. The color falls back to
 * the theme's primary color when unset.
 */
package com.zalmevel.app.imkit.widget.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.app.basekit.util.ImgDisplayUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.rx.RxThreadUtils;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

/**
 * Stateless apart from the singleton, so every call works only on the views and models passed in.
 */
public class UserInfoRenderTask {

  /**
   * The context is ignored; this returns the same instance as getInstance().
   */
  public static UserInfoRenderTask with(Context context) {
    return SingletonHolder.sInstance;
  }

  public static UserInfoRenderTask getInstance() {
    return SingletonHolder.sInstance;
  }

  public Disposable render(final User user, final ImageView imageView) {
    // Compares the user with the view's plain tag, not the avatar-key tag. On a match, no fetch is
    // started and an empty disposable is returned. Errors from the fetch are only printed.
    if (user.equals(imageView.getTag())) {
      return Disposables.empty();
    }
    return renderUserInfo(user, imageView).subscribe(Functions.emptyConsumer(),
        throwable -> throwable.printStackTrace());
  }

  public Maybe<UserInfo> renderUserInfo(final User user, final ImageView view) {
    return renderUserInfo(user, view, true);
  }

  /**
   * With checkTag set, a view already tagged with an equal user under the avatar key yields an
   * empty Maybe without refetching. With checkTag false, the fetch always runs.
   */
  public Maybe<UserInfo> renderUserInfo(final User user, final ImageView target,
      boolean checkTag) {
    Object tag = target.getTag(R.id.et_id_tag_avatar);
    if (checkTag && user.equals(tag)) {
      return Maybe.empty();
    }

    // The default image and the tag are set before the async call, so the view shows something at
    // once. This also lets the filter below tell whether the view was rebound while the fetch was
    // pending.
    target.setImageResource(getUserDefaultDrawle(user.isSystemUser()));
    target.setTag(R.id.et_id_tag_avatar, user);

    // Provider errors never reach the subscriber. They become a UserInfo built from the user and
    // its uid with a null third argument, so the avatar step still runs.
    return WeaverIMClient.getUserInfoProvider().getUserInfo(user)
        .onErrorReturn(new Function<Throwable, UserInfo>() {
          @Override
          public UserInfo apply(Throwable throwable) throws Exception {
            //falls back to a bare user info if any error occurs
            return new UserInfo(user, user.getUid(), null);
          }
        }).compose(RxThreadUtils.singleToMain())
        .filter(new Predicate<UserInfo>() {
          @Override
          public boolean test(UserInfo userInfo) throws Exception {
            // The tag is re-read on the main thread after the fetch. If it no longer equals the
            // returned UserInfo, the result is dropped and the Maybe completes empty.
            Object tag = target.getTag(R.id.et_id_tag_avatar);
            if (tag != null && tag.equals(userInfo)) {
              return true;
            } else {
              return false;
            }
          }
        }).map(new Function<UserInfo, UserInfo>() {
          @Override
          public UserInfo apply(UserInfo userInfo) throws Exception {
            // isSystemUser is passed as isEntity, so system users get the entity drawable when no
            // avatar URL exists.
            render(userInfo, target, user.isSystemUser());
            return userInfo;
          }
        });

  }

  public void render(final UserInfo userInfo, ImageView imageView, boolean isEntity) {
    render(userInfo.getAvatarInfo(), imageView, isEntity);
  }

  /**
   * Uses the plain view tag, holding the uid, as the binding marker. Both the generated-bitmap
   * path and the image-load callback check it before drawing.
   */
  public void renderUserIcon(UserInfo userInfo, final ImageView imageView, boolean isEntity) {

    AvatarInfo avatarInfo = userInfo.getAvatarInfo();

    if (avatarInfo != null) {
      imageView.setImageResource(getUserDefaultDrawle(isEntity));
      imageView.setTag(userInfo.getUid());

      if (avatarInfo.avatar == null) {
        if (isEntity) {
          imageView.setImageResource(getUserDefaultDrawle(isEntity));
        } else {
          // A stored color of 0 means none was set. For example, color 0 draws the name bitmap
          // with the theme primary color, while any nonzero value is used as is.
          int color =
              avatarInfo.color == 0 ? ImThemeUtils.getPrimaryColor(imageView.getContext())
                  : avatarInfo.color;
          BitmapDrawable drawable =
              new BitmapDrawable(imageView.getContext().getResources(),
                  getDefaultAvatar(avatarInfo.name, color));
          if (Objects.equals(userInfo.getUid(), imageView.getTag())) {
            imageView.setImageDrawable(drawable);
          }
        }
        return;
      }
      ImgDisplayUtils.getInstance().display(
          imageView.getContext(),
          imageView,
          ImgDisplayUtils.map().load(avatarInfo.avatar).fallback(getUserDefaultDrawle(isEntity))
              .placeholder(getUserDefaultDrawle(isEntity))
              .error(getUserDefaultDrawle(isEntity)).optionalCircleCrop().build(),
          new SimpleTarget<Bitmap>(500, 500) {
            @Override
            public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
              if (Objects.equals(userInfo.getUid(), imageView.getTag())) {
                imageView.setImageBitmap(resource);
                // The tag is cleared after drawing, so a later check against this uid no longer
                // matches until the view is bound again.
                imageView.setTag(null);
              }
            }
          }
      );
    } else {
      imageView.setImageResource(getUserDefaultDrawle(isEntity));
    }

  }

  /**
   * Unlike renderUserIcon, this sets no tag and checks none. The result is written to the view
   * straight away, so the caller must ensure the view still belongs to this avatar.
   */
  public void render(AvatarInfo avatarInfo, final ImageView imageView, boolean isEntity) {

    if (avatarInfo != null) {
      if (avatarInfo.avatar == null) {
        if (isEntity) {
          imageView.setImageResource(getUserDefaultDrawle(isEntity));
        } else {
          int color =
              avatarInfo.color == 0 ? ImThemeUtils.getPrimaryColor(imageView.getContext())
                  : avatarInfo.color;
          imageView.setImageDrawable(new BitmapDrawable(imageView.getContext().getResources(),
              getDefaultAvatar(avatarInfo.name, color)));
        }
        return;
      }
      ImgDisplayUtils.getInstance().display(
          imageView.getContext(),
          imageView,
          ImgDisplayUtils.map().load(avatarInfo.avatar).fallback(getUserDefaultDrawle(isEntity))
              .placeholder(getUserDefaultDrawle(isEntity))
              .error(getUserDefaultDrawle(isEntity)).optionalCircleCrop().build()
      );
    } else {
      imageView.setImageResource(getUserDefaultDrawle(isEntity));
    }

  }

  /**
   * true selects the entity drawable, false the personal default avatar.
   */
  private int getUserDefaultDrawle(boolean isEntity) {
    if (isEntity) {
      return R.drawable.et_ic_default_entity;
    } else {
      return R.drawable.et_ic_default_avatar;
    }
  }

  /**
   * A null or empty URI shows the failure image without a request. Otherwise the URI is converted
   * to an origin URL first and the same image is used as placeholder, fallback and error.
   */
  public void render(String imageUri, final ImageView imageView) {
    if (!TextUtils.isEmpty(imageUri)) {
      GlideApp.with(imageView.getContext())
          .load(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(imageUri))
          .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
          .fallback(R.drawable.et_ic_failure_image)
          .placeholder(R.drawable.et_ic_failure_image)
          .error(R.drawable.et_ic_failure_image)
          .into(imageView);
    } else {
      imageView.setImageResource(R.drawable.et_ic_failure_image);
    }
  }

  private Bitmap getDefaultAvatar(String name, int color) {
    return WeaverIM.getPersonalAvatarGenerator().generate(name, color);
  }

  /**
   * Dispatches on conversation type. Private and secret private targets become a User from cid and
   * uid. System targets become a User with a fixed id, the system group id as a string and the
   * SYSTEM type value.
   */
  public Disposable render(final ChatTarget target, final ImageView imageView) {
    if (target.getConversationType() == ConversationType.PRIVATE
        || target.getConversationType() == ConversationType.SECRET_PRIVATE
        || target.getConversationType() == ConversationType.SYSTEM) {
      final User convertor;
      if (target.getConversationType() != ConversationType.PRIVATE
          && target.getConversationType() != ConversationType.SECRET_PRIVATE) {
        convertor =
            new User("212121", target.getSysGroupId() + "", ConversationType.SYSTEM.getValue());
      } else {
        convertor = new User(target.getCid(), target.getUid());
      }
      return render(convertor, imageView);
    } else if (target.getConversationType() == ConversationType.HELPER) {
      // Clearing the avatar tag makes any pending user or group fetch for this view drop its
      // result in the tag check.
      imageView.setTag(R.id.et_id_tag_avatar, null);
      GlideApp.with(imageView.getContext())
          .load(Integer.valueOf(R.drawable.et_icon_helper))
          .optionalCircleCrop()
          .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
          .placeholder(placeholder(target))
          .error(error(target))
          .into(imageView);
      return Disposables.empty();
    } else if (target.getConversationType() == ConversationType.GROUP) {
      return render(
          new Group(target.getGroupId(), target.getGroupType()),
          imageView);
    } else if (target.getConversationType() == ConversationType.OTHER_TEAM) {
      // The avatar tag is cleared here too, then a static drawable is set.
      imageView.setTag(R.id.et_id_tag_avatar, null);
      imageView.setImageResource(R.drawable.et_ic_default_otherteam);
    }
    // Reached for OTHER_TEAM and any unlisted type, so callers must handle a null disposable.
    return null;
  }

  /**
   * The group is tagged before the cache lookup. A cache hit renders synchronously and returns an
   * empty disposable. A miss fetches on the io scheduler and draws on the main thread only if the
   * tag still equals this group.
   */
  public Disposable render(final Group group, final ImageView target) {
    target.setImageResource(R.drawable.et_ic_default_group_avatar);
    target.setTag(R.id.et_id_tag_avatar, group);
    final GroupInfo groupInfo = AppCache.getCachedGroup(group.getGroup_id());
    if (groupInfo == null) {
      return WeaverIMClient.getInstance().getGroupInfo(group.getGroup_id())
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<GroupInfo>() {
            @Override
            public void accept(GroupInfo groupInfo) throws Exception {
              Object tag = target.getTag(R.id.et_id_tag_avatar);
              if (tag != null && tag.equals(group)) {
                render(groupInfo, target);
              }
            }
          }, throwable -> throwable.printStackTrace());
    } else {
      render(groupInfo, target);
      return Disposables.empty();
    }
  }

  /**
   * Loads the group's avatar URL through ImgDisplayUtils, with the group default drawable as both
   * placeholder and error image.
   */
  public void render(GroupInfo groupInfo, ImageView imageView) {
    ImgDisplayUtils.getInstance().display(
        imageView.getContext(),
        imageView,
        ImgDisplayUtils.map().load(groupInfo.avatar)
            .placeholder(R.drawable.et_ic_default_group_avatar)
            .error(R.drawable.et_ic_default_group_avatar).optionalCircleCrop().build()
    );
  }

  /**
   * A null target falls back to the personal default avatar. Otherwise the target supplies its own
   * drawable.
   */
  public static int placeholder(ChatTarget target) {
    if (target != null) {
      return target.getPlaceholder();
    }
    return R.drawable.et_ic_default_avatar;
  }

  /**
   * The error image is always the same drawable as the placeholder.
   */
  public static int error(ChatTarget target) {
    return placeholder(target);
  }

  /**
   * Fetches user info without touching any view. Errors fall back to the same bare UserInfo, and
   * the result is delivered on the main thread.
   */
  public Single<UserInfo> renderUserInfo(final User user) {
    return WeaverIMClient.getUserInfoProvider().getUserInfo(user)
        .onErrorReturn(new Function<Throwable, UserInfo>() {
          @Override
          public UserInfo apply(Throwable throwable) throws Exception {
            //falls back to a bare user info if any error occurs
            return new UserInfo(user, user.getUid(), null);
          }
        }).compose(RxThreadUtils.singleToMain()).map(new Function<UserInfo, UserInfo>() {
          @Override
          public UserInfo apply(UserInfo userInfo) throws Exception {
            return userInfo;
          }
        });
  }

  /**
   * Private, so the holder's instance is the only one.
   */
  private UserInfoRenderTask() {

  }

  /**
   * The instance is created when this holder class is first initialized, on the first call to
   * with() or getInstance(). JVM class initialization ensures a single instance even under
   * concurrent first calls.
   */
  private static class SingletonHolder {

    private static final UserInfoRenderTask sInstance =
        new UserInfoRenderTask();
  }

}
