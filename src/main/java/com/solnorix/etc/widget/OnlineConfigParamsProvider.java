/*
 * Builds vehicle search option lists from JSON. The source is an online config value first, then a
 * bundled asset file, then an object with all lists null. The constructor does all loading once.
 * After that the getters hand out fresh copies, so callers never change the stored lists.
 * toNameArray turns such a list into the label array a picker can show.
 */
package com.solnorix.etc.widget;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solnorix.etc.utils.AppUtils;
import com.solnorix.utils.AppContext;
import com.solnorix.utils.io.IoUtil;
import com.solnorix.utils.io.thirdparty.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取在线参数配置
 */
public class OnlineConfigParamsProvider {

    /**
     * Never null once the constructor has returned, because loadParams ends with a fallback
     * object.
     */
    private VehicleSearchParams vehicleParams;

    public OnlineConfigParamsProvider() {
        loadParams();
    }


    private void loadParams() {
        String config = AppUtils.getOnlineConfig("vehicle_search_params");
        vehicleParams = parseParams(config);

        // The asset is read only when the online value is empty. A non-empty but unparseable
        // online value skips the asset and ends in the all-null fallback.
        if (vehicleParams == null && TextUtils.isEmpty(config)) {
            InputStream is = null;

            try {
                is = AppContext.getContext().getAssets().open("vehicle_search_params.json");
                vehicleParams = parseParams(StreamUtil.readString(is, "utf-8"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtil.closeQuietly(is);
            }
        }

        if (vehicleParams == null) {
            // With every list null, each getter returns an empty list.
            vehicleParams = new VehicleSearchParams(null, null,
                    null, null, null, null, null, null);
        }
    }

    /**
     * Returns null for empty text and for any Throwable Gson raises, such as malformed JSON, so
     * callers only need a null check.
     */
    private static VehicleSearchParams parseParams(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                return new Gson().fromJson(content, VehicleSearchParams.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public List<CommonType> getVehicleLengths() {
        // A null list becomes an empty one; otherwise the caller gets a new copy it can modify
        // freely.
        return vehicleParams.vehicleLengths == null ? new ArrayList<CommonType>() :
                new ArrayList<CommonType>(vehicleParams.vehicleLengths);
    }

    public List<CommonType> getVehicleTypes() {
        return vehicleParams.vehicleTypes == null ? new ArrayList<CommonType>() :
                new ArrayList<CommonType>(vehicleParams.vehicleTypes);
    }

    /**
     * A null or empty list gives a zero-length array. Otherwise the names keep their order, so
     * [("A",1),("B",2)] becomes ["A","B"].
     */
    public static String[] toNameArray(List<CommonType> types) {
        String[] result;

        if (types == null || types.isEmpty()) {
            result = new String[0];
        } else {
            result = new String[types.size()];

            for (int i = 0; i < types.size(); i++) {
                result[i] = types.get(i).name;
            }
        }

        return result;
    }

    public static class SelfDefinedInfo implements Serializable {
        public int id;
        public int status;
        public String msgContent;
        public int msgType;
    }

    /**
     * Gson fills these fields by matching their names to JSON keys. In this class only
     * vehicleLengths and vehicleTypes are read back.
     */
    public static class VehicleSearchParams implements Serializable {
        public final List<CommonType> vehicleLengths;
        public final List<CommonType> vehicleTypes;
        public final List<CommonType> freightTypes;
        public final List<CommonType> boxStructureTypes;
        public final List<CommonType> trailerAxleTypes;
        public final List<CommonType> weightUnitTypes;
        public final List<CommonType> repeatCountTypes;
        public final List<CommonType> repeatIntervalTypes;

        public VehicleSearchParams(List<CommonType> vehicleLengths, List<CommonType> vehicleTypes,
                                   List<CommonType> freightTypes, List<CommonType> boxStructureTypes,
                                   List<CommonType> trailerAxleTypes, List<CommonType> weightUnitTypes,
                                   List<CommonType> repeatCountTypes, List<CommonType> repeatIntervalTypes) {
            this.vehicleLengths = vehicleLengths;
            this.vehicleTypes = vehicleTypes;
            this.freightTypes = freightTypes;
            this.boxStructureTypes = boxStructureTypes;
            this.trailerAxleTypes = trailerAxleTypes;
            this.weightUnitTypes = weightUnitTypes;
            this.repeatCountTypes = repeatCountTypes;
            this.repeatIntervalTypes = repeatIntervalTypes;
        }
    }

    /**
     * One option: name is the label toNameArray exposes, and id goes with it.
     */
    public static class CommonType implements Serializable {
        public final String name;
        public final int id;

        public CommonType(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }
}
