// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    LatLng location;
    String city, name;

    public static PlanNode withLocation(LatLng location) {
        PlanNode node = new PlanNode();
        node.location = location;
        return node;
    }

    public static PlanNode withCityNameAndPlaceName(String city, String name) {
        PlanNode node = new PlanNode();
        node.city = city;
        node.name = name;
        return node;
    }
}
