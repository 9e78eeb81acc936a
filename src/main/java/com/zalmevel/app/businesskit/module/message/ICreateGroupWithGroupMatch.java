/*
 * Callback for a group-creation flow: create a new group, or open matching existing groups.
 */
package com.zalmevel.app.businesskit.module.message;

import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;

import java.util.List;

public interface ICreateGroupWithGroupMatch {

   void onCreateGroup();

   void onJumpExistGroup(List<SearchAdvanceResult> searchAdvanceResults);
}
