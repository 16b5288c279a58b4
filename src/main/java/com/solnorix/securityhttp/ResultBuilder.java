/*
 * Converts a successful HTTP answer into a WLQQTaskResult. build decrypts the body using the sid
 * and token held by the decryptor, reads the status envelope, and on OK passes the content string
 * to the task's ResultParser. Each failure stage maps to its own status: a missing body, a failed
 * decryption, or a malformed envelope or parse.
 */
package com.solnorix.securityhttp;

import android.util.Base64;

import com.solnorix.encrypt.DecryptCodec;
import com.solnorix.http.processor.SuccessProcessor;
import com.solnorix.securityhttp.bean.ErrorInfo;
import com.solnorix.securityhttp.bean.WLQQTaskResult;
import com.solnorix.securityhttp.contract.SecureTaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an answer: the Base64 body is decrypted (unless the task is not encrypted), then the
 * envelope {"status":"OK","content":...} or {"status":"ERROR","errorCode":...,"errorMsg":...} is
 * unpacked and the content parsed by the task's parser.
 */
public class ResultBuilder<T> implements SuccessProcessor<WLQQTaskResult<T>> {
    private final SecureTaskCallback<T> callback;
    private final DecryptCodec decryptor;

    public ResultBuilder(SecureTaskCallback<T> callback, DecryptCodec decryptor) {
        this.callback = callback;
        this.decryptor = decryptor;
    }

    @Override
    public WLQQTaskResult<T> process(int statusCode, String responseBody) {
        return build(statusCode, responseBody);
    }

    public WLQQTaskResult<T> build(int statusCode, String body) {
        // A null body gives UNKNOWN_ERROR with no response text.
        if (body == null) {
            return new WLQQTaskResult<T>(WLQQTaskResult.Status.UNKNOWN_ERROR);
        }
        String text;
        try {
            // Any decryption failure gives INTERNAL_ERROR, and the response field stays unset.
            text = decrypt(body);
        } catch (Exception e) {
            e.printStackTrace();
            return new WLQQTaskResult<T>(WLQQTaskResult.Status.INTERNAL_ERROR);
        }
        WLQQTaskResult<T> result;
        try {
            JSONObject envelope = new JSONObject(text);
            // Any status other than "OK", including a missing one, is treated as a business error.
            if ("OK".equals(envelope.optString("status"))) {
                result = new WLQQTaskResult<T>(WLQQTaskResult.Status.OK);
                Object content = envelope.opt("content");
                // The content is passed to the parser as text, so a JSON object is re-serialized,
                // and a missing content becomes null; a RuntimeException from the parser ends as
                // JSON_ERROR.
                result.content = callback.getResultParser().parse(content == null ? null : content.toString());
            } else {
                result = new WLQQTaskResult<T>(WLQQTaskResult.Status.ERROR);
                // error and errorInfo point to the same ErrorInfo, so readers of either field see
                // the same code and message.
                result.error = result.errorInfo = new ErrorInfo(envelope.optString("errorCode"), envelope.optString("errorMsg"));
            }
        } catch (JSONException | RuntimeException e) {
            result = new WLQQTaskResult<T>(WLQQTaskResult.Status.JSON_ERROR);
        }
        // Every result that got past decryption carries the decrypted text, even a JSON_ERROR.
        result.response = text;
        return result;
    }

    private String decrypt(String body) throws Exception {
        if (!callback.isEncrypt()) {
            return body;
        }
        // The body is always Base64-decoded first. The new scheme decrypts the raw bytes, while
        // the older one first reads the bytes as UTF-8 text and decrypts that string.
        byte[] raw = Base64.decode(body, Base64.DEFAULT);
        if (callback.isNewEncrypt(callback.getRemoteServiceAPIUrl())) {
            return decryptor.decrypt(raw, decryptor.getSessionSid(), decryptor.getSessionToken());
        }
        return decryptor.decrypt(new String(raw, "UTF-8"), decryptor.getSessionSid(), decryptor.getSessionToken());
    }
}
