/*
 * Declares cooperation actions: starting the arrange and memo list fragments, initialising
 * cooperation, and the two transform calls that each take a Context and a session id.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

/**
 * 类描述：云协作 动态部署服务
 */
public interface ICooperateDynamicDeployService {

    void startArrangeListFragment(Context context);

    void startMemoListFragment(Context context);

    /**
     * 初始化协作
     */
    void initCooperate();

    /**
     * @param sessionId 会话id
     */
    void transformArrange(Context context, String sessionId);

    /**
     * @param sessionId 会话id
     */
    void transformMemo(Context context, String sessionId);
}
