/*
 * Exposes QR-code helpers as the remote methods "createQRImg", "saveScreenshot" and
 * "getBitmapSize". Each one passes its arguments unchanged to QRCodeUtil, and no state is kept
 * between calls.
 */
package com.solnorix.host.impl;

import android.graphics.Bitmap;
import android.view.View;

import com.qrcode.util.QRCodeUtil;
import com.solnorix.phantom.communication.PhantomService;
import com.solnorix.phantom.communication.RemoteMethod;

@PhantomService(name = "QRScanService", version = 1)
public class QRScanServiceImpl {
    /**
     * 根据条码内容生成QRCode
     *
     * @param code   条码内容
     * @param size   图片大小
     * @param margin 条码边界
     */
    @RemoteMethod(name = "createQRImg")
    public Bitmap createQRImg(String code, int size, int margin) {
        // size and margin are not checked here; QRCodeUtil handles any out-of-range value.
        return QRCodeUtil.createQRImage(code, size, margin);
    }

    /**
     * 保存截图
     *
     * @return 返回截图的保存地址
     */
    @RemoteMethod(name = "saveScreenshot")
    public String saveScreenshot(String content, View view) {
        return QRCodeUtil.saveScreenshot(content, view);
    }

    @RemoteMethod(name = "getBitmapSize")
    public int getBitmapSize(Bitmap bitmap) {
        return QRCodeUtil.getBitmapSize(bitmap);
    }
}
