/*
 * Callbacks an address selector raises: a location result, a clicked AddressDetail item, and
 * createReady once the map exists.
 */
package com.zalmevel.maplocation.selectlocation;

import com.zalmevel.maplocation.selectlocation.entity.AddressDetail;
import com.zalmevel.maplocation.selectlocation.entity.LocationResult;

public interface ISelectAdrListener {

    void locationResult(LocationResult locationResult);

    void clickItem(AddressDetail addressDetail);

    /**
     * 表示地图创建完成
     */
    void createReady();

}
