/*
 * Copies resultStatus and result out of the payment SDK's answer map into two read-only fields. A
 * null map leaves both null, and no other key is kept.
 */
package com.norrera.common.module;

import java.util.Map;

/**
 * Alipay's answer: resultStatus ("9000" is paid), result and memo.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> answer) {
        resultStatus = answer == null ? null : answer.get("resultStatus");
        result = answer == null ? null : answer.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
