/*
 * Maps an AtLink value to the int color used to highlight it.
 */
package com.zalmevel.app.imkit.provider;

import com.zalmevel.app.imlib.domain.AtLink;

/**
 * [@]高亮颜色
 */
public interface LinkColorProvider {

    int getLinkColor(AtLink linkType);
}
