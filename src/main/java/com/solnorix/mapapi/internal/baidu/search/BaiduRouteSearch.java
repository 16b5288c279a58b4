/*
 * Adapts Baidu route planning to the library's RouteSearch for driving routes. driveRoute converts
 * the start, end, policy and optional waypoints through BaiduConverter into a
 * DrivingRoutePlanOption. It then starts the search on one RoutePlanSearch. The listener
 * registered in the constructor converts the driving reply and passes it to the inherited
 * mDriveRouteCallback.
 */
package com.solnorix.mapapi.internal.baidu.search;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.solnorix.mapapi.internal.baidu.BaiduConverter;
import com.solnorix.mapapi.search.RouteSearch;

import java.util.ArrayList;
import java.util.List;

public class BaiduRouteSearch extends RouteSearch {
    /**
     * One planner is created per instance, and destroy releases it.
     */
    private final RoutePlanSearch mSearch = RoutePlanSearch.newInstance();

    public BaiduRouteSearch() {
        mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // This is the only handler that forwards a reply, matching the fact that
                // driveRoute is the only request this class issues.
                callback(mDriveRouteCallback, BaiduConverter.convertDriveRouteResult(result));
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult result) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult result) {

            }
        });
    }

    @Override
    public void destroy() {
        mSearch.destroy();
    }

    @Override
    public void driveRoute(DriveRouteOption option) {
        // Start and end are converted with the same convertPlanNode used for the waypoints, and
        // the policy is mapped separately by BaiduConverter.
        DrivingRoutePlanOption routeOption = new DrivingRoutePlanOption()
                .from(BaiduConverter.convertPlanNode(option.from))
                .to(BaiduConverter.convertPlanNode(option.to))
                .policy(BaiduConverter.convertDriveRoutePolicy(option.policy));

        // A null or empty list skips passBy, so the option carries no waypoints. Otherwise each
        // waypoint is converted in list order; for example, waypoints A then B become pass-by
        // nodes A then B.
        if (option.wayPoints != null && !option.wayPoints.isEmpty()) {
            List<PlanNode> list = new ArrayList<>();
            for (SearchNode p : option.wayPoints) {
                list.add(BaiduConverter.convertPlanNode(p));
            }
            routeOption.passBy(list);
        }

        // The result is delivered later through onGetDrivingRouteResult.
        mSearch.drivingSearch(routeOption);
    }
}
