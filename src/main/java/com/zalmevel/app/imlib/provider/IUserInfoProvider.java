package com.zalmevel.app.imlib.provider;

import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;

import io.reactivex.Single;

import java.util.List;

/**
 * 获取用户信息的接口
 */
public interface IUserInfoProvider {

    <T extends User> Single<UserInfo> getUserInfo(T user);

    <T extends User> Single<List<UserInfo>> getUserInfo(List<T> users);
}
