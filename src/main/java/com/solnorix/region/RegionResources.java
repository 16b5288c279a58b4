/*
 * Re-exports two string resource ids; assigning them in a static block keeps them from being
 * inlined as compile-time constants.
 */
package com.solnorix.region;

public final class RegionResources {
    public static final class StringIds {
        public static final int region_city;

        public static final int region_nationwide;

        static {
            region_city = R.string.region_city;
            region_nationwide = R.string.region_nationwide;
        }
    }
}
