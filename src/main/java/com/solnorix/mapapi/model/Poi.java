/*
 * A place from a search, with its address, city, location and contact fields.
 */
package com.solnorix.mapapi.model;

import java.io.Serializable;

public class Poi implements Serializable {
    public String id;
    public String name;
    public String address;
    public String city;
    public LatLon location;
    public String phoneNum;
    public String postCode;
}
