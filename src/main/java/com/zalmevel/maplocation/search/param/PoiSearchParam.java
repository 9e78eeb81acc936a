/*
 * Mutable, chainable query for POI search: nearBy, rectangle or region each set the search type
 * and its fields, while keyword, pageNum and pageCapacity refine any type. Setters return this and
 * never clear fields, so the last type call wins and values from earlier calls stay set.
 */
package com.zalmevel.maplocation.search.param;

import com.zalmevel.maplocation.map.model.LatLng;

public class PoiSearchParam {
    private String keyword = "";// 搜索关键字

    private LatLng point;//附近查询的中心点
    private int radius;//附近查询的点查询半径

    private LatLng westSouth;// 矩形查询的左下边界
    private LatLng eastNorth;// 矩形查询的右上边界

    private String region;//地区查询的地区

    private int pageNum;//页数,从0开始
    private int pageCapacity = 10;//每页容量

    /**
     * Null until one of the three type setters runs; AMapSearchClient then treats the query as a
     * region search.
     */
    private Type type;

    public PoiSearchParam nearBy(LatLng point, int radius) {
        this.type = Type.nearBy;

        this.point = point;
        this.radius = radius;

        return this;
    }

    public PoiSearchParam rectangle(LatLng around, LatLng westSouth, LatLng eastNorth) {
        this.type = Type.rectangle;

        // around is stored as point, but AMapSearchClient's rectangle branch reads only the two
        // corners.
        this.point = around;
        this.westSouth = westSouth;
        this.eastNorth = eastNorth;

        return this;
    }

    public PoiSearchParam region(String region) {
        this.type = Type.region;

        this.region = region;

        return this;
    }


    public PoiSearchParam keyword(String keyword) {
        // Null is accepted here; AMapSearchClient treats it as no filter.
        this.keyword = keyword;

        return this;
    }

    public PoiSearchParam pageNum(int pageNum) {
        this.pageNum = pageNum;

        return this;
    }

    public PoiSearchParam pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;

        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public LatLng getPoint() {
        return point;
    }

    public int getRadius() {
        return radius;
    }

    public LatLng getWestSouth() {
        return westSouth;
    }

    public LatLng getEastNorth() {
        return eastNorth;
    }

    public String getRegion() {
        return region;
    }

    public Type getType() {
        return type;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageCapacity() {
        return pageCapacity;
    }

    public enum Type {
        nearBy,
        rectangle,
        region,
    }

}
