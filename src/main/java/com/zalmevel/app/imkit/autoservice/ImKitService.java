/*
 * Declares services this kit obtains from another module: user lookup, group creation, the login
 * id, watermark checks and display, picture preview and picture-selector results. It is stateless,
 * and all behaviour comes from its implementation.
 */
package com.zalmevel.app.imkit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.callback.SimpleCallback;

import io.reactivex.Single;

import java.util.List;

public interface ImKitService {
    Fragment getConversationDialogFragment();

    /**
     * The result comes back as an RxJava Single, which finishes later with exactly one list or an
     * error instead of blocking the caller.
     */
    Single<List<UserInfo>> getUserByIds(List<String> ids, List<String> filters);

    void createGroupWithGroupMatch(List<User> selectedUsers, SimpleCallback simpleCallback);

    String getLoginCid();

    boolean hasWatermark(String url);

    boolean hasWatermarkAndBg(String url);

    void goToPicturePreviewInFragment(Fragment activity, List<String> mimages, Context context, int id, int cacheManager);

    void showWatermark(Fragment fragment, View watermark);

    void showWatermark(Activity activity, View watermark);

    WebView obtainWatermarkWebView(Context context);

    List<String> obtainPictureSelectorResultList(Intent data);

}
