// Stand-in for the Baidu map search SDK (called members only). A driving route runs straight from
// node to node (places named by city and name are looked up in the stand-in places); the road is
// taken as 1.3 times the straight distance (1.2 for the shortest-distance policy) at 60 km/h
// (80 km/h for the fastest-time policy).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Async;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(final DrivingRoutePlanOption option) {
        return Async.post(new Runnable() {
            @Override
            public void run() {
                DrivingRouteResult result = new DrivingRouteResult();
                List<PlanNode> nodes = new ArrayList<>(Arrays.asList(option.from));
                if (option.passBy != null) nodes.addAll(option.passBy);
                nodes.add(option.to);
                List<RouteNode> points = new ArrayList<>();
                for (PlanNode node : nodes) {
                    RouteNode point = resolve(node);
                    if (point == null) {
                        result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                        if (listener != null) listener.onGetDrivingRouteResult(result);
                        return;
                    }
                    points.add(point);
                }
                double factor = option.policy == DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST ? 1.2 : 1.3;
                double speed = (option.policy == DrivingRoutePlanOption.DrivingPolicy.ECAR_TIME_FIRST ? 80 : 60) / 3.6;
                DrivingRouteLine line = new DrivingRouteLine();
                List<DrivingRouteLine.DrivingStep> steps = new ArrayList<>();
                int distance = 0, duration = 0;
                for (int i = 1; i < points.size(); i++) {
                    LatLng a = points.get(i - 1).getLocation(), b = points.get(i).getLocation();
                    DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep();
                    step.setDistance((int) Math.round(Places.distance(a.latitude, a.longitude, b.latitude, b.longitude) * factor));
                    step.setDuration((int) Math.round(step.getDistance() / speed));
                    step.setEntrance(points.get(i - 1));
                    step.setWayPoints(Arrays.asList(a, b));
                    step.setInstructions("从" + points.get(i - 1).getTitle() + "驶向" + points.get(i).getTitle()
                            + "，行驶" + step.getDistance() + "米");
                    steps.add(step);
                    distance += step.getDistance();
                    duration += step.getDuration();
                }
                line.setSteps(steps);
                line.setDistance(distance);
                line.setDuration(duration);
                line.setStarting(points.get(0));
                line.setTerminal(points.get(points.size() - 1));
                result.routeLines = new ArrayList<>(Arrays.asList(line));
                if (listener != null) listener.onGetDrivingRouteResult(result);
            }
        });
    }

    private static RouteNode resolve(PlanNode node) {
        if (node == null) {
            return null;
        }
        if (node.location != null) {
            Places.Place p = Places.nearest(node.location.latitude, node.location.longitude);
            return RouteNode.titleAndLocation(p.name, node.location);
        }
        for (Places.Place p : Places.all()) {
            if (Places.sameCity(node.city, p) && node.name != null && node.name.contains(p.name)) {
                return RouteNode.titleAndLocation(p.name, new LatLng(p.lat, p.lng));
            }
        }
        return null;
    }

    public void destroy() {
        listener = null;
    }
}
