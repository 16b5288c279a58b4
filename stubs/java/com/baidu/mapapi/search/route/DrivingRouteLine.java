// Stand-in for the Baidu map search SDK (called members only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.List;

public class DrivingRouteLine {
    private int distance, duration;
    private RouteNode starting, terminal;
    private List<DrivingStep> steps;

    public static class DrivingStep {
        private int distance, duration;
        private String instructions;
        private RouteNode entrance;
        private List<LatLng> wayPoints;

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getInstructions() {
            return instructions;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public void setEntrance(RouteNode entrance) {
            this.entrance = entrance;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public void setWayPoints(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        /**
         * Ignores its argument in this stub, unlike the SDK, which keeps the list as the step's
         * path; here only setWayPoints fills what getWayPoints returns.
         */
        public void setPathList(List<LatLng> pathList) {
        }
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public void setStarting(RouteNode starting) {
        this.starting = starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public void setTerminal(RouteNode terminal) {
        this.terminal = terminal;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    public void setSteps(List<DrivingStep> steps) {
        this.steps = steps;
    }
}
