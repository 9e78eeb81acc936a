/*
 * Forwards work-state lookups to the provider set by setProvider. With no provider set, it emits
 * one shared empty ArrayMap instead of failing, and it hands back that same instance on every
 * call.
 */
package com.zalmevel.app.imlib.provider;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imlib.domain.WorkState;
import com.zalmevel.app.imlib.model.User;

import io.reactivex.Single;

import java.util.Collection;
import java.util.Map;

/**
 * 工作状态委托类
 */
public class WorkStateDelegate implements IWorkStateProvider {

    private IWorkStateProvider provider;

    private final Map<User, WorkState> empty = new ArrayMap<>();

    public void setProvider(IWorkStateProvider provider) {
        this.provider = provider;
    }

    @Override
    public <T extends User> Single<Map<User, WorkState>> getWorkState(Collection<T> userList) {
        return provider == null ? Single.just(empty) : provider.getWorkState(userList);
    }
}
