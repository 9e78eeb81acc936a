/*
 * Static entry points over Glide's own: each with overload passes its argument to the matching
 * Glide.with and wraps the resulting RequestManager in GlideRequests, while getPhotoCacheDir and
 * get delegate as they are.
 */
package com.zalmevel.app.network.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The app's entry to Glide (what Glide's annotation processor would generate): GlideApp.with(...)
 * gives GlideRequests whose requests keep the GlideRequest type.
 */
public final class GlideApp {
    private GlideApp() {
    }

    public static File getPhotoCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    /**
     * The overload is chosen by the argument's static type, and the Glide.with it calls decides
     * whose lifecycle the loads follow, such as a Fragment's or the application's.
     */
    public static GlideRequests with(Context context) {
        return new GlideRequests(Glide.with(context));
    }

    public static GlideRequests with(Activity activity) {
        return new GlideRequests(Glide.with(activity));
    }

    public static GlideRequests with(FragmentActivity activity) {
        return new GlideRequests(Glide.with(activity));
    }

    public static GlideRequests with(Fragment fragment) {
        return new GlideRequests(Glide.with(fragment));
    }

    public static GlideRequests with(View view) {
        return new GlideRequests(Glide.with(view));
    }
}
