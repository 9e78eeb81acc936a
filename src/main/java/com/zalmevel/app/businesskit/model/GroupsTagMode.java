/*
 * Adds a public TagData payload field, read directly, to BaseResult2.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.businesslib.result.BaseResult2;

public class GroupsTagMode extends BaseResult2 {

    public TagData data;

}
