// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.route;

import java.util.List;

public class DrivingRoutePlanOption {
    public enum DrivingPolicy {ECAR_AVOID_JAM, ECAR_TIME_FIRST, ECAR_DIS_FIRST, ECAR_FEE_FIRST}

    PlanNode from, to;
    List<PlanNode> passBy;
    DrivingPolicy policy = DrivingPolicy.ECAR_TIME_FIRST;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
        this.passBy = passBy;
        return this;
    }

    public DrivingRoutePlanOption policy(DrivingPolicy policy) {
        this.policy = policy;
        return this;
    }
}
