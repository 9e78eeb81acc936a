/*
 * Turns a coordinate into a preview URL from ApiUtils. bd09ll points pass through
 * CommonUtils.bdDecrypt first, and gcj02ll points are used unchanged. Any other or null coordinate
 * type returns null, so callers must handle a missing preview.
 */
package com.zalmevel.app.imlib.provider;

import android.net.Uri;

import com.zalmevel.app.imlib.domain.LatLng;
import com.zalmevel.app.imlib.utils.ApiUtils;
import com.zalmevel.app.imlib.utils.CommonUtils;

public class DefaultLocationThumbnailProvider implements ILocationThumbnailProvider {

    @Override
    public Uri getLocationPreview(double latitude, double longitude, String coordType) {
        if ("bd09ll".equals(coordType)) {
            LatLng point = CommonUtils.bdDecrypt(latitude, longitude);
            return Uri.parse(ApiUtils.getLatLngUrl(point.latitude, point.longitude));
        } else if ("gcj02ll".equals(coordType)) {
            LatLng point = new LatLng(latitude, longitude);
            return Uri.parse(ApiUtils.getLatLngUrl(point.latitude, point.longitude));
        }

        return null;
    }
}
