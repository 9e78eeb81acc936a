package com.zalmevel.app.imlib.provider;

import com.zalmevel.app.imlib.domain.WorkState;
import com.zalmevel.app.imlib.model.User;

import io.reactivex.Single;

import java.util.Collection;
import java.util.Map;

/**
 * 获取用户工作状态的接口
 */
public interface IWorkStateProvider {

    <T extends User> Single<Map<User, WorkState>> getWorkState(Collection<T> userList);
}
