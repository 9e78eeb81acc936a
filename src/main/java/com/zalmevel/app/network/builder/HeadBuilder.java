/*
 * Builds a HEAD request from the url, tag, params, headers and id inherited from GetBuilder.
 */
package com.zalmevel.app.network.builder;

import com.zalmevel.app.network.request.OtherRequest;
import com.zalmevel.app.network.request.RequestCall;

public class HeadBuilder extends GetBuilder {

    @Override
    public RequestCall build() {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }
}
