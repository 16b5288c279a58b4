package com.solnorix.etc.guangdong.request;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.solnorix.etc.guangdong.bean.UploadCheckResult;

import java.lang.reflect.Type;

/**
 * Uploads the card's final answers of an authorised charge for settlement.
 */
public class UploadSettlementRequest extends GuangDongRequest<UploadCheckResult> {
    public UploadSettlementRequest(Activity activity) {
        super(activity);
    }

    @Override
    public String getRemoteServiceAPIUrl() {
        return "/mobile/gd-upload-settlement";
    }

    @Override
    public Type getResultType() {
        return new TypeToken<UploadCheckResult>() {
        }.getType();
    }
}
