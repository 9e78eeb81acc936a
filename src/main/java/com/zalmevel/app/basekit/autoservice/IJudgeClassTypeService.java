package com.zalmevel.app.basekit.autoservice;

import androidx.fragment.app.Fragment;

/**
 * Tells the kind of a fragment of another module, without depending on its class.
 */
public interface IJudgeClassTypeService {
    boolean isConversationContainerFragment(Fragment fragment);
}
