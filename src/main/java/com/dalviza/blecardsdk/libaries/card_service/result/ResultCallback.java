package com.dalviza.blecardsdk.libaries.card_service.result;

/**
 * Services pass 0 with data on success, or -1 with null data.
 */
public interface ResultCallback {

    void onResult(int status, CardDataMap response, String errorInfo);

}
