/*
 * Pulls the status and the result code out of an auth answer map, optionally trimming one brace
 * from each end of every value.
 */
package com.valbedor.kingoflove.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map of an auth answer. result_code is read from the "result" string,
 * e.g. success="true"&result_code="200"&auth_code="...".
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = clean(rawResult.get("resultStatus"), removeBrackets);
        String result = clean(rawResult.get("result"), removeBrackets);
        if (!TextUtils.isEmpty(result)) {
            for (String part : result.split("&")) {
                if (part.startsWith("result_code=")) {
                    // Surrounding quotes are stripped, so result_code="200" gives 200. If the key
                    // appears more than once, the last one wins.
                    resultCode = clean(part.substring("result_code=".length()).replace("\"", ""), removeBrackets);
                }
            }
        }
    }

    /**
     * Removes at most one leading "{" and one trailing "}", so "{9000}" becomes "9000"; null
     * passes through unchanged.
     */
    private static String clean(String value, boolean removeBrackets) {
        if (value != null && removeBrackets) {
            if (value.startsWith("{")) value = value.substring(1);
            if (value.endsWith("}")) value = value.substring(0, value.length() - 1);
        }
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
