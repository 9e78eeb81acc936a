/*
 * Reports whether a fragment is a ConversationContainerFragment; instanceof makes this true for
 * subclasses and false for null.
 */
package com.zalmevel.app.businesskit.autoservice;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.autoservice.IJudgeClassTypeService;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;

/**
 * @Description: 判断fragement type的类
 */
public class IJudgeClassTypeServiceImp implements IJudgeClassTypeService {
    @Override
    public boolean isConversationContainerFragment(Fragment fragment) {
        return fragment instanceof ConversationContainerFragment;
    }
}
