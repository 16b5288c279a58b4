package com.solnorix.host.region;

import java.io.Serializable;

/** The region as the host hands it to plug-ins (a copy of the app's own region model). */
public class Region implements Serializable {
    public long id;
    public String name;
    public int lat;
    public int lng;
    public int level;
    public long parent;
    public int mStatus;
}
