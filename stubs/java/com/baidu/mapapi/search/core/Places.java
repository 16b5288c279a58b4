// Stand-in for the Baidu map SDK's place data: not part of the SDK. Loads the small place list
// (stubs/resources/com/baidu/mapapi/places.tsv) that the search and location stand-ins compute
// their answers from.
package com.baidu.mapapi.search.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Places {

    public static final class Place {
        public String uid, name, province, city, district, address, phone, postCode, adcode;
        public double lat, lng;
        public int cityCode;
    }

    private static List<Place> sPlaces;

    private Places() {
    }

    public static synchronized List<Place> all() {
        if (sPlaces == null) {
            List<Place> list = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    Places.class.getResourceAsStream("/com/baidu/mapapi/places.tsv"), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    String[] fields = line.split("\t");
                    Place p = new Place();
                    p.uid = fields[0]; p.name = fields[1]; p.province = fields[2]; p.city = fields[3]; p.district = fields[4];
                    p.address = fields[5]; p.lat = Double.parseDouble(fields[6]); p.lng = Double.parseDouble(fields[7]);
                    p.phone = fields[8]; p.postCode = fields[9]; p.cityCode = Integer.parseInt(fields[10]); p.adcode = fields[11];
                    list.add(p);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            sPlaces = Collections.unmodifiableList(list);
        }
        return sPlaces;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : all()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    public static boolean sameCity(String city, Place p) {
        return city == null || city.isEmpty() || p.city.startsWith(city) || city.startsWith(p.city)
                || p.city.equals(city + "市");
    }

    public static boolean matches(String keyword, Place p) {
        return keyword == null || keyword.isEmpty() || p.name.contains(keyword) || p.address.contains(keyword);
    }
}
