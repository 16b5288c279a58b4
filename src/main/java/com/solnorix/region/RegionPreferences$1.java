/*
 * An empty TypedCallback subclass for RegionUpdateResult, with no members of its own.
 */
package com.solnorix.region;

import com.solnorix.region.model.RegionUpdateResult;

final class RegionPreferences$1 extends TypedCallback<RegionUpdateResult> {
}
