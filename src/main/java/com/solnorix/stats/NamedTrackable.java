/*
 * Lets a page supply its own tracking key in place of its class name.
 */
package com.solnorix.stats;

public interface NamedTrackable extends PageInfo {
    String getTrackName();
}
