package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.UploadCheckResult;

import java.lang.reflect.Type;

/**
 * Uploads the card's final answers for a bill and order.
 */
public class UploadCheckRequest extends GuangDongRequest<UploadCheckResult> {
    public UploadCheckRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-upload-check";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<UploadCheckResult>() {
        }.getType();
    }
}
