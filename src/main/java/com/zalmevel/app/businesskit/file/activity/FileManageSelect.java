/*
 * Entry point for the picker. create wraps a context, and openFile hands it to a new
 * FileManageModel for options and launch. obtainFileSelectResult reads the chosen paths back from
 * a result intent.
 */
package com.zalmevel.app.businesskit.file.activity;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class FileManageSelect {
    public Context context;
    public FileManageSelect(Context context){
        this.context=context;
    }

    public static FileManageSelect create(Context context){
        return new FileManageSelect(context);
    }
    /**
     * 筛选文件
     * @return 返回筛选文件选项
     */
    public FileManageModel openFile(){
        return new FileManageModel(this);
    }


    /**
     * 从结果中取出文件地址
     * @param result
     * @return
     */
    public static List<String> obtainFileSelectResult(Intent result){

        // Never returns null: a null intent or a missing extra gives an empty list, and otherwise
        // the extra's list itself is returned.
        List<String> fileString = new ArrayList<>();
        if (result != null) {
            ArrayList<String> selectList = result.getStringArrayListExtra(FileManageModel.EXTRA_RESULT_SELECTION);
            if (selectList == null)
                selectList = new ArrayList<>();
            return selectList;
        } else {
            return fileString;
        }
    }
}
