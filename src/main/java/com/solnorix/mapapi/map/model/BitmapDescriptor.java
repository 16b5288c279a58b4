/*
 * Describes where a marker icon comes from: an asset name, a bitmap, a file path, a resource id or
 * a view. Each static factory builds an empty instance through the private constructor and fills
 * exactly one of the five fields, so all the others stay null or 0. Code that draws the icon has
 * to check the getters to find which source was set.
 */
package com.solnorix.mapapi.map.model;

import android.graphics.Bitmap;
import android.view.View;

import java.io.Serializable;

/**
 * Marker上的标注图标
 */
public class BitmapDescriptor implements Serializable {

    private String mAssetName;

    private Bitmap mBitmap;

    private String mFilePath;

    private int mResId;

    private View mView;

    /**
     * Private so that instances come only from the factories, each of which sets a single source.
     */
    private BitmapDescriptor() {
    }

    public static BitmapDescriptor fromAsset(String pAssetName) {
        BitmapDescriptor pBitmapDescriptor = new BitmapDescriptor();
        pBitmapDescriptor.mAssetName = pAssetName;
        return pBitmapDescriptor;
    }

    public static BitmapDescriptor fromBitmap(
            Bitmap pBitmap) {
        BitmapDescriptor pBitmapDescriptor = new BitmapDescriptor();
        pBitmapDescriptor.mBitmap = pBitmap;
        return pBitmapDescriptor;
    }

    public static BitmapDescriptor fromPath(String pFilePath) {
        BitmapDescriptor pBitmapDescriptor = new BitmapDescriptor();
        pBitmapDescriptor.mFilePath = pFilePath;
        return pBitmapDescriptor;
    }

    /**
     * A resource id of 0 cannot be told apart from an instance that has no resource source.
     */
    public static BitmapDescriptor fromResource(int pResId) {
        BitmapDescriptor pBitmapDescriptor = new BitmapDescriptor();
        pBitmapDescriptor.mResId = pResId;
        return pBitmapDescriptor;
    }

    public static BitmapDescriptor fromView(View pView) {
        BitmapDescriptor pBitmapDescriptor = new BitmapDescriptor();
        pBitmapDescriptor.mView = pView;
        return pBitmapDescriptor;
    }

    public String getAssetName() {
        return mAssetName;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Returns 0 unless the instance was built with fromResource.
     */
    public int getResId() {
        return mResId;
    }

    public View getView() {
        return mView;
    }
}
