package com.beltetia.wllocation;

/**
 * Error User-defined error code
 */
public class WLLocationError {
    /**
     * LocationService reports its own failures with -1, not with this value.
     */
    public static final int ERROR_CODE_FAILED = 1;


}
