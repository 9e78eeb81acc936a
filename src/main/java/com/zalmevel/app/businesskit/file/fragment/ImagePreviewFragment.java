/*
 * Shows one image in a zoomable view and lets a tap toggle the host activity's bars. getInstance
 * stores the path in the arguments under PATH; onCreateView reads it back, has Glide decode a
 * bitmap fitted into 480x800 and hands it to a PhotoViewAttacher. The host must be an
 * ImagePreviewActivity, because the tap handler casts getActivity to that type.
 */
package com.zalmevel.app.businesskit.file.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.activity.ImagePreviewActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePreviewFragment extends Fragment {

    public static final String PATH = "path";

    ImageView preview_image;

    /**
     * The path goes into the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static ImagePreviewFragment getInstance(String path) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PATH, path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview, container, false);

        ImageView preview_image = view.findViewById(R.id.preview_image);
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(preview_image);
        RequestOptions options = new RequestOptions();
        // RESOURCE caches the decoded, fitted bitmap on disk rather than the source data.
        options.fitCenter().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(this)
                .asBitmap()
                .load(getArguments().getString(PATH))
                .apply(options)
                .into(new SimpleTarget<Bitmap>(480,800) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        preview_image.setImageBitmap(bitmap);
                        // The attacher is refreshed after the bitmap changes so zoom and pan work
                        // on the new image.
                        mAttacher.update();
                    }
                });

        // A tap on the image toggles the host activity's bars; any host other than
        // ImagePreviewActivity throws ClassCastException.
        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                ((ImagePreviewActivity) getActivity()).switchBarVisibility();
            }
        });

        return view;
    }
}
