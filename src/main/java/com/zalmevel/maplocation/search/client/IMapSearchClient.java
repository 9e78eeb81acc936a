/*
 * Contract shared by the search backends: each query takes a parameter object and returns an
 * RxJava Observable of its result, with failures delivered through onError. It also provides one
 * factory for the error that backends raise.
 */
package com.zalmevel.maplocation.search.client;

import com.zalmevel.maplocation.MapKit;
import com.zalmevel.maplocation.search.MapSearchException;
import com.zalmevel.maplocation.search.param.Address2GeoParam;
import com.zalmevel.maplocation.search.param.Geo2AddressParam;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.param.SuggestionParam;
import com.zalmevel.maplocation.search.pojo.Address2GeoResult;
import com.zalmevel.maplocation.search.pojo.Geo2AddressResult;
import com.zalmevel.maplocation.search.pojo.PoiSearchResult;
import com.zalmevel.maplocation.search.pojo.SuggestionResult;

import io.reactivex.Observable;

public interface IMapSearchClient {


    Observable<PoiSearchResult> search(PoiSearchParam param);

    Observable<SuggestionResult> suggestion(SuggestionParam param);

    Observable<Address2GeoResult> address2geo(Address2GeoParam param);

    Observable<Geo2AddressResult> geo2address(Geo2AddressParam param);

    /**
     * Builds a MapSearchException carrying id and a message naming the current MapKit.mapType,
     * read at call time, plus the operation type and the error text.
     */
    static Throwable error(int id, String type, String error) {
        return new MapSearchException(id, "map: " + MapKit.mapType
                + ", type: " + type + ", message" + error);
    }

}
