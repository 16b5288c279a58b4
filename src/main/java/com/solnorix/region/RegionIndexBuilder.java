/*
 * Fills the region lookup structures from the raw region_data resource, one tab-separated line per
 * region. Each line is parsed into a Region and put into the by-id map, then routed by its level
 * field: provinces go to the province and all-region lists, cities to the city list and their
 * province's group, and everything else to its city's group. Read failures surface as
 * IllegalStateException.
 */
package com.solnorix.region;

import android.support.v4.util.LongSparseArray;

import com.solnorix.region.model.Region;
import com.solnorix.utils.AppContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the in-memory region index straight from the shipped region list, for when the seed
 * database can't be read.
 */
class RegionIndexBuilder {

    /**
     * All six collections belong to the caller and are filled in place; entries are added, never
     * cleared, so passing non-empty collections accumulates.
     */
    void build(LongSparseArray<Region> allRegionsById, List<Region> provinces, List<Region> allRegions,
               List<Region> cities, LongSparseArray<List<Region>> cityListsByProvince,
               LongSparseArray<List<Region>> countyListsByCity) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                AppContext.getContext().getResources().openRawResource(R.raw.region_data), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] fields = line.split("\t");
                // Lines with fewer than seven fields are skipped; a malformed number in a full
                // line throws NumberFormatException, which is not caught here.
                if (fields.length < 7) {
                    continue;
                }
                long id = Long.parseLong(fields[0]);
                long parent = Long.parseLong(fields[1]);
                int level = Integer.parseInt(fields[2]);
                Region region = new Region(id, fields[3].trim(), Integer.parseInt(fields[4]), Integer.parseInt(fields[5]),
                        Integer.parseInt(fields[6]));
                allRegionsById.put(id, region);
                // Only provinces go into allRegions; cities and counties reach it neither here nor
                // elsewhere in this method.
                if (level == 0) {
                    provinces.add(region);
                    allRegions.add(region);
                } else if (level == 1) {
                    cities.add(region);
                    listOf(cityListsByProvince, parent).add(region);
                } else {
                    listOf(countyListsByCity, parent).add(region);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("region data not readable", e);
        }
    }

    /**
     * Returns the group list for a parent id, creating and storing an empty one on first use, so
     * children of one parent share a single list.
     */
    private static List<Region> listOf(LongSparseArray<List<Region>> lists, long key) {
        List<Region> list = lists.get(key);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(key, list);
        }
        return list;
    }
}
