/*
 * Callback contract: implementations look up users for the given type and hand the list to the
 * provider.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

public interface GetCallMemberProvider {
    void getCallMember(int type, Provider<List<User>> provider);
}
