/*
 * Declares one callback that lets a hosted screen set its host's title.
 */
package com.zalmevel.app.imkit.listener;

public interface IFragmentHost {
    void setTitle(String title);
}
