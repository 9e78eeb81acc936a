/*
 * Supplies list adapters with shared helpers: an avatar render task that is created once and then
 * reused, a set of callback wrappers that destroy() cancels together, and a Glide image target
 * that picks an ImageView scale type by load outcome. Subclasses bind rows in convert and get the
 * render task through getAvatarTask. The owner calls destroy when the list goes away, so that
 * whatever was added to wrappers is cancelled in one step.
 */
package com.zalmevel.app.imkit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;

import java.util.List;

public abstract class BaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * Stays null until the first getAvatarTask call, then holds that task for the adapter's
     * lifetime.
     */
    private UserInfoRenderTask mUserInfoRenderTask;

    /**
     * Subclasses add callbacks here; destroy cancels all of them at once.
     */
    protected final CompositeCallbackWrapper wrappers = new CompositeCallbackWrapper();

    public BaseAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    public BaseAdapter(@Nullable List<T> data) {
        super(data);
    }

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * 获取头像渲染任务（懒加载）
     */
    protected UserInfoRenderTask getAvatarTask(Context context) {
        // Only the first call's context is used; later calls get the cached task even if they pass
        // another context.
        if (mUserInfoRenderTask == null) {
            mUserInfoRenderTask = UserInfoRenderTask.with(context);
        }
        return mUserInfoRenderTask;
    }


    /**
     * Cancels only what was collected in wrappers; the cached render task is kept.
     */
    public void destroy() {
        wrappers.cancelAll();
    }

    /** A target that gives the view readyType once the picture shows and failedType on failure. */
    protected DrawableImageViewTarget scaleTypeTarget(ImageView view, ScaleType readyType,
            ScaleType failedType) {
        return new DrawableImageViewTarget(view) {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                    @Nullable Transition<? super Drawable> transition) {
                // Set before super applies the drawable, so the picture is drawn with readyType
                // and not the view's previous type.
                view.setScaleType(readyType);
                super.onResourceReady(resource, transition);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Same order on failure: failedType is in place before super sets the error
                // drawable, if one was given.
                view.setScaleType(failedType);
                super.onLoadFailed(errorDrawable);
            }
        };
    }
}
