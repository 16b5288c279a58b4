// Stand-in for the Baidu map SDK (called members only).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final float overlook;
    public final float rotate;
    public final LatLng target;
    public final float zoom;

    MapStatus(float overlook, float rotate, LatLng target, float zoom) {
        this.overlook = overlook;
        this.rotate = rotate;
        this.target = target;
        this.zoom = Math.max(3f, Math.min(21f, zoom));
    }

    public static final class Builder {
        private float overlook, rotate, zoom = 12f;
        private LatLng target = new LatLng(39.915, 116.404);

        public Builder() {
        }

        public Builder(MapStatus status) {
            overlook = status.overlook;
            rotate = status.rotate;
            zoom = status.zoom;
            target = status.target;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public Builder rotate(float rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder target(LatLng target) {
            if (target != null) this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(overlook, rotate, target, zoom);
        }
    }
}
