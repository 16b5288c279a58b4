// Stand-in for the Baidu map SDK (called members only). A bitmap, resource, asset or file that
// can't be read gives null, as in the SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public final class BitmapDescriptorFactory {
    static Context sContext;

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor();
    }

    public static BitmapDescriptor fromResource(int resId) {
        return sContext == null ? null : fromBitmap(BitmapFactory.decodeResource(sContext.getResources(), resId));
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        if (sContext == null) return null;
        try (InputStream in = sContext.getAssets().open(assetName)) {
            return fromBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    public static BitmapDescriptor fromPath(String path) {
        return fromBitmap(BitmapFactory.decodeFile(path));
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
