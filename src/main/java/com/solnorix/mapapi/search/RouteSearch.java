/*
 * Driving route search base. A DriveRouteOption carries a start node, an end node, optional
 * waypoints and an int policy code to driveRoute. The subclass answers through the listener held
 * in mDriveRouteCallback. Each SearchNode is either a coordinate or a city/address pair.
 */
package com.solnorix.mapapi.search;

import com.solnorix.mapapi.model.LatLon;
import com.solnorix.mapapi.search.result.DriveRouteResult;

import java.util.List;

public abstract class RouteSearch extends BaseSearch {

    protected SearchCallback<DriveRouteResult> mDriveRouteCallback;

    /**
     * 设置驾车检测回调
     *
     * @param callback 驾车回调
     */
    public RouteSearch setDriveRouteCallback(SearchCallback<DriveRouteResult> callback) {
        this.mDriveRouteCallback = callback;
        return this;
    }

    public abstract void driveRoute(DriveRouteOption option);

    public static class DriveRouteOption {
        /**
         * Policy codes are plain ints; policy() stores any int without checking it against these
         * four.
         */
        public static final int POLICY_AVOID_JAM = 0x0;  // 躲避拥堵
        public static final int POLICY_DIS_FIRST = 0x1;  // 最短距离
        public static final int POLICY_FEE_FIRST = 0x2;  // 避免收费
        public static final int POLICY_TIME_FIRST = 0x3; // 时间最短

        public SearchNode from;
        public SearchNode to;
        /**
         * Null unless set. The list reference is stored as given, so later changes the caller
         * makes to that list are seen here.
         */
        public List<SearchNode> wayPoints;
        /**
         * A new option defaults to time-first (3).
         */
        public int policy = POLICY_TIME_FIRST;

        public DriveRouteOption from(SearchNode from) {
            this.from = from;
            return this;
        }

        public DriveRouteOption to(SearchNode to) {
            this.to = to;
            return this;
        }

        public DriveRouteOption wayPoints(List<SearchNode> wayPoints) {
            this.wayPoints = wayPoints;
            return this;
        }

        public DriveRouteOption policy(int policy) {
            this.policy = policy;
            return this;
        }
    }


    /**
     * 搜索节点
     */
    public static class SearchNode {
        /**
         * A private constructor forces creation through the two factories, so each node holds
         * either a location or a city and address, never both; the unused fields stay null.
         */
        private SearchNode() {}

        private LatLon mLocation;
        private String mCity;
        private String mAddress;

        public LatLon getLocation() {
            return mLocation;
        }

        public String getCity() {
            return mCity;
        }

        public String getAddress() {
            return mAddress;
        }

        public static SearchNode withLocation(LatLon location) {
            SearchNode node = new SearchNode();
            node.mLocation = location;
            return node;
        }

        public static SearchNode withAddress(String city, String address) {
            SearchNode node = new SearchNode();
            node.mCity = city;
            node.mAddress = address;
            return node;
        }
    }

}
