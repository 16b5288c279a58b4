/*
 * Maps plate colours between the code sent to the server, the Chinese name shown to users and the
 * expected plate length, with static lookups in both directions. Every lookup that finds no match,
 * including null input, falls back to YELLOW's value, so callers never get null.
 */
package com.solnorix.etc.utils;

import com.zalvonix.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车牌颜色类型
 * 0 - 蓝色
 * 1 - 黄色
 * 4 - 渐变绿
 * 5 - 黄绿
 */
public enum PlateColorEnum {

    BLUE("0", "蓝色", 7),
    YELLOW("1", "黄色", 7),
    WHITE_GREEN("4", "渐变绿", 8),
    /**
     * The two green variants expect 8 characters; blue and yellow expect 7.
     */
    YELLOW_GREEN("5", "黄绿", 8),;

    public String serverParam;

    public String color;

    public int plateLength;

    PlateColorEnum(String serverParam, String color, int len) {
        this.serverParam = serverParam;
        this.color = color;
        this.plateLength = len;
    }

    /**
     * Compares against the Chinese name exactly: "蓝色" gives "0", and an unknown name gives "1".
     */
    public static String getParamByColor(String color) {
        for (PlateColorEnum type : values()) {
            if (type.color.equals(color)) {
                return type.serverParam;
            }
        }
        return YELLOW.serverParam;
    }

    public static String getColorByParam(String param) {
        for (PlateColorEnum type : values()) {
            if (type.serverParam.equals(param)) {
                return type.color;
            }
        }
        return YELLOW.color;
    }

    /**
     * Names come out in declaration order: blue, yellow, then the two green variants.
     */
    public static List<String> getColorList() {
        List<String> colorList = new ArrayList<>();
        PlateColorEnum[] types = values();
        for (PlateColorEnum type : types) {
            colorList.add(type.color);
        }
        return colorList;
    }

    public static int getDrawableIdByParam(String param) {
        // Starts at the yellow image so that an unmatched or null param still gets one.
        int drawableId = R.drawable.pc_yellow;
        if (BLUE.serverParam.equals(param)) {
            drawableId = R.drawable.pc_green;
        } else if (YELLOW.serverParam.equals(param)) {
            drawableId = R.drawable.pc_yellow;
        } else if (WHITE_GREEN.serverParam.equals(param)) {
            drawableId = R.drawable.pc_whrite_green;
        } else if (YELLOW_GREEN.serverParam.equals(param)) {
            drawableId = R.drawable.pc_yellow_green;
        }
        return drawableId;
    }

    // 车牌号码号码长度
    public static int getLengthByColor(String color) {
        // Example: "渐变绿" gives 8, and any unmatched name gives 7.
        for (PlateColorEnum type : values()) {
            if (type.color.equals(color)) {
                return type.plateLength;
            }
        }
        return YELLOW.plateLength;
    }
}
