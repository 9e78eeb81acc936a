/*
 * Front door for map searches: it picks one concrete IMapSearchClient when constructed and
 * forwards each of the four queries to it unchanged, returning that client's Observable as is.
 * Callers use one type while the backend depends on MapKit.mapType.
 */
package com.zalmevel.maplocation.search;

import android.content.Context;

import com.zalmevel.maplocation.MapKit;
import com.zalmevel.maplocation.search.client.AMapSearchClient;
import com.zalmevel.maplocation.search.client.IMapSearchClient;
import com.zalmevel.maplocation.search.param.Address2GeoParam;
import com.zalmevel.maplocation.search.param.Geo2AddressParam;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.param.SuggestionParam;
import com.zalmevel.maplocation.search.pojo.Address2GeoResult;
import com.zalmevel.maplocation.search.pojo.Geo2AddressResult;
import com.zalmevel.maplocation.search.pojo.PoiSearchResult;
import com.zalmevel.maplocation.search.pojo.SuggestionResult;

import io.reactivex.Observable;

public class MapSearchClient implements IMapSearchClient {

    /**
     * Fixed at construction; every method delegates here, so threading and error behaviour come
     * from this client.
     */
    private final IMapSearchClient realClient;

    public MapSearchClient(Context context) {
        // MapKit.mapType is read only here, so changing it later does not affect an existing
        // instance; amap and any other value both yield AMapSearchClient.
        switch (MapKit.mapType) {
            case amap:
            default:
                realClient = new AMapSearchClient(context);
                break;
        }
    }

    @Override
    public Observable<PoiSearchResult> search(PoiSearchParam param) {
        return realClient.search(param);
    }

    @Override
    public Observable<SuggestionResult> suggestion(SuggestionParam param) {
        return realClient.suggestion(param);
    }

    @Override
    public Observable<Address2GeoResult> address2geo(Address2GeoParam param) {
        return realClient.address2geo(param);
    }

    @Override
    public Observable<Geo2AddressResult> geo2address(Geo2AddressParam param) {
        return realClient.geo2address(param);
    }
}
