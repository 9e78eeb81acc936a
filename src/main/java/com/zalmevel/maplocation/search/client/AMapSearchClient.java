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

import io.reactivex.Observable;

/**
 * Holds the Context given at construction for the lifetime of the client.
 */
public class AMapSearchClient implements IMapSearchClient {

    private Context mContext;

    public AMapSearchClient(Context context) {
        mContext = context;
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
        return null;
    }

    /**
     * 将地图返回的错误码映射为统一的错误类型
     */
    private int getErrorCode(int errorCode) {
        // Maps a raw map error code to a bucket from 0 to 4. Examples: 1000 or below gives 0, 1050
        // gives 4, 1802 gives 2, 1804 and 1806 give 1, 1100 or 1900 gives 3.
        if (errorCode <= 1000) {
            return 0;
        }
        if (errorCode < 1100) {
            return 4;
        }
        if (errorCode == 1802) {
            return 2;
        }
        // Reached only for codes of 1100 or more other than 1802; this check must stay after the
        // range checks.
        if (errorCode != 1804 && errorCode != 1806) {
            return 3;
        }
        return 1;
    }
}
