package com.zalmevel.app.util.dialog;

import java.lang.ref.SoftReference;

/**
 * The listeners last given to an AppDialogFragment, for an instance the system recreates.
 */
class ListenerCache {
    static SoftReference<EMobileDialog.OnDialogCancelListener> mCancelListener;
    static SoftReference<EMobileDialog.OnDialogClickListener> mConfirmListener;
    static SoftReference<EMobileDialog.OnSelectedImp> mOnSelectedImp;
    static SoftReference<EMobileDialog.OnClickItemListener> mOnClickItemListener;
    static SoftReference<EMobileDialog.InputCallBack> mInputCallBack;
}
