/*
 * Alternative IMapSearchClient whose geo2address, on each subscription, runs a coordinate
 * conversion through LatLngUtils and emits a Geo2AddressResult. The constructor keeps no state, so
 * the context argument is not retained.
 */
package com.zalmevel.maplocation.search.client;

import android.content.Context;

import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.search.param.Address2GeoParam;
import com.zalmevel.maplocation.search.param.Geo2AddressParam;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.param.SuggestionParam;
import com.zalmevel.maplocation.search.pojo.Address2GeoResult;
import com.zalmevel.maplocation.search.pojo.Geo2AddressResult;
import com.zalmevel.maplocation.search.pojo.PoiSearchResult;
import com.zalmevel.maplocation.search.pojo.SuggestionResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class OverseaSearchClient implements IMapSearchClient {

    public OverseaSearchClient(Context context) {

    }

    @Override
    public Observable<PoiSearchResult> search(PoiSearchParam param) {
        return null;
    }

    @Override
    public Observable<SuggestionResult> suggestion(SuggestionParam param) {
        return null;
    }

    @Override
    public Observable<Address2GeoResult> address2geo(Address2GeoParam param) {
        return null;
    }

    @Override
    public Observable<Geo2AddressResult> geo2address(Geo2AddressParam param) {
        // Observable.create defers the work to each subscribe; the try block routes any exception,
        // including one from a null latLng, to onError instead of letting it escape subscribe.
        return Observable.create(new ObservableOnSubscribe<Geo2AddressResult>() {
            @Override
            public void subscribe(ObservableEmitter<Geo2AddressResult> emitter) throws Exception {
                try {
                    // Arguments are passed longitude first, then latitude.
                    LatLngUtils.gcj02ToWgs84(param.latLng.longitude, param.latLng.latitude);
                    String desc = "";

                    // Exactly one result is emitted, followed by completion.
                    emitter.onNext(new Geo2AddressResult(desc));
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });

    }
}
