/*
 * Opens a native image viewer for a web page: it reads the request into a PreViewModel, builds
 * localized menu labels for the "save" and "share" entries, finds where the current URL sits in
 * the URL list, and hands all of this to an IOpenFileService found through EmobileServiceLoader.
 * It answers the callback with a success object, or with error code -2 if anything throws.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.model.PreViewModel;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommandPreviewImage implements WebProCommand {
    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject paramJSON, CallBackFunction callback) {
        try {
            PreViewModel preViewModel = GsonUtil.getObject(paramJSON.toString(), PreViewModel.class);
            if (preViewModel != null) {
                String current = preViewModel.current;
                List<String> urls = preViewModel.urls;
                List<String> menuType = preViewModel.menu;
                ArrayList<String> menuList = new ArrayList<>();
                ArrayList<String> iconKeyList = new ArrayList<>();
                // Menu entries other than "save" and "share" are dropped, and the two lists grow
                // together, so index i of iconKeyList is the key for label i of menuList;
                // duplicate entries are kept.
                if (menuType != null && menuType.size() > 0) {
                    for (int i = 0; i < menuType.size(); i++) {
                        String m = menuType.get(i);
                        if ("save".equals(m)) {
                            iconKeyList.add(m);
                            menuList.add(LanguageUtil.getTextFromId(activity, "70179", "保存到手机"));
                        } else if ("share".equals(m)) {
                            iconKeyList.add(m);
                            menuList.add(LanguageUtil.getTextFromId("57051", "分享"));
                        }
                    }
                }
                // pos stays -1 when current is not in the list, and the last match wins on
                // duplicates: urls [a, b, a] with current a gives pos 2. A null urls list throws
                // here and ends in the error reply.
                List<String> list = new ArrayList<>(urls.size());
                int pos = -1;
                String u;
                for (int i = 0; i < urls.size(); i++) {
                    u = urls.get(i);
                    if (u.equals(current)) {
                        pos = i;
                    }
                    list.add(u);
                }
                IOpenFileService openFileService = EmobileServiceLoader.load(IOpenFileService.class);
                // With no service loaded, no preview opens but the success reply below is still
                // sent.
                if (openFileService != null) {
                    openFileService.startMessageImagePreview(activity, list, pos, menuList, iconKeyList);
                }
                // This reply is sent only when the model parsed to a non-null object.
                callback.onCallBack(AppJsonUtils.getSuccessObject().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallBack(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("213367","预览图片异常")).toString());
        }
    }

    @Override
    public String name() {
        return "previewImage";
    }
}
