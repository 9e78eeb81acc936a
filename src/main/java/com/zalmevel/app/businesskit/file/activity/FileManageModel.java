/*
 * Fluent builder that writes picker options into SystemUtil's static fields and then starts
 * FileManageActivity. The constructor resets those fields first, each setter returns this for
 * chaining, and a launch method comes last. forIntentCallBack stores the callback in SystemUtil,
 * while the deprecated forIntentResult uses startActivityForResult. Because the options are
 * static, they apply to whichever picker opens next, not to this instance alone. The nested enums
 * hold the request code and the file categories with their fragment factory.
 */
package com.zalmevel.app.businesskit.file.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.file.bean.FileResultCallback;
import com.zalmevel.app.businesskit.file.fragment.AVFragment;
import com.zalmevel.app.businesskit.file.fragment.AllFragment;
import com.zalmevel.app.businesskit.file.fragment.DocFragment;
import com.zalmevel.app.businesskit.file.fragment.OtherFragment;
import com.zalmevel.app.businesskit.file.fragment.PhotoFragment;
import com.zalmevel.app.businesskit.file.utils.SystemUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.List;

public class FileManageModel {
    /**
     * Intent extra key under which FileManageSelect.obtainFileSelectResult reads the selected
     * paths.
     */
    public static String EXTRA_RESULT_SELECTION = "file_paths";


    FileManageSelect fileManageSelect;

    public FileManageModel(FileManageSelect fileManageSelect) {
        this.fileManageSelect = fileManageSelect;
        // Options are static and would otherwise carry over from the last picker, so each builder
        // starts from SystemUtil's reset values.
        resetParam();
    }

    /**
     * 设置最大的选择数量
     *
     * @param max
     */
    public FileManageModel setMaxSelect(int max) {
        // Static: a later builder or setter call overwrites this for every picker.
        SystemUtil.Default_COUNT = max;
        return this;
    }

    /**
     * 是否多选
     *
     * @param is
     */
    public FileManageModel setMutiMode(boolean is) {
        SystemUtil.isMutiSelect = is;
        return this;
    }

    /**
     * 设置字体大小样式
     *
     * @param index 1:大号字体，其他为默认字体
     */

    public FileManageModel setFontSizeStyle(int index) {
        SystemUtil.setFontSizeIndex(index);
        return this;
    }

    public FileManageModel setIsWeb(boolean ist) {
        SystemUtil.isWeb = ist;
        return this;
    }

    public FileManageModel setNoScreen(boolean ist) {
        SystemUtil.setNoScreen(ist);
        return this;
    }

    public FileManageModel setOnlyOpenAlbum(boolean flag) {
        SystemUtil.onlyOpenAlbum = flag;
        return this;
    }

    public FileManageModel setFileTypeDirectorys(List<String> types) {
        SystemUtil.fileTypeDirectorys = types;
        return this;
    }

    public FileManageModel setFileTypes(String type) {
        SystemUtil.fileTypes = type;
        return this;
    }

    public FileManageModel setMaxFileSize(int maxSize) {
        SystemUtil.fileSize = maxSize;
        return this;
    }

    public FileManageModel setTotalFilesSize(int totalSize) {
        SystemUtil.totalFilesSize = totalSize;
        return this;
    }

    public FileManageModel setForbiddenTypes(String forbiddenTypes) {
        SystemUtil.forbiddenTypes = forbiddenTypes;
        return this;
    }

    public FileManageModel setTitleTextColor(int titleTextColor) {
        SystemUtil.setTitleTextColor(titleTextColor);
        return this;
    }

    /**
     * Stored as SystemUtil.backGroundColor, which FileManageActivity's setTopRgButtonSelect uses
     * as the fill of the selected button.
     */
    public FileManageModel setStatusBarColor(int color) {
        SystemUtil.backGroundColor = color;
        return this;
    }

    /**
     * 跳转到文件管理页面
     *
     * @param code 返回code
     */
    @Deprecated
    public void forIntentResult(RequestCode code) {
        // The context must be an Activity here, since it is cast for startActivityForResult.
        Context context = fileManageSelect.context;

        Intent intent = new Intent(context, FileManageActivity.class);
        // Single-select forces the limit to one, e.g. isMutiSelect false with Default_COUNT 9
        // becomes 1; multi-select keeps the value that was set.
        if (!SystemUtil.isMutiSelect && SystemUtil.Default_COUNT != 1) {
            setMaxSelect(1);
        }
        ((Activity) context).startActivityForResult(intent, code.getValue());
    }

    /**
     * Stores the callback in the static SystemUtil.resultCallback, where a later launch replaces
     * it, then starts the activity without a request code. Single-select forces the limit to one,
     * as in forIntentResult.
     */
    public void forIntentCallBack(FileResultCallback callBack) {
        Context context = fileManageSelect.context;
        SystemUtil.resultCallback = callBack;
        Intent intent = new Intent(context, FileManageActivity.class);
        if (!SystemUtil.isMutiSelect && SystemUtil.Default_COUNT != 1) {
            setMaxSelect(1);
        }
        context.startActivity(intent);
    }


    /**
     * 重置参数
     */
    private void resetParam() {

        SystemUtil.resetParam();
    }

    /**
     * Its only value, 201, is the request code that forIntentResult passes to
     * startActivityForResult.
     */
    public enum RequestCode {
        OpenReqCode(201);

        RequestCode(int ss) {
            value = ss;
        }

        int value;

        public int getValue() {
            return value;
        }

    }

    /**
     * File categories numbered 1 to 5; each name is looked up once, when the enum is first
     * initialized, and kept from then on.
     */
    public enum FILEDIRECTORY {

        DOC(1, LanguageUtil.getTextFromId("52313", "文档")), IMAGE(2, LanguageUtil.getTextFromId("41835", "图片")), VIDEO(3, LanguageUtil.getTextFromId("52312", "影音")), OTHER(4, LanguageUtil.getTextFromId("52314", "其他")), ALL(5, LanguageUtil.getTextFromId("52310", "全部"));

        private int code;
        private String name;

        FILEDIRECTORY(int c, String name) {
            code = c;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Linear scan over the five constants; an unmatched code such as 0 or 6 yields null.
         */
        public static String getNameFromCode(int code) {
            for (FILEDIRECTORY code_ : FILEDIRECTORY.values()) {
                if (code == code_.getCode()) {
                    return code_.getName();
                }
            }
            return null;
        }

        /**
         * Same scan as getNameFromCode, but it returns the constant itself, or null.
         */
        public static FILEDIRECTORY getFILEDIRECTORYFromCode(int code) {
            for (FILEDIRECTORY code_ : FILEDIRECTORY.values()) {
                if (code == code_.getCode()) {
                    return code_;
                }
            }
            return null;
        }

        /**
         * Returns a new fragment on each call, e.g. code 2 gives a PhotoFragment and code 5 an
         * AllFragment; unknown codes give null.
         */
        public static Fragment getFragmentFromCode(int code) {
            for (FILEDIRECTORY code_ : FILEDIRECTORY.values()) {
                if (code == code_.getCode()) {
                    if (code_ == DOC) {
                        return new DocFragment();
                    } else if (code_ == IMAGE) {
                        return new PhotoFragment();
                    } else if (code_ == OTHER) {
                        return new OtherFragment();
                    } else if (code_ == VIDEO) {
                        return new AVFragment();
                    } else if (code_ == ALL) {
                        return new AllFragment();
                    } else {
                        return null;
                    }
                }
            }
            return null;
        }
    }

}
