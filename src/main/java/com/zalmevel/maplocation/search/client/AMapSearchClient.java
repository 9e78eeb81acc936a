/*
 * Answers the four search queries from PlaceSearchService, wrapping each lookup in
 * Observable.fromCallable so no work runs until subscription and each subscription repeats it. POI
 * search picks a spatial or region query, then filters by keyword and pages locally; suggestion
 * lists every keyword match; address2geo takes the first match and geo2address the nearest place.
 * Empty lookups become MapSearchException errors built by IMapSearchClient.error with a code from
 * getErrorCode, delivered through onError.
 */
package com.zalmevel.maplocation.search.client;

import android.content.Context;

import com.zalmevel.maplocation.search.param.Address2GeoParam;
import com.zalmevel.maplocation.search.param.Geo2AddressParam;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.param.SuggestionParam;
import com.zalmevel.maplocation.search.pojo.Address2GeoResult;
import com.zalmevel.maplocation.search.pojo.Geo2AddressResult;
import com.zalmevel.maplocation.search.pojo.PoiSearchResult;
import com.zalmevel.maplocation.search.pojo.SuggestionResult;

import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.search.pojo.PoiItem;
import com.zalmevel.maplocation.search.pojo.SuggestionData;
import com.zalmevel.maplocation.standin.PlaceSearchService;

import java.util.List;

import io.reactivex.Observable;

public class AMapSearchClient implements IMapSearchClient {

    private Context mContext;

    public AMapSearchClient(Context context) {
        mContext = context;
    }

    @Override
    public Observable<PoiSearchResult> search(final PoiSearchParam param) {
        return Observable.fromCallable(() -> {
            List<PlaceSearchService.Place> places;
            PoiSearchParam.Type type = param.getType();
            // Type chooses the query, but a missing point or corner falls through to the region
            // query, as do type region and a null type.
            if (type == PoiSearchParam.Type.nearBy && param.getPoint() != null) {
                places = PlaceSearchService.nearBy(param.getPoint().latitude, param.getPoint().longitude, param.getRadius());
            } else if (type == PoiSearchParam.Type.rectangle && param.getWestSouth() != null && param.getEastNorth() != null) {
                places = PlaceSearchService.inRectangle(param.getWestSouth().latitude, param.getWestSouth().longitude,
                        param.getEastNorth().latitude, param.getEastNorth().longitude);
            } else {
                places = PlaceSearchService.byKeyword(null, param.getRegion());
            }
            // A null keyword becomes empty, which disables the filter; lowercasing both sides
            // makes the match case-insensitive.
            String keyword = param.getKeyword() == null ? "" : param.getKeyword().toLowerCase();
            PoiSearchResult result = PoiSearchResult.of(param.getKeyword());
            // Zero-based start within the matching places, e.g. pageNum 2 with capacity 10 gives
            // from 20, so matches 20 to 29 fill the page.
            int from = param.getPageNum() * param.getPageCapacity();
            int index = 0;
            for (PlaceSearchService.Place p : places) {
                if (!keyword.isEmpty() && !p.name.toLowerCase().contains(keyword) && !p.address.toLowerCase().contains(keyword)) {
                    continue;
                }
                // index counts only places that passed the filter, so paging skips filtered-out
                // ones; the loop keeps running after the page fills but adds nothing more.
                if (index >= from && result.poiItemList.size() < param.getPageCapacity()) {
                    result.poiItemList.add(new PoiItem(p.id, p.address, p.name, new LatLng(p.latitude, p.longitude)));
                }
                index++;
            }
            return result;
        });
    }

    @Override
    public Observable<SuggestionResult> suggestion(final SuggestionParam param) {
        return Observable.fromCallable(() -> {
            SuggestionResult result = new SuggestionResult();
            // Keyword and region go straight to the service; every match becomes one entry in
            // service order, with no paging or limit.
            for (PlaceSearchService.Place p : PlaceSearchService.byKeyword(param.keyword, param.region)) {
                result.dataList.add(new SuggestionData(p.name, p.district, new LatLng(p.latitude, p.longitude)));
            }
            return result;
        });
    }

    @Override
    public Observable<Address2GeoResult> address2geo(final Address2GeoParam param) {
        return Observable.fromCallable(() -> {
            List<PlaceSearchService.Place> places = PlaceSearchService.byKeyword(param.getAddress(), param.getRegion());
            if (places.isEmpty()) {
                // Thrown inside the callable so subscribers receive it through onError;
                // getErrorCode(1800) resolves to 3.
                throw (Exception) IMapSearchClient.error(getErrorCode(1800), "address2geo", "no result");
            }
            // With several matches only the first, in service order, is used.
            PlaceSearchService.Place p = places.get(0);
            return new Address2GeoResult(new LatLng(p.latitude, p.longitude));
        });
    }

    @Override
    public Observable<Geo2AddressResult> geo2address(final Geo2AddressParam param) {
        return Observable.fromCallable(() -> {
            // Nearest place within param.radius of the point; null means nothing was in range.
            PlaceSearchService.Place p = PlaceSearchService.nearest(param.latLng.latitude, param.latLng.longitude, param.radius);
            if (p == null) {
                throw (Exception) IMapSearchClient.error(getErrorCode(1800), "geo2address", "no result");
            }
            return new Geo2AddressResult(p.address);
        });
    }

    /**
     * 将地图返回的错误码映射为统一的错误类型
     */
    private int getErrorCode(int errorCode) {
        // Checks run in order: up to 1000 gives 0, 1001 to 1099 gives 4, 1802 gives 2, 1804 and
        // 1806 give 1, anything else from 1100 up gives 3.
        if (errorCode <= 1000) {
            return 0;
        }
        if (errorCode < 1100) {
            return 4;
        }
        if (errorCode == 1802) {
            return 2;
        }
        if (errorCode != 1804 && errorCode != 1806) {
            return 3;
        }
        return 1;
    }
}
