/*
 * Single-method callback delivering selected users, group ids as strings, and a message.
 */
package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.model.User;

import java.util.List;

public interface SelectInfoCallback {
    void onSelectCallback(List<User> users, List<String> groups, String message);
}
