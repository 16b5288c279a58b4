/*
 * An empty HashMap subclass from String keys to Object values, declaring no members.
 */
package com.solnorix.region;

import java.util.HashMap;

class RegionPreferences$1$1 extends HashMap<String, Object> {
}
