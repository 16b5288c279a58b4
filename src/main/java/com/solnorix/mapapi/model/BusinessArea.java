/*
 * Serializable value holder pairing a business area's name with its location; toString prints the
 * name first, then the location.
 */
package com.solnorix.mapapi.model;

import java.io.Serializable;

public class BusinessArea implements Serializable {

    /**
     * 商圈地址
     */
    public LatLon location;

    /**
     * 商圈名称
     */
    public String name;

    @Override
    public String toString() {
        return "BusinessArea{" +
                "name='" + name + '\'' +
                ", location=" + location +
                '}';
    }
}
